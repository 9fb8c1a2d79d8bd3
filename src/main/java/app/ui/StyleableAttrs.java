/*
 * Holds three arrays of attribute ids and two int values, all reassignable, with array elements
 * also writable in place.
 */
package app.ui;

public abstract class StyleableAttrs {
    public static int[] styleableAttrsA = {16842976, 16843049, 16843685, 2130903446};
    public static int styleableValueB = 1;
    public static int styleableValueC = 3;
    public static int[] styleableAttrsD = {2130903685, 2130903687, 2130903688};
    public static int[] styleableAttrsE = {2130903117, 2130903447, 2130903684, 2130904011};
}
