package app.ui;

/**
 * XML resource ids: the keyboard layouts and the preference screen of the settings fragment.
 */
public abstract class XmlIds {
    public static int arabic = 2132017152;
    public static int arabicShift = 2132017154;
    public static int english = 2132017156;
    /**
     * Ordered by value, not by kind: the preference screen id falls between the layout ids.
     */
    public static int preferences = 2132017157;
    public static int englishCaps = 2132017158;
    public static int englishShift = 2132017159;
    public static int moreSymbols = 2132017160;
    public static int moreSymbolsShift = 2132017162;
    public static int symbols = 2132017163;
    public static int symbolsShift = 2132017164;
    public static int styleK = 2132017165;
}
