package app.ui;

/**
 * String resource ids. Values must stay equal to the generated ids or text resolves to another
 * string or throws.
 */
public abstract class StringIds {
    public static int stringA = 2131820583;
    public static int stringB = 2131820587;
    public static int stringC = 2131820590;
    public static int stringD = 2131820640;
    public static int stringE = 2131820646;
    public static int stringF = 2131820647;
    public static int stringG = 2131820658;
    public static int stringH = 2131820787;
    public static int stringI = 2131820788;
    public static int stringJ = 2131820789;
    public static int stringK = 2131820826;
    public static int stringL = 2131820830;
    public static int stringM = 2131820843;
    public static int stringN = 2131820844;
}
