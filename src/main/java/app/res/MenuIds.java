/*
 * Lists menu resource IDs as static ints, each equal to 0x7f0c0000 (2131492864) plus the hex entry
 * in its name; the class holds no logic.
 */
package app.res;

public abstract class MenuIds {

	/**
	 * Declared first but the largest: entry 0x111 (273) gives 2131493137. The remaining fields
	 * rise from 0xaa in declaration order.
	 */
	public static int menu_7f0c0111 = 2131493137;

	/**
	 * Entry 0xaa (170) gives 2131493034, and 0xab to 0xae each add one.
	 */
	public static int menu_7f0c00aa = 2131493034;

	public static int menu_7f0c00ab = 2131493035;

	public static int menu_7f0c00ac = 2131493036;

	public static int menu_7f0c00ad = 2131493037;

	public static int menu_7f0c00ae = 2131493038;

	public static int menu_7f0c00b5 = 2131493045;

	public static int menu_7f0c00b6 = 2131493046;

	public static int menu_7f0c00b7 = 2131493047;

	public static int menu_7f0c00e1 = 2131493089;

	public static int menu_7f0c00e2 = 2131493090;

	public static int menu_7f0c00e3 = 2131493091;

	public static int menu_7f0c00e5 = 2131493093;

	public static int menu_7f0c00e6 = 2131493094;

	public static int menu_7f0c00e7 = 2131493095;

	public static int menu_7f0c00e8 = 2131493096;

	/**
	 * There are gaps between entries, such as 0xfa to 0xfc and then 0xfe, so IDs cannot be derived
	 * by counting fields.
	 */
	public static int menu_7f0c00fa = 2131493114;

	public static int menu_7f0c00fb = 2131493115;

	public static int menu_7f0c00fc = 2131493116;

	public static int menu_7f0c00fe = 2131493118;

	public static int menu_7f0c0100 = 2131493120;

	public static int menu_7f0c0103 = 2131493123;

	public static int menu_7f0c0104 = 2131493124;

	public static int menu_7f0c0105 = 2131493125;

	public static int menu_7f0c0106 = 2131493126;

	public static int menu_7f0c0109 = 2131493129;

	public static int menu_7f0c010a = 2131493130;

}
