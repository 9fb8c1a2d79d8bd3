/*
 * Keeps the ids as reassignable public static ints; each must equal the id generated for the
 * matching layout.
 */
package app.ui;

/**
 * Layout resource ids passed to the inflater.
 */
public abstract class LayoutIds {
    public static int activityMain = 2131427356;
    public static int activityNavigation = 2131427357;
    public static int activityPermission = 2131427358;
    public static int activitySplashScreen = 2131427359;
    public static int activityThemes = 2131427361;
    public static int emojiPanel = 2131427362;
    public static int inputView = 2131427363;
    public static int suggestionItem = 2131427364;
    public static int layoutI = 2131427365;
    public static int layoutJ = 2131427370;
    public static int layoutK = 2131427371;
    public static int layoutL = 2131427373;
    public static int layoutM = 2131427389;
    public static int layoutN = 2131427391;
    public static int layoutO = 2131427395;
    public static int layoutP = 2131427397;
    public static int layoutQ = 2131427403;
    public static int layoutR = 2131427458;
    public static int layoutS = 2131427464;
    public static int layoutT = 2131427465;
    /**
     * ImageGridAdapter inflates this for every grid cell and then looks up ViewIds.emojiIcon
     * inside it, casting the result to ImageView, so the layout must contain that view as an
     * ImageView.
     */
    public static int emojiGridItem = 2131427470;
    public static int layoutV = 2131427471;
}
