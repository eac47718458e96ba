/*
 * Holds ten view IDs, each 0x7f080000 (2131230720) plus the hex entry in its name; e.g. 0x186
 * gives 2131231110.
 */
package app.res;

/**
 * The fields are non-final statics, so they are not constant expressions.
 */
public abstract class ViewIds {

	public static int view_7f080186 = 2131231110;

	public static int view_7f0802a9 = 2131231401;

	public static int view_7f0802ab = 2131231403;

	public static int view_7f0802b4 = 2131231412;

	public static int view_7f0802b5 = 2131231413;

	public static int view_7f0802b6 = 2131231414;

	public static int view_7f0802bf = 2131231423;

	public static int view_7f0802c0 = 2131231424;

	public static int view_7f0802c2 = 2131231426;

	public static int view_7f0802d8 = 2131231448;

}
