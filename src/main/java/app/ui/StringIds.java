/*
 * Holds string resource ids as reassignable public static ints; each must equal the id generated
 * for the same string, or a lookup returns other text or throws because no string has that id.
 */
package app.ui;

public abstract class StringIds {
    public static int done = 2131820583;
    public static int interstitialAdUnitId = 2131820587;
    public static int navigationDrawerClose = 2131820590;
    public static int navigationDrawerOpen = 2131820640;
    public static int next = 2131820646;
    public static int permissionEnabled = 2131820647;
    public static int shareSubject = 2131820658;
    public static int stringH = 2131820787;
    public static int stringI = 2131820788;
    public static int stringJ = 2131820789;
    public static int stringK = 2131820826;
    public static int stringL = 2131820830;
    public static int stringM = 2131820843;
    public static int stringN = 2131820844;
}
