/*
 * Names style resource ids as public static int fields on an abstract holder class, each set from
 * an int literal and not final.
 */
package app.resources;

/**
 * <p>Resources.Styles</p>
 */
public abstract class Styles {
  /**
   * The value is the hex in the name read as an int: 0x7f1304dd = 2130706432 + 0x130000 (1245184)
   * + 0x4dd (1245) = 2131952861.
   */
  public static int style_7f1304dd = 2131952861;
  public static int style_7f1304de = 2131952862;
  public static int style_7f1304f6 = 2131952886;
  public static int style_7f130517 = 2131952919;
  public static int style_7f130519 = 2131952921;
  public static int style_7f130521 = 2131952929;
  /**
   * Values drop here to style_7f130148 (2131951944), and the rest don't strictly rise either:
   * style_7f1302ce follows style_7f13035d, and style_7f1304cb follows style_7f1304cf.
   */
  public static int style_7f130148 = 2131951944;
  public static int style_7f130180 = 2131952000;
  public static int style_7f1301db = 2131952091;
  public static int style_7f130239 = 2131952185;
  public static int style_7f130279 = 2131952249;
  public static int style_7f13029e = 2131952286;
  public static int style_7f13035d = 2131952477;
  public static int style_7f1302ce = 2131952334;
  public static int style_7f1303b1 = 2131952561;
  public static int style_7f1303f2 = 2131952626;
  public static int style_7f1303f4 = 2131952628;
  public static int style_7f1303f6 = 2131952630;
  public static int style_7f1303fa = 2131952634;
  public static int style_7f1303fb = 2131952635;
  public static int style_7f1303fc = 2131952636;
  public static int style_7f13043d = 2131952701;
  public static int style_7f13048a = 2131952778;
  public static int style_7f1304b4 = 2131952820;
  public static int style_7f1304b5 = 2131952821;
  public static int style_7f1304bd = 2131952829;
  public static int style_7f1304c9 = 2131952841;
  public static int style_7f1304cf = 2131952847;
  public static int style_7f1304cb = 2131952843;
  public static int style_7f1304d5 = 2131952853;
  public static int style_7f1304d6 = 2131952854;
  public static int style_7f1304d9 = 2131952857;
}
