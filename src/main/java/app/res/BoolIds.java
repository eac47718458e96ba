/*
 * Single bool ID: entry 0 of 0x7f100000, i.e. 2131755008.
 */
package app.res;

public abstract class BoolIds {

	public static int bool_7f100000 = 2131755008;

}
