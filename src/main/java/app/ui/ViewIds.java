package app.ui;

/**
 * View ids used with findViewById. A value that no longer matches the generated id makes
 * findViewById return null.
 */
public abstract class ViewIds {
    /**
     * Entries come in pairs: each plain letter is followed by its upper-letter 0 variant, from a
     * second id range.
     */
    public static int viewA = 2131230908;
    /**
     * The upper-letter 0 variants, such as viewUpperT0, are the ids looked up in inflated layouts;
     * the grid item icon is found by viewUpperT0.
     */
    public static int viewUpperA0 = 2131231293;
    public static int viewB = 2131230922;
    public static int viewUpperB0 = 2131231294;
    public static int viewC = 2131230923;
    public static int viewUpperC0 = 2131231337;
    public static int viewD = 2131230932;
    public static int viewUpperD0 = 2131231339;
    public static int viewE = 2131230947;
    public static int viewUpperE0 = 2131231344;
    public static int viewF = 2131230948;
    public static int viewUpperF0 = 2131231360;
    public static int viewG = 2131230957;
    public static int viewUpperG0 = 2131231361;
    public static int viewH = 2131230969;
    public static int viewUpperH0 = 2131231362;
    public static int viewI = 2131230970;
    public static int viewUpperI0 = 2131231370;
    public static int viewJ = 2131230971;
    public static int viewUpperJ0 = 2131231373;
    public static int viewK = 2131231000;
    public static int viewUpperK0 = 2131231374;
    public static int viewL = 2131231016;
    public static int viewUpperL0 = 2131231375;
    public static int viewM = 2131231019;
    public static int viewUpperM0 = 2131231376;
    public static int viewN = 2131231025;
    public static int viewUpperN0 = 2131231378;
    public static int viewO = 2131231032;
    public static int viewUpperO0 = 2131231379;
    public static int viewP = 2131231037;
    public static int viewUpperP0 = 2131231380;
    public static int viewQ = 2131231044;
    public static int viewUpperQ0 = 2131231381;
    public static int viewR = 2131231046;
    public static int viewUpperR0 = 2131231382;
    public static int viewS = 2131231047;
    public static int viewUpperS0 = 2131231383;
    public static int viewT = 2131231048;
    public static int viewUpperT0 = 2131231385;
    public static int viewU = 2131231060;
    public static int viewUpperU0 = 2131231392;
    public static int viewV = 2131231092;
    public static int viewUpperV0 = 2131231395;
    public static int viewW = 2131231127;
    public static int viewUpperW0 = 2131231396;
    public static int viewX = 2131231128;
    public static int viewUpperX0 = 2131231397;
    public static int viewY = 2131231136;
    public static int viewUpperY0 = 2131231411;
    public static int viewZ = 2131231140;
    public static int viewUpperZ0 = 2131231412;
    /**
     * The lower-letter pairs follow the same pattern, a lower-range id followed by its 0 variant.
     */
    public static int viewLowerA = 2131230808;
    public static int viewLowerA0 = 2131231183;
    public static int viewLowerB = 2131230813;
    public static int viewLowerB0 = 2131231184;
    public static int viewLowerC = 2131230822;
    public static int viewLowerC0 = 2131231193;
    public static int viewLowerD = 2131230825;
    public static int viewLowerD0 = 2131231196;
    public static int viewLowerE = 2131230826;
    public static int viewLowerE0 = 2131231197;
    public static int viewLowerF = 2131230836;
    public static int viewLowerF0 = 2131231200;
    public static int viewLowerG = 2131230837;
    public static int viewLowerG0 = 2131231201;
    public static int viewLowerH = 2131230838;
    public static int viewLowerH0 = 2131231202;
    public static int viewLowerI = 2131230857;
    public static int viewLowerI0 = 2131231203;
    public static int viewLowerJ = 2131230858;
    public static int viewLowerJ0 = 2131231215;
    public static int viewLowerK = 2131230859;
    public static int viewLowerK0 = 2131231216;
    public static int viewLowerL = 2131230860;
    public static int viewLowerL0 = 2131231217;
    public static int viewLowerM = 2131230862;
    public static int viewLowerM0 = 2131231218;
    public static int viewLowerN = 2131230863;
    public static int viewLowerN0 = 2131231242;
    public static int viewLowerO = 2131230864;
    public static int viewLowerO0 = 2131231243;
    public static int viewLowerP = 2131230865;
    public static int viewLowerP0 = 2131231244;
    public static int viewLowerQ = 2131230866;
    public static int viewLowerQ0 = 2131231247;
    public static int viewLowerR = 2131230867;
    public static int viewLowerR0 = 2131231248;
    public static int viewLowerS = 2131230868;
    public static int viewLowerS0 = 2131231253;
    public static int viewLowerT = 2131230869;
    public static int viewLowerT0 = 2131231257;
    public static int viewLowerU = 2131230870;
    public static int viewLowerU0 = 2131231258;
    public static int viewLowerV = 2131230871;
    public static int viewLowerV0 = 2131231259;
    public static int viewLowerW = 2131230889;
    public static int viewLowerW0 = 2131231268;
    public static int viewLowerX = 2131230890;
    public static int viewLowerX0 = 2131231279;
    public static int viewLowerY = 2131230897;
    public static int viewLowerY0 = 2131231280;
    public static int viewLowerZ = 2131230902;
    public static int viewLowerZ0 = 2131231292;
}
