/*
 * Four public static int values, not final, named after colours.
 */
package app.ui;

public abstract class ColorIds {
    public static int colorWhite = 2131034296;
    public static int gray = 2131035085;
    public static int tabTextSelected = 2131035086;
    public static int tabTextUnselected = 2131035087;
}
