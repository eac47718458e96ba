/*
 * Names string resource ids as public static int fields on an abstract holder class. Each is set
 * from an int literal and is not final, so code reads its current value at run time and can
 * reassign it.
 */
package app.resources;

/**
 * <p>Resources.Strings</p>
 */
public abstract class Strings {
  /**
   * The value is the hex in the name read as an int: 0x7f120339 = 2130706432 + 0x120000 (1179648)
   * + 0x339 (825) = 2131886905.
   */
  public static int string_7f120339 = 2131886905;
  public static int string_7f12033f = 2131886911;
  public static int string_7f120340 = 2131886912;
  public static int string_7f120341 = 2131886913;
  public static int string_7f120342 = 2131886914;
  public static int string_7f120343 = 2131886915;
  public static int string_7f120344 = 2131886916;
  public static int string_7f120345 = 2131886917;
  public static int string_7f120346 = 2131886918;
  public static int string_7f120347 = 2131886919;
  public static int string_7f120348 = 2131886920;
  public static int string_7f120349 = 2131886921;
  public static int string_7f12034a = 2131886922;
  public static int string_7f12034b = 2131886923;
  public static int string_7f12034c = 2131886924;
  /**
   * string_7f12034e (2131886926) is followed by string_7f120352 (2131886930); 0x34f to 0x351 have
   * no field here.
   */
  public static int string_7f12034e = 2131886926;
  public static int string_7f120352 = 2131886930;
  public static int string_7f120353 = 2131886931;
  public static int string_7f120354 = 2131886932;
  public static int string_7f120355 = 2131886933;
  public static int string_7f120356 = 2131886934;
  public static int string_7f120357 = 2131886935;
  public static int string_7f120358 = 2131886936;
  public static int string_7f120359 = 2131886937;
  /**
   * string_7f12043c and string_7f1205f3 hold the two highest ids, 2131887164 and 2131887603; after
   * them the list restarts low.
   */
  public static int string_7f12043c = 2131887164;
  public static int string_7f1205f3 = 2131887603;
  /**
   * From string_7f1200ff (2131886335) the values rise to string_7f120337 (2131886903), two below
   * string_7f120339 at the top of the class.
   */
  public static int string_7f1200ff = 2131886335;
  public static int string_7f12012e = 2131886382;
  public static int string_7f12012f = 2131886383;
  public static int string_7f120130 = 2131886384;
  public static int string_7f12013b = 2131886395;
  public static int string_7f12020a = 2131886602;
  public static int string_7f12021a = 2131886618;
  public static int string_7f1202a5 = 2131886757;
  public static int string_7f1202b7 = 2131886775;
  public static int string_7f120307 = 2131886855;
  public static int string_7f120308 = 2131886856;
  public static int string_7f120309 = 2131886857;
  public static int string_7f12030a = 2131886858;
  public static int string_7f12030b = 2131886859;
  public static int string_7f120315 = 2131886869;
  public static int string_7f120316 = 2131886870;
  public static int string_7f120317 = 2131886871;
  public static int string_7f12031a = 2131886874;
  public static int string_7f120326 = 2131886886;
  public static int string_7f12032f = 2131886895;
  public static int string_7f120330 = 2131886896;
  public static int string_7f120331 = 2131886897;
  public static int string_7f120332 = 2131886898;
  public static int string_7f120333 = 2131886899;
  public static int string_7f120334 = 2131886900;
  public static int string_7f120337 = 2131886903;
}
