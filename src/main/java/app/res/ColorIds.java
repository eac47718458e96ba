/*
 * Maps color resource names to int IDs, each value being 0x7f060000 plus the entry index that the
 * name shows in hex. The entries fall in a low group (0x07b to 0x082) and a high group (0x593 to
 * 0x608). The high group is split across two places in declaration order.
 */
package app.res;

/**
 * The fields are static and non-final, so readers get each value at run time and cannot use the
 * fields as case labels.
 */
public abstract class ColorIds {

	/**
	 * 0x7f060000 is 2131099648; entry 0x5a8 (1448) gives 2131101096.
	 */
	public static int color_7f0605a8 = 2131101096;

	public static int color_7f0605a9 = 2131101097;

	public static int color_7f0605ac = 2131101100;

	public static int color_7f0605ad = 2131101101;

	public static int color_7f0605b0 = 2131101104;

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

	public static int color_7f0605ce = 2131101134;

	public static int color_7f0605e9 = 2131101161;

	public static int color_7f060604 = 2131101188;

	public static int color_7f060605 = 2131101189;

	public static int color_7f060608 = 2131101192;

	/**
	 * The low group starts here: entry 0x7b (123) gives 2131099771. Consecutive names such as 0x7f
	 * and 0x80 differ by exactly one in value.
	 */
	public static int color_7f06007b = 2131099771;

	public static int color_7f06007f = 2131099775;

	public static int color_7f060080 = 2131099776;

	public static int color_7f060081 = 2131099777;

	public static int color_7f060082 = 2131099778;

	/**
	 * The high group resumes at 0x593 and counts up to 0x5a7, just below color_7f0605a8 at the top
	 * of the class.
	 */
	public static int color_7f060593 = 2131101075;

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

	/**
	 * Theme color attributes read by name: each points at the attribute that holds that color in
	 * every app theme.
	 */
	public static int tertiaryTextColor = android.R.attr.textColorTertiary;
	public static int hintColor = android.R.attr.textColorHint;
	public static int dividerColor = com.google.android.material.R.attr.colorOutlineVariant;
	public static int highlightColor = com.google.android.material.R.attr.colorControlHighlight;
	public static int iconTintColor = com.google.android.material.R.attr.colorOnSurfaceVariant;
	public static int cardColor = com.google.android.material.R.attr.colorSurfaceContainerLow;
	public static int chipColor = com.google.android.material.R.attr.colorSecondaryContainer;
	public static int dynamicColorEnabled = com.obnelor.reflog.R.attr.useDynamicColors;
}
