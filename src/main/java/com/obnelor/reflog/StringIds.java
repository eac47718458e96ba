package com.obnelor.reflog;

public abstract class StringIds {
    /**
     * The Upper series is declared first but holds the larger values, starting at 2131952175,
     * above stringIdLowerZ at 2131952157, and after A it jumps to 2131952536.
     */
    public static int stringIdUpperA = 2131952175;
    public static int stringIdUpperB = 2131952536;
    public static int stringIdUpperC = 2131952537;
    public static int stringIdUpperD = 2131952542;
    public static int stringIdUpperE = 2131952544;
    public static int stringIdUpperF = 2131952545;
    public static int stringIdUpperG = 2131952546;
    public static int stringIdUpperH = 2131952549;
    public static int stringIdUpperI = 2131952552;
    public static int stringIdLowerA = 2131951634;
    public static int stringIdLowerB = 2131951919;
    public static int stringIdLowerC = 2131951924;
    public static int stringIdLowerD = 2131951948;
    public static int stringIdLowerE = 2131951949;
    public static int stringIdLowerF = 2131951952;
    public static int stringIdLowerG = 2131951953;
    public static int stringIdLowerH = 2131951954;
    public static int stringIdLowerI = 2131951955;
    public static int stringIdLowerJ = 2131951956;
    public static int stringIdLowerK = 2131951967;
    public static int stringIdLowerL = 2131951983;
    public static int stringIdLowerM = 2131951986;
    public static int stringIdLowerN = 2131951989;
    public static int stringIdLowerO = 2131951990;
    public static int stringIdLowerP = 2131952012;
    public static int stringIdLowerQ = 2131952020;
    public static int stringIdLowerR = 2131952021;
    public static int stringIdLowerS = 2131952022;
    public static int stringIdLowerT = 2131952053;
    public static int stringIdLowerU = 2131952136;
    public static int stringIdLowerV = 2131952137;
    public static int stringIdLowerW = 2131952138;
    public static int stringIdLowerX = 2131952150;
    public static int stringIdLowerY = 2131952154;
    public static int stringIdLowerZ = 2131952157;

    /** Named entries: the R.string id of the same name. */
    public static int calendarPermissionDeniedMessage = R.string.calendarPermissionDeniedMessage;
    public static int openSettingsLabel = R.string.openSettingsLabel;
    /**
     * The Java name premiumTabTitle differs from the resource name premium_tab_title that it
     * reads, so a search for the resource needs the underscored form.
     */
    public static int premiumTabTitle = R.string.premium_tab_title;
}
