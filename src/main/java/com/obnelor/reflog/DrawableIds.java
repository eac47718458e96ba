/*
 * Declares named int values as mutable public static fields on an abstract class. Each name pairs
 * a letter, upper or lower case, with an optional digit suffix: every letter has a bare, 0 and 1
 * form, and lower-case A to K also have a 2 form. Sorted by value, the series follow each other
 * without overlap (lower bare, upper bare, lower 0, upper 0, lower 1, upper 1, lower 2), each
 * rising with its letter, so all values are distinct. Because nothing is final, any reassignment
 * is visible to every reader and can break that ordering.
 */
package com.obnelor.reflog;

public abstract class DrawableIds {
    
    /**
     * The upper bare series picks up one past drawableIdLowerZ, 2131231163 plus one giving
     * 2131231164, and ends at drawableIdUpperZ, 2131231205.
     */
    public static int drawableIdUpperA = 2131231164;
    /**
     * The upper 0 series starts at 2131231252, one past drawableIdLowerZ0, which closes the lower
     * 0 series at 2131231251.
     */
    public static int drawableIdUpperA0 = 2131231252;
    /**
     * The upper 1 series starts at 2131231344, two past drawableIdLowerZ1 at 2131231342, so not
     * every step between series is one.
     */
    public static int drawableIdUpperA1 = 2131231344;
    public static int drawableIdUpperB = 2131231165;
    public static int drawableIdUpperB0 = 2131231253;
    public static int drawableIdUpperB1 = 2131231345;
    public static int drawableIdUpperC = 2131231166;
    public static int drawableIdUpperC0 = 2131231255;
    public static int drawableIdUpperC1 = 2131231346;
    public static int drawableIdUpperD = 2131231167;
    public static int drawableIdUpperD0 = 2131231258;
    public static int drawableIdUpperD1 = 2131231349;
    public static int drawableIdUpperE = 2131231168;
    public static int drawableIdUpperE0 = 2131231259;
    public static int drawableIdUpperE1 = 2131231350;
    public static int drawableIdUpperF = 2131231169;
    public static int drawableIdUpperF0 = 2131231260;
    public static int drawableIdUpperF1 = 2131231352;
    public static int drawableIdUpperG = 2131231170;
    public static int drawableIdUpperG0 = 2131231261;
    public static int drawableIdUpperG1 = 2131231353;
    /**
     * Consecutive letters are not always one apart: drawableIdUpperG is 2131231170 and
     * drawableIdUpperH is 2131231172, so a value must be read from its field, not computed from a
     * neighbour.
     */
    public static int drawableIdUpperH = 2131231172;
    public static int drawableIdUpperH0 = 2131231263;
    public static int drawableIdUpperH1 = 2131231354;
    public static int drawableIdUpperI = 2131231173;
    public static int drawableIdUpperI0 = 2131231265;
    public static int drawableIdUpperI1 = 2131231356;
    public static int drawableIdUpperJ = 2131231174;
    public static int drawableIdUpperJ0 = 2131231268;
    public static int drawableIdUpperJ1 = 2131231357;
    /**
     * A wider step here: drawableIdUpperJ at 2131231174 to drawableIdUpperK at 2131231181 is
     * seven.
     */
    public static int drawableIdUpperK = 2131231181;
    public static int drawableIdUpperK0 = 2131231270;
    public static int drawableIdUpperK1 = 2131231358;
    public static int drawableIdUpperL = 2131231182;
    public static int drawableIdUpperL0 = 2131231271;
    public static int drawableIdUpperL1 = 2131231359;
    public static int drawableIdUpperM = 2131231185;
    public static int drawableIdUpperM0 = 2131231273;
    public static int drawableIdUpperM1 = 2131231360;
    public static int drawableIdUpperN = 2131231186;
    public static int drawableIdUpperN0 = 2131231276;
    public static int drawableIdUpperN1 = 2131231361;
    public static int drawableIdUpperO = 2131231187;
    public static int drawableIdUpperO0 = 2131231280;
    public static int drawableIdUpperO1 = 2131231362;
    public static int drawableIdUpperP = 2131231188;
    public static int drawableIdUpperP0 = 2131231281;
    public static int drawableIdUpperP1 = 2131231363;
    public static int drawableIdUpperQ = 2131231189;
    public static int drawableIdUpperQ0 = 2131231283;
    public static int drawableIdUpperQ1 = 2131231365;
    /**
     * Between drawableIdUpperQ at 2131231189 and drawableIdUpperR at 2131231191, the value
     * 2131231190 belongs to no field in this class, so gaps inside a series are not filled by
     * another series.
     */
    public static int drawableIdUpperR = 2131231191;
    public static int drawableIdUpperR0 = 2131231285;
    public static int drawableIdUpperR1 = 2131231366;
    public static int drawableIdUpperS = 2131231192;
    public static int drawableIdUpperS0 = 2131231286;
    public static int drawableIdUpperS1 = 2131231367;
    public static int drawableIdUpperT = 2131231194;
    public static int drawableIdUpperT0 = 2131231287;
    public static int drawableIdUpperT1 = 2131231368;
    public static int drawableIdUpperU = 2131231196;
    public static int drawableIdUpperU0 = 2131231289;
    public static int drawableIdUpperU1 = 2131231369;
    public static int drawableIdUpperV = 2131231199;
    public static int drawableIdUpperV0 = 2131231290;
    public static int drawableIdUpperV1 = 2131231371;
    public static int drawableIdUpperW = 2131231200;
    public static int drawableIdUpperW0 = 2131231292;
    public static int drawableIdUpperW1 = 2131231372;
    public static int drawableIdUpperX = 2131231203;
    public static int drawableIdUpperX0 = 2131231294;
    public static int drawableIdUpperX1 = 2131231374;
    public static int drawableIdUpperY = 2131231204;
    public static int drawableIdUpperY0 = 2131231295;
    public static int drawableIdUpperY1 = 2131231375;
    public static int drawableIdUpperZ = 2131231205;
    public static int drawableIdUpperZ0 = 2131231296;
    /**
     * drawableIdUpperZ1, 2131231378, is the last of the upper 1 series; the lower 2 series
     * continues from 2131231379.
     */
    public static int drawableIdUpperZ1 = 2131231378;
    /**
     * Lower fields are declared after the upper ones, yet the lower bare series holds the smallest
     * values in the class, starting at 2131231038 and ending at drawableIdLowerZ, 2131231163.
     */
    public static int drawableIdLowerA = 2131231038;
    /**
     * The lower 0 series starts at 2131231206, one past drawableIdUpperZ.
     */
    public static int drawableIdLowerA0 = 2131231206;
    /**
     * The lower 1 series starts at 2131231302, six past drawableIdUpperZ0 at 2131231296.
     */
    public static int drawableIdLowerA1 = 2131231302;
    /**
     * The lower 2 series holds the largest values, from 2131231379 up to drawableIdLowerK2 at
     * 2131231498.
     */
    public static int drawableIdLowerA2 = 2131231379;
    public static int drawableIdLowerB = 2131231039;
    public static int drawableIdLowerB0 = 2131231207;
    public static int drawableIdLowerB1 = 2131231305;
    public static int drawableIdLowerB2 = 2131231380;
    public static int drawableIdLowerC = 2131231051;
    public static int drawableIdLowerC0 = 2131231209;
    public static int drawableIdLowerC1 = 2131231306;
    public static int drawableIdLowerC2 = 2131231383;
    public static int drawableIdLowerD = 2131231055;
    public static int drawableIdLowerD0 = 2131231210;
    public static int drawableIdLowerD1 = 2131231307;
    public static int drawableIdLowerD2 = 2131231384;
    public static int drawableIdLowerE = 2131231058;
    public static int drawableIdLowerE0 = 2131231212;
    public static int drawableIdLowerE1 = 2131231308;
    /**
     * The lower 2 series jumps from drawableIdLowerD2 at 2131231384 to drawableIdLowerE2 at
     * 2131231451, 67 apart.
     */
    public static int drawableIdLowerE2 = 2131231451;
    public static int drawableIdLowerF = 2131231059;
    public static int drawableIdLowerF0 = 2131231216;
    public static int drawableIdLowerF1 = 2131231309;
    public static int drawableIdLowerF2 = 2131231452;
    public static int drawableIdLowerG = 2131231075;
    public static int drawableIdLowerG0 = 2131231219;
    public static int drawableIdLowerG1 = 2131231311;
    public static int drawableIdLowerG2 = 2131231480;
    public static int drawableIdLowerH = 2131231078;
    public static int drawableIdLowerH0 = 2131231220;
    public static int drawableIdLowerH1 = 2131231313;
    public static int drawableIdLowerH2 = 2131231482;
    public static int drawableIdLowerI = 2131231084;
    public static int drawableIdLowerI0 = 2131231221;
    public static int drawableIdLowerI1 = 2131231314;
    public static int drawableIdLowerI2 = 2131231483;
    /**
     * The lower bare series also skips widely: drawableIdLowerI at 2131231084 to drawableIdLowerJ
     * at 2131231125 is 41.
     */
    public static int drawableIdLowerJ = 2131231125;
    public static int drawableIdLowerJ0 = 2131231222;
    public static int drawableIdLowerJ1 = 2131231315;
    public static int drawableIdLowerJ2 = 2131231487;
    public static int drawableIdLowerK = 2131231126;
    public static int drawableIdLowerK0 = 2131231223;
    public static int drawableIdLowerK1 = 2131231317;
    /**
     * drawableIdLowerK2 is the last field with a 2 suffix; from L onward each lower letter has
     * only the bare, 0 and 1 forms.
     */
    public static int drawableIdLowerK2 = 2131231498;
    public static int drawableIdLowerL = 2131231127;
    public static int drawableIdLowerL0 = 2131231225;
    public static int drawableIdLowerL1 = 2131231319;
    public static int drawableIdLowerM = 2131231128;
    public static int drawableIdLowerM0 = 2131231229;
    public static int drawableIdLowerM1 = 2131231321;
    public static int drawableIdLowerN = 2131231130;
    public static int drawableIdLowerN0 = 2131231230;
    public static int drawableIdLowerN1 = 2131231322;
    public static int drawableIdLowerO = 2131231133;
    public static int drawableIdLowerO0 = 2131231231;
    public static int drawableIdLowerO1 = 2131231324;
    public static int drawableIdLowerP = 2131231146;
    public static int drawableIdLowerP0 = 2131231233;
    public static int drawableIdLowerP1 = 2131231328;
    public static int drawableIdLowerQ = 2131231147;
    public static int drawableIdLowerQ0 = 2131231234;
    public static int drawableIdLowerQ1 = 2131231329;
    public static int drawableIdLowerR = 2131231148;
    public static int drawableIdLowerR0 = 2131231239;
    public static int drawableIdLowerR1 = 2131231330;
    public static int drawableIdLowerS = 2131231153;
    public static int drawableIdLowerS0 = 2131231240;
    public static int drawableIdLowerS1 = 2131231331;
    /**
     * drawableIdLowerT through drawableIdLowerW run 2131231154 to 2131231157 with no gap, unlike
     * most of the series.
     */
    public static int drawableIdLowerT = 2131231154;
    public static int drawableIdLowerT0 = 2131231241;
    public static int drawableIdLowerT1 = 2131231332;
    public static int drawableIdLowerU = 2131231155;
    public static int drawableIdLowerU0 = 2131231242;
    public static int drawableIdLowerU1 = 2131231334;
    public static int drawableIdLowerV = 2131231156;
    public static int drawableIdLowerV0 = 2131231246;
    public static int drawableIdLowerV1 = 2131231335;
    public static int drawableIdLowerW = 2131231157;
    public static int drawableIdLowerW0 = 2131231247;
    public static int drawableIdLowerW1 = 2131231336;
    public static int drawableIdLowerX = 2131231160;
    public static int drawableIdLowerX0 = 2131231249;
    public static int drawableIdLowerX1 = 2131231337;
    public static int drawableIdLowerY = 2131231161;
    public static int drawableIdLowerY0 = 2131231250;
    public static int drawableIdLowerY1 = 2131231339;
    public static int drawableIdLowerZ = 2131231163;
    public static int drawableIdLowerZ0 = 2131231251;
    /**
     * drawableIdLowerZ1 closes the lower 1 series at 2131231342, as each Z field holds the largest
     * value of its own series.
     */
    public static int drawableIdLowerZ1 = 2131231342;
}
