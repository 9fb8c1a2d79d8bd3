package app.ui;

/**
 * Style resource ids; styleD is also loaded as the preference screen by the settings fragment.
 */
public abstract class StyleIds {
    public static int styleA = 2132017152;
    public static int styleB = 2132017154;
    public static int styleC = 2132017156;
    public static int styleD = 2132017157;
    public static int styleE = 2132017158;
    public static int styleF = 2132017159;
    public static int styleG = 2132017160;
    public static int styleH = 2132017162;
    public static int styleI = 2132017163;
    public static int styleJ = 2132017164;
    public static int styleK = 2132017165;
}
