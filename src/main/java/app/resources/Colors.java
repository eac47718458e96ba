/*
 * Names color resource ids as public static int fields on an abstract class, which is not
 * instantiated itself and is read through static access. The fields are not final, so readers
 * fetch each value at run time and any code with access can reassign it.
 */
package app.resources;

/**
 * <p>Resources.Colors</p>
 */
public abstract class Colors {
  /**
   * The value is the hex in the name read as an int: 0x7f0605a9 = 2130706432 + 0x060000 (393216) +
   * 0x5a9 (1449) = 2131101097.
   */
  public static int color_7f0605a9 = 2131101097;
  public static int color_7f0605aa = 2131101098;
  public static int color_7f0605ad = 2131101101;
  public static int color_7f0605ae = 2131101102;
  public static int color_7f0605b1 = 2131101105;
  public static int color_7f0605b2 = 2131101106;
  public static int color_7f0605b3 = 2131101107;
  public static int color_7f0605b4 = 2131101108;
  public static int color_7f0605b5 = 2131101109;
  public static int color_7f0605b6 = 2131101110;
  public static int color_7f0605b7 = 2131101111;
  public static int color_7f0605b8 = 2131101112;
  public static int color_7f0605b9 = 2131101113;
  public static int color_7f0605ba = 2131101114;
  public static int color_7f0605bb = 2131101115;
  public static int color_7f0605bc = 2131101116;
  public static int color_7f0605bd = 2131101117;
  public static int color_7f0605be = 2131101118;
  public static int color_7f0605bf = 2131101119;
  public static int color_7f0605c0 = 2131101120;
  public static int color_7f0605c1 = 2131101121;
  public static int color_7f0605cf = 2131101135;
  public static int color_7f0605ea = 2131101162;
  public static int color_7f060605 = 2131101189;
  public static int color_7f060606 = 2131101190;
  public static int color_7f060609 = 2131101193;
  /**
   * color_7f06007c (2131099772) lies far below the fields above, 0x07c against 0x5a9 in the low 16
   * bits; the list follows no numeric order, and no code here relies on one.
   */
  public static int color_7f06007c = 2131099772;
  public static int color_7f060080 = 2131099776;
  public static int color_7f060081 = 2131099777;
  public static int color_7f060082 = 2131099778;
  public static int color_7f060083 = 2131099779;
  /**
   * From here to color_7f0605a8 the values run without gaps from 2131101076 to 2131101096, and the
   * next id, 2131101097, is the first field in the class.
   */
  public static int color_7f060594 = 2131101076;
  public static int color_7f060595 = 2131101077;
  public static int color_7f060596 = 2131101078;
  public static int color_7f060597 = 2131101079;
  public static int color_7f060598 = 2131101080;
  public static int color_7f060599 = 2131101081;
  public static int color_7f06059a = 2131101082;
  public static int color_7f06059b = 2131101083;
  public static int color_7f06059c = 2131101084;
  public static int color_7f06059d = 2131101085;
  public static int color_7f06059e = 2131101086;
  public static int color_7f06059f = 2131101087;
  public static int color_7f0605a0 = 2131101088;
  public static int color_7f0605a1 = 2131101089;
  public static int color_7f0605a2 = 2131101090;
  public static int color_7f0605a3 = 2131101091;
  public static int color_7f0605a4 = 2131101092;
  public static int color_7f0605a5 = 2131101093;
  public static int color_7f0605a6 = 2131101094;
  public static int color_7f0605a7 = 2131101095;
  public static int color_7f0605a8 = 2131101096;
}
