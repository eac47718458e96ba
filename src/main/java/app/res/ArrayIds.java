/*
 * Three array IDs; e.g. 0x7f0a002a equals 2131361834, matching its name.
 */
package app.res;

public abstract class ArrayIds {

	public static int array_7f0a0002 = 2131361794;
	public static int array_7f0a002a = 2131361834;
	public static int array_7f0a0036 = 2131361846;

}
