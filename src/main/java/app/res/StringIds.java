/*
 * Maps string resource names to int IDs, each 0x7f120000 (2131886080) plus the hex entry in its
 * name. The entries form a long run from about 0x330 to 0x382, with scattered entries below and
 * above it. In declaration order the run starts at 0x362 and wraps back to 0x330 later.
 */
package app.res;

/**
 * The class is abstract, has only static members and no final fields. Values are therefore read at
 * run time and cannot be used as case labels.
 */
public abstract class StringIds {

	/**
	 * Entry 0x362 (866) added to the base gives 2131886946.
	 */
	public static int string_7f120362 = 2131886946;

	public static int string_7f120368 = 2131886952;

	public static int string_7f120369 = 2131886953;

	public static int string_7f12036a = 2131886954;

	public static int string_7f12036b = 2131886955;

	public static int string_7f12036c = 2131886956;

	public static int string_7f12036d = 2131886957;

	public static int string_7f12036e = 2131886958;

	public static int string_7f12036f = 2131886959;

	public static int string_7f120370 = 2131886960;

	public static int string_7f120371 = 2131886961;

	public static int string_7f120372 = 2131886962;

	public static int string_7f120373 = 2131886963;

	public static int string_7f120374 = 2131886964;

	public static int string_7f120375 = 2131886965;

	/**
	 * Index 0x376 is absent, so string_7f120377 is two above string_7f120375.
	 */
	public static int string_7f120377 = 2131886967;

	public static int string_7f12037b = 2131886971;

	public static int string_7f12037c = 2131886972;

	public static int string_7f12037d = 2131886973;

	public static int string_7f12037e = 2131886974;

	public static int string_7f12037f = 2131886975;

	public static int string_7f120380 = 2131886976;

	public static int string_7f120381 = 2131886977;

	public static int string_7f120382 = 2131886978;

	/**
	 * Entries 0x464 and 0x655 stand apart from the run; 0x655 (1621) gives 2131887701, the largest
	 * value here.
	 */
	public static int string_7f120464 = 2131887204;

	public static int string_7f120655 = 2131887701;

	/**
	 * Smallest entry: 0x119 (281) gives 2131886361.
	 */
	public static int string_7f120119 = 2131886361;

	public static int string_7f120165 = 2131886437;

	public static int string_7f120166 = 2131886438;

	public static int string_7f120167 = 2131886439;

	public static int string_7f120172 = 2131886450;

	public static int string_7f120241 = 2131886657;

	public static int string_7f120251 = 2131886673;

	public static int string_7f1202d2 = 2131886802;

	public static int string_7f1202e0 = 2131886816;

	public static int string_7f120330 = 2131886896;

	public static int string_7f120331 = 2131886897;

	public static int string_7f120332 = 2131886898;

	public static int string_7f120333 = 2131886899;

	public static int string_7f120334 = 2131886900;

	public static int string_7f12033e = 2131886910;

	public static int string_7f12033f = 2131886911;

	public static int string_7f120340 = 2131886912;

	public static int string_7f120343 = 2131886915;

	public static int string_7f12034f = 2131886927;

	public static int string_7f120358 = 2131886936;

	public static int string_7f120359 = 2131886937;

	public static int string_7f12035a = 2131886938;

	public static int string_7f12035b = 2131886939;

	public static int string_7f12035c = 2131886940;

	public static int string_7f12035d = 2131886941;

	/**
	 * Last declared: 0x360 gives 2131886944, two below the first field at the top.
	 */
	public static int string_7f120360 = 2131886944;

}
