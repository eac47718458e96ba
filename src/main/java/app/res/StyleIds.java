/*
 * Lists style resource IDs as static ints, each 0x7f130000 (2131951616) plus the hex entry in its
 * name. Declaration order starts high, drops to 0x149 and then climbs again.
 */
package app.res;

public abstract class StyleIds {

	/**
	 * Entry 0x4df (1247) gives 2131952863.
	 */
	public static int style_7f1304df = 2131952863;

	public static int style_7f1304e0 = 2131952864;

	public static int style_7f1304f8 = 2131952888;

	public static int style_7f130519 = 2131952921;

	public static int style_7f13051b = 2131952923;

	public static int style_7f130523 = 2131952931;

	/**
	 * Smallest entry: 0x149 (329) gives 2131951945.
	 */
	public static int style_7f130149 = 2131951945;

	public static int style_7f130182 = 2131952002;

	public static int style_7f1301dd = 2131952093;

	public static int style_7f13023b = 2131952187;

	public static int style_7f13027b = 2131952251;

	public static int style_7f1302a0 = 2131952288;

	/**
	 * Out of order: 0x35f is declared before 0x2d0, yet each value still matches its own name.
	 */
	public static int style_7f13035f = 2131952479;

	public static int style_7f1302d0 = 2131952336;

	public static int style_7f1303b3 = 2131952563;

	public static int style_7f1303f4 = 2131952628;

	public static int style_7f1303f6 = 2131952630;

	public static int style_7f1303f8 = 2131952632;

	public static int style_7f1303fc = 2131952636;

	public static int style_7f1303fd = 2131952637;

	public static int style_7f1303fe = 2131952638;

	public static int style_7f13043f = 2131952703;

	public static int style_7f13048c = 2131952780;

	public static int style_7f1304b6 = 2131952822;

	public static int style_7f1304b7 = 2131952823;

	public static int style_7f1304bf = 2131952831;

	public static int style_7f1304cb = 2131952843;

	public static int style_7f1304d1 = 2131952849;

	/**
	 * 0x4cd follows 0x4d1 in the source. The order carries no meaning, since every initializer is
	 * a separate literal.
	 */
	public static int style_7f1304cd = 2131952845;

	public static int style_7f1304d7 = 2131952855;

	public static int style_7f1304d8 = 2131952856;

	public static int style_7f1304db = 2131952859;

}
