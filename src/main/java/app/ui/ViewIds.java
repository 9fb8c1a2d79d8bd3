/*
 * Holds view ids as reassignable public static ints, declared as two interleaved sequences rather
 * than in value order, so neighbouring lines are not neighbouring ids. Each value must equal the
 * id generated for the same view; a wrong one makes findViewById return another view or null.
 * ImageGridAdapter reads emojiIcon; the other groups cover the emoji toolbar, tabs and categories,
 * the keyboard and language panels, navigation items and the suggestion row.
 */
package app.ui;

public abstract class ViewIds {
    /**
     * The emojiToolbar ids ascend in field order but with uneven gaps (emojiToolbarLayout -
     * emojiToolbarFrame = 14), so none can be derived from another.
     */
    public static int emojiToolbarFrame = 2131230908;
    /**
     * The run viewUpperA0 to viewUpperZ0 has no viewUpperT0 field; emojiIcon sits between
     * viewUpperS0 and viewUpperU0.
     */
    public static int viewUpperA0 = 2131231293;
    public static int emojiToolbarLayout = 2131230922;
    public static int viewUpperB0 = 2131231294;
    public static int emojiToolbarList = 2131230923;
    public static int viewUpperC0 = 2131231337;
    public static int emojiToolbarTop = 2131230932;
    public static int viewUpperD0 = 2131231339;
    public static int emojiToolbarVertical = 2131230947;
    public static int viewUpperE0 = 2131231344;
    public static int enableButton = 2131230948;
    public static int viewUpperF0 = 2131231360;
    public static int expandButton = 2131230957;
    public static int viewUpperG0 = 2131231361;
    public static int keyboardButton = 2131230969;
    public static int viewUpperH0 = 2131231362;
    public static int keyboardPanelBottom = 2131230970;
    public static int viewUpperI0 = 2131231370;
    public static int keyboardPanelTop = 2131230971;
    public static int viewUpperJ0 = 2131231373;
    public static int keyboardSettingButton = 2131231000;
    public static int viewUpperK0 = 2131231374;
    public static int keyboardView = 2131231016;
    public static int viewUpperL0 = 2131231375;
    public static int languageButton = 2131231019;
    public static int viewUpperM0 = 2131231376;
    /**
     * languageButton, languageFlag, languageGrid and languagePanel are four distinct views; using
     * one id in place of another returns a different view, and casting it to the expected type
     * throws ClassCastException.
     */
    public static int languageFlag = 2131231025;
    public static int viewUpperN0 = 2131231378;
    public static int languageGrid = 2131231032;
    public static int viewUpperO0 = 2131231379;
    public static int languagePanel = 2131231037;
    public static int viewUpperP0 = 2131231380;
    public static int listeningOverlay = 2131231044;
    public static int viewUpperQ0 = 2131231381;
    public static int listeningPanel = 2131231046;
    public static int viewUpperR0 = 2131231382;
    public static int logo = 2131231047;
    public static int viewUpperS0 = 2131231383;
    public static int micButton = 2131231048;
    /**
     * Must name an ImageView inside the LayoutIds.emojiGridItem layout: ImageGridAdapter casts the
     * lookup to ImageView and sets each cell's background on it, so a view missing there fails on
     * the first bind.
     */
    public static int emojiIcon = 2131231385;
    public static int navHome = 2131231060;
    public static int viewUpperU0 = 2131231392;
    public static int navLanguage = 2131231092;
    public static int viewUpperV0 = 2131231395;
    public static int navPermission = 2131231127;
    public static int viewUpperW0 = 2131231396;
    public static int navRate = 2131231128;
    public static int viewUpperX0 = 2131231397;
    public static int navSettings = 2131231136;
    public static int viewUpperY0 = 2131231411;
    public static int navShare = 2131231140;
    public static int viewUpperZ0 = 2131231412;
    public static int adView = 2131230808;
    public static int navView = 2131231183;
    public static int backLayout = 2131230813;
    public static int nextButton = 2131231184;
    public static int backspaceButton = 2131230822;
    public static int phrasesButton = 2131231193;
    public static int checkIcon = 2131230825;
    public static int phrasesGrid = 2131231196;
    public static int clipboardButton = 2131230826;
    public static int phrasesPanel = 2131231197;
    public static int clipboardGrid = 2131230836;
    public static int preferencesButton = 2131231200;
    public static int clipboardPanel = 2131230837;
    public static int prevButton = 2131231201;
    public static int closeButton = 2131230838;
    public static int settingsButton = 2131231202;
    public static int descriptionText = 2131230857;
    public static int shimmerLayout = 2131231203;
    public static int dotsContainer = 2131230858;
    public static int skipButton = 2131231215;
    public static int drawerLayout = 2131230859;
    public static int splashImage = 2131231216;
    public static int emojiButton = 2131230860;
    public static int startText = 2131231217;
    /**
     * emojiCategory0Button to emojiCategory3Button differ by exactly 1 each, unlike the emoji tab
     * buttons below.
     */
    public static int emojiCategory0Button = 2131230862;
    public static int suggestionsRow = 2131231218;
    public static int emojiCategory1Button = 2131230863;
    public static int suggestionsScroll = 2131231242;
    public static int emojiCategory2Button = 2131230864;
    public static int tabLayout = 2131231243;
    public static int emojiCategory3Button = 2131230865;
    public static int themesButton = 2131231244;
    public static int emojiContainer = 2131230866;
    public static int toolbar = 2131231247;
    public static int emojiGridHost = 2131230867;
    public static int translationButton = 2131231248;
    public static int emojiHideButton = 2131230868;
    public static int viewPager = 2131231253;
    /**
     * emojiTabButton0 to emojiTabButton2 are consecutive, but emojiTabButton3 - emojiTabButton2 =
     * 18, so emojiTabButton0 + 3 does not give emojiTabButton3.
     */
    public static int emojiTabButton0 = 2131230869;
    public static int viewLowerT0 = 2131231257;
    public static int emojiTabButton1 = 2131230870;
    public static int viewLowerU0 = 2131231258;
    public static int emojiTabButton2 = 2131230871;
    public static int viewLowerV0 = 2131231259;
    public static int emojiTabButton3 = 2131230889;
    public static int viewLowerW0 = 2131231268;
    public static int emojiTabButton4 = 2131230890;
    public static int viewLowerX0 = 2131231279;
    public static int emojiToolbarButton1 = 2131230897;
    public static int viewLowerY0 = 2131231280;
    public static int emojiToolbarButton2 = 2131230902;
    public static int viewLowerZ0 = 2131231292;
}
