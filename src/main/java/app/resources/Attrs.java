/*
 * Gives theme attribute ids names that other code reads through static fields: most are int
 * literals, and the last nine copy attribute ids from the Material Components library, letting
 * code look up shared theme colors under its own names. The class is abstract, so it isn't
 * instantiated itself. No field is final, so each is a plain static variable read at run time
 * rather than a constant folded into callers, and any code with access can reassign it.
 */
package app.resources;

/**
 * <p>Resources.Attrs</p>
 */
public abstract class Attrs {
  /**
   * The value is the hex in the name read as an int: 0x7f040126 = 0x7f000000 (2130706432) +
   * 0x040000 (262144) + 0x126 (294) = 2130968870, which is below Integer.MAX_VALUE, so it stays
   * positive.
   */
  public static int attr_7f040126 = 2130968870;
  /**
   * Fields alternate between a lower id and a higher one; the order has no effect, since each
   * initializer is a separate literal that doesn't depend on its neighbours.
   */
  public static int attr_7f04035b = 2130969435;
  public static int attr_7f040127 = 2130968871;
  public static int attr_7f04035c = 2130969436;
  public static int attr_7f040128 = 2130968872;
  public static int attr_7f04035e = 2130969438;
  public static int attr_7f040129 = 2130968873;
  public static int attr_7f040361 = 2130969441;
  public static int attr_7f04012d = 2130968877;
  public static int attr_7f040362 = 2130969442;
  public static int attr_7f04012f = 2130968879;
  public static int attr_7f04037d = 2130969469;
  public static int attr_7f040131 = 2130968881;
  public static int attr_7f0403c1 = 2130969537;
  public static int attr_7f040132 = 2130968882;
  public static int attr_7f040427 = 2130969639;
  public static int attr_7f040136 = 2130968886;
  public static int attr_7f040428 = 2130969640;
  public static int attr_7f040138 = 2130968888;
  public static int attr_7f040429 = 2130969641;
  public static int attr_7f040139 = 2130968889;
  public static int attr_7f04043f = 2130969663;
  public static int attr_7f04013a = 2130968890;
  public static int attr_7f040440 = 2130969664;
  public static int attr_7f04013b = 2130968891;
  public static int attr_7f040441 = 2130969665;
  public static int attr_7f04013c = 2130968892;
  public static int attr_7f040442 = 2130969666;
  public static int attr_7f04013e = 2130968894;
  public static int attr_7f040443 = 2130969667;
  public static int attr_7f04013f = 2130968895;
  public static int attr_7f040444 = 2130969668;
  public static int attr_7f040141 = 2130968897;
  public static int attr_7f040445 = 2130969669;
  public static int attr_7f040142 = 2130968898;
  public static int attr_7f040448 = 2130969672;
  public static int attr_7f040198 = 2130968984;
  public static int attr_7f04047d = 2130969725;
  public static int attr_7f0401b3 = 2130969011;
  public static int attr_7f04048b = 2130969739;
  public static int attr_7f0401b6 = 2130969014;
  public static int attr_7f04049d = 2130969757;
  public static int attr_7f0401b8 = 2130969016;
  public static int attr_7f0404aa = 2130969770;
  public static int attr_7f0401b9 = 2130969017;
  public static int attr_7f0404bb = 2130969787;
  public static int attr_7f0401ba = 2130969018;
  public static int attr_7f0404c6 = 2130969798;
  public static int attr_7f0401bc = 2130969020;
  public static int attr_7f0404f6 = 2130969846;
  public static int attr_7f040202 = 2130969090;
  /**
   * attr_7f040003 holds the smallest literal in the class, 2130968579, yet it sits mid-list, so
   * the fields are not sorted by value.
   */
  public static int attr_7f040003 = 2130968579;
  public static int attr_7f040263 = 2130969187;
  public static int attr_7f04002b = 2130968619;
  public static int attr_7f040265 = 2130969189;
  public static int attr_7f040037 = 2130968631;
  public static int attr_7f040266 = 2130969190;
  public static int attr_7f04003f = 2130968639;
  public static int attr_7f0402fd = 2130969341;
  public static int attr_7f040059 = 2130968665;
  public static int attr_7f040302 = 2130969346;
  public static int attr_7f04008a = 2130968714;
  public static int attr_7f040303 = 2130969347;
  public static int attr_7f04008c = 2130968716;
  public static int attr_7f040306 = 2130969350;
  public static int attr_7f0400c2 = 2130968770;
  public static int attr_7f040310 = 2130969360;
  public static int attr_7f0400d1 = 2130968785;
  public static int attr_7f040311 = 2130969361;
  public static int attr_7f0400e0 = 2130968800;
  public static int attr_7f040316 = 2130969366;
  public static int attr_7f040109 = 2130968841;
  public static int attr_7f040318 = 2130969368;
  public static int attr_7f04010a = 2130968842;
  public static int attr_7f04031b = 2130969371;
  public static int attr_7f04010c = 2130968844;
  public static int attr_7f040325 = 2130969381;
  public static int attr_7f04010d = 2130968845;
  public static int attr_7f040326 = 2130969382;
  public static int attr_7f04010e = 2130968846;
  public static int attr_7f040327 = 2130969383;
  public static int attr_7f040113 = 2130968851;
  public static int attr_7f040328 = 2130969384;
  public static int attr_7f040114 = 2130968852;
  public static int attr_7f04034b = 2130969419;
  public static int attr_7f040115 = 2130968853;
  public static int attr_7f04034c = 2130969420;
  public static int attr_7f040116 = 2130968854;
  public static int attr_7f04034f = 2130969423;
  public static int attr_7f04011a = 2130968858;
  public static int attr_7f040350 = 2130969424;
  public static int attr_7f04011b = 2130968859;
  public static int attr_7f040352 = 2130969426;
  public static int attr_7f04011e = 2130968862;
  public static int attr_7f040353 = 2130969427;
  public static int attr_7f04011f = 2130968863;
  public static int attr_7f040354 = 2130969428;
  public static int attr_7f040120 = 2130968864;
  public static int attr_7f040355 = 2130969429;
  public static int attr_7f040121 = 2130968865;
  public static int attr_7f040356 = 2130969430;
  public static int attr_7f040122 = 2130968866;
  /**
   * attr_7f04035a (2130969434) is one below attr_7f04035b (2130969435), which is declared near the
   * top, matching 0x35a against 0x35b.
   */
  public static int attr_7f04035a = 2130969434;

  /**
   * Theme attributes read by name: each points at the library attribute that holds that color in
   * every app theme.
   */
  public static int colorSelected = com.google.android.material.R.attr.colorPrimary;
  /**
   * highlightDate, highlightTime, colorSelected, accentColor and buttonBackground all copy the
   * library's colorPrimary id, so resolving any of them against a theme yields one color;
   * reassigning one field later changes only that field.
   */
  public static int highlightDate = com.google.android.material.R.attr.colorPrimary;
  public static int highlightTime = com.google.android.material.R.attr.colorPrimary;
  /**
   * highlightPriority and highlightTag copy colorTertiary instead, so they follow a theme color
   * separate from the five colorPrimary entries.
   */
  public static int highlightPriority = com.google.android.material.R.attr.colorTertiary;
  public static int highlightTag = com.google.android.material.R.attr.colorTertiary;
  /**
   * The copied value is taken once, when Attrs is initialized, by plain int assignment; the field
   * does not track the library field afterwards.
   */
  public static int accentColor = com.google.android.material.R.attr.colorPrimary;
  /**
   * onAccentColor copies colorOnPrimary, the Material attribute for content drawn over
   * colorPrimary, which pairs it with accentColor above.
   */
  public static int onAccentColor = com.google.android.material.R.attr.colorOnPrimary;
  public static int buttonBackground = com.google.android.material.R.attr.colorPrimary;
  /**
   * buttonText also copies colorOnPrimary, so it resolves to the same theme color as onAccentColor
   * and pairs with buttonBackground.
   */
  public static int buttonText = com.google.android.material.R.attr.colorOnPrimary;
}
