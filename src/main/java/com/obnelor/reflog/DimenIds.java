/*
 * Holds two groups of named int values, an Upper series A to S and a Lower series A to Z, as
 * public static fields of an abstract class, so they are read through the class name and the class
 * cannot be instantiated directly. The fields are not final, so they are not compile-time
 * constants: callers read the current value at run time, and any code can reassign one, which
 * every later reader then sees.
 */
package com.obnelor.reflog;

public abstract class DimenIds {

    /**
     * Upper values start one past dimenIdLowerZ and rise with the letter, but they skip:
     * dimenIdUpperF is 2131101223 and dimenIdUpperG is 2131101229, six apart, so no value can be
     * derived from its neighbour.
     */
    public static int dimenIdUpperA = 2131101218;
    public static int dimenIdUpperB = 2131101219;
    public static int dimenIdUpperC = 2131101220;
    public static int dimenIdUpperD = 2131101221;
    public static int dimenIdUpperE = 2131101222;
    public static int dimenIdUpperF = 2131101223;
    public static int dimenIdUpperG = 2131101229;
    public static int dimenIdUpperH = 2131101230;
    public static int dimenIdUpperI = 2131101236;
    public static int dimenIdUpperJ = 2131101238;
    public static int dimenIdUpperK = 2131101240;
    public static int dimenIdUpperL = 2131101241;
    public static int dimenIdUpperM = 2131101242;
    public static int dimenIdUpperN = 2131101250;
    public static int dimenIdUpperO = 2131101251;
    public static int dimenIdUpperP = 2131101263;
    public static int dimenIdUpperQ = 2131101264;
    public static int dimenIdUpperR = 2131101265;
    public static int dimenIdUpperS = 2131101266;
    /**
     * Lower values also rise with the letter, with large jumps such as dimenIdLowerT at 2131099804
     * to dimenIdLowerU at 2131101199.
     */
    public static int dimenIdLowerA = 2131099680;
    public static int dimenIdLowerB = 2131099681;
    public static int dimenIdLowerC = 2131099686;
    public static int dimenIdLowerD = 2131099687;
    public static int dimenIdLowerE = 2131099709;
    public static int dimenIdLowerF = 2131099710;
    public static int dimenIdLowerG = 2131099712;
    public static int dimenIdLowerH = 2131099730;
    public static int dimenIdLowerI = 2131099735;
    public static int dimenIdLowerJ = 2131099736;
    public static int dimenIdLowerK = 2131099737;
    public static int dimenIdLowerL = 2131099738;
    public static int dimenIdLowerM = 2131099792;
    public static int dimenIdLowerN = 2131099793;
    public static int dimenIdLowerO = 2131099794;
    public static int dimenIdLowerP = 2131099795;
    public static int dimenIdLowerQ = 2131099801;
    public static int dimenIdLowerR = 2131099802;
    public static int dimenIdLowerS = 2131099803;
    public static int dimenIdLowerT = 2131099804;
    public static int dimenIdLowerU = 2131101199;
    public static int dimenIdLowerV = 2131101201;
    public static int dimenIdLowerW = 2131101203;
    public static int dimenIdLowerX = 2131101205;
    public static int dimenIdLowerY = 2131101216;
    public static int dimenIdLowerZ = 2131101217;
}
