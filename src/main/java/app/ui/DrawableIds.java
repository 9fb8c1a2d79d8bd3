/*
 * Keeps the ids in public static fields that any code can reassign, so a write here changes every
 * later lookup through that field. The fields come in groups: lettered dimen ids, five emoji tab
 * ids with five selected counterparts, and theme1 to theme12 plus themeDefault.
 */
package app.ui;

/**
 * Drawable resource ids. Each value must match the id generated for the same resource, or lookups
 * return a different drawable or fail.
 */
public abstract class DrawableIds {
    public static int dimenA = 2131165653;
    public static int dimenB = 2131165671;
    public static int dimenC = 2131165672;
    public static int dimenD = 2131165862;
    public static int dimenE = 2131165875;
    public static int dimenF = 2131166083;
    public static int dimenG = 2131166084;
    public static int dimenH = 2131166085;
    public static int dimenI = 2131166086;
    public static int dimenJ = 2131166087;
    public static int dimenK = 2131166088;
    public static int dimenL = 2131166090;
    public static int dimenM = 2131166092;
    public static int dimenN = 2131166102;
    public static int dimenO = 2131166103;
    public static int dimenP = 2131166104;
    public static int dimenQ = 2131166105;
    public static int dimenR = 2131166106;
    public static int dimenS = 2131166107;
    public static int dimenT = 2131166108;
    public static int dimenU = 2131166109;
    public static int dimenV = 2131166110;
    public static int dimenW = 2131166111;
    public static int dimenX = 2131166112;
    public static int dimenY = 2131166113;
    public static int dimenZ = 2131166119;
    /**
     * emojiTab0 to emojiTab4 pair by suffix with emojiTabSelected0 to emojiTabSelected4, but the
     * gaps between values differ (emojiTab1 - emojiTab0 = 9, emojiTab2 - emojiTab1 = 2), so an
     * index must pick a field rather than be added to a base id.
     */
    public static int emojiTab0 = 2131165313;
    public static int dimenLowerA0 = 2131166128;
    public static int emojiTab1 = 2131165322;
    public static int dimenLowerB0 = 2131166129;
    public static int emojiTab2 = 2131165324;
    public static int dimenLowerC0 = 2131166136;
    public static int emojiTab3 = 2131165325;
    public static int dimenLowerD0 = 2131166149;
    public static int emojiTab4 = 2131165326;
    public static int dimenLowerE0 = 2131166150;
    public static int emojiTabSelected0 = 2131165339;
    public static int dimenLowerF0 = 2131166156;
    public static int emojiTabSelected1 = 2131165340;
    public static int dimenLowerG0 = 2131166157;
    public static int emojiTabSelected2 = 2131165342;
    public static int dimenLowerH0 = 2131166160;
    public static int emojiTabSelected3 = 2131165386;
    public static int emojiTabSelected4 = 2131165389;
    public static int tabSelectedBackground = 2131165513;
    public static int tabUnselectedBackground = 2131165517;
    /**
     * Theme ids ascend in the order theme1, theme10, theme11, theme12, theme2 and so on to theme9,
     * not by number: theme10 - theme1 = 1 and theme2 - theme1 = 4, so theme1 plus an offset does
     * not give themeN.
     */
    public static int theme1 = 2131165518;
    public static int theme10 = 2131165519;
    public static int theme11 = 2131165520;
    public static int theme12 = 2131165521;
    public static int theme2 = 2131165522;
    public static int theme3 = 2131165524;
    public static int theme4 = 2131165525;
    public static int theme5 = 2131165526;
    public static int theme6 = 2131165527;
    public static int theme7 = 2131165528;
    public static int theme8 = 2131165529;
    public static int theme9 = 2131165569;
    public static int themeDefault = 2131165571;
    public static int dimenLowerZ = 2131165572;
}
