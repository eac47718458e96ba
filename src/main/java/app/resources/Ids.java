/*
 * Names id resources as public static int fields on an abstract holder class. The fields are set
 * from int literals and are not final, so readers see their current values at run time.
 */
package app.resources;

/**
 * <p>Resources.Ids</p>
 */
public abstract class Ids {
  /**
   * The value is the hex in the name read as an int: 0x7f0902d9 = 2130706432 + 0x090000 (589824) +
   * 0x2d9 (729) = 2131296985.
   */
  public static int id_7f0902d9 = 2131296985;
  public static int id_7f0902da = 2131296986;
  public static int id_7f0902f5 = 2131297013;
  public static int id_7f0902f7 = 2131297015;
  public static int id_7f0902f8 = 2131297016;
  public static int id_7f0902f9 = 2131297017;
  public static int id_7f0902fb = 2131297019;
  public static int id_7f0902fe = 2131297022;
  public static int id_7f0902ff = 2131297023;
  public static int id_7f090300 = 2131297024;
  public static int id_7f090301 = 2131297025;
  public static int id_7f090302 = 2131297026;
  public static int id_7f090303 = 2131297027;
  public static int id_7f090306 = 2131297030;
  public static int id_7f090307 = 2131297031;
  public static int id_7f090308 = 2131297032;
  public static int id_7f090309 = 2131297033;
  public static int id_7f09030d = 2131297037;
  public static int id_7f09030f = 2131297039;
  public static int id_7f090311 = 2131297041;
  public static int id_7f090312 = 2131297042;
  public static int id_7f090313 = 2131297043;
  /**
   * id_7f090441 (2131297345) jumps 302 above id_7f090313 (2131297043); gaps like this leave ids in
   * between that the class does not name.
   */
  public static int id_7f090441 = 2131297345;
  public static int id_7f090477 = 2131297399;
  public static int id_7f090494 = 2131297428;
  public static int id_7f090496 = 2131297430;
  /**
   * id_7f0900d7 (2131296471) is lower than every field before it, and the fields after it
   * alternate low and high values up to id_7f090267.
   */
  public static int id_7f0900d7 = 2131296471;
  public static int id_7f09050f = 2131297551;
  public static int id_7f0900fc = 2131296508;
  public static int id_7f090510 = 2131297552;
  public static int id_7f090106 = 2131296518;
  public static int id_7f090512 = 2131297554;
  public static int id_7f090126 = 2131296550;
  public static int id_7f090513 = 2131297555;
  public static int id_7f090143 = 2131296579;
  public static int id_7f090514 = 2131297556;
  public static int id_7f0901a9 = 2131296681;
  public static int id_7f090515 = 2131297557;
  public static int id_7f0901ab = 2131296683;
  public static int id_7f090516 = 2131297558;
  public static int id_7f0901ac = 2131296684;
  public static int id_7f090517 = 2131297559;
  public static int id_7f090237 = 2131296823;
  public static int id_7f090539 = 2131297593;
  public static int id_7f09024d = 2131296845;
  public static int id_7f090548 = 2131297608;
  public static int id_7f090267 = 2131296871;
  /**
   * id_7f0902c9 to id_7f0902d8 run from 2131296969 to 2131296984, missing only 0x2d6, and lead
   * straight into id_7f0902d9 at the top of the class.
   */
  public static int id_7f0902c9 = 2131296969;
  public static int id_7f0902ca = 2131296970;
  public static int id_7f0902cb = 2131296971;
  public static int id_7f0902cc = 2131296972;
  public static int id_7f0902cd = 2131296973;
  public static int id_7f0902ce = 2131296974;
  public static int id_7f0902cf = 2131296975;
  public static int id_7f0902d0 = 2131296976;
  public static int id_7f0902d1 = 2131296977;
  public static int id_7f0902d2 = 2131296978;
  public static int id_7f0902d3 = 2131296979;
  public static int id_7f0902d4 = 2131296980;
  public static int id_7f0902d5 = 2131296981;
  public static int id_7f0902d7 = 2131296983;
  public static int id_7f0902d8 = 2131296984;
}
