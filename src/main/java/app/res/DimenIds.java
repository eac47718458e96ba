/*
 * Lists dimension resource IDs as static int fields, each equal to 0x7f070000 plus the entry index
 * written in hex in its name. Declarations alternate between entries below 0x200 and entries above
 * it. Each initializer stands alone, so the order has no effect on any value. The class has no
 * methods; callers read the fields directly.
 */
package app.res;

/**
 * The class is abstract with only static members, so it is used only as DimenIds.field. The fields
 * are non-final, so they are read at run time and are not compile-time constants.
 */
public abstract class DimenIds {

	/**
	 * 0x7f070000 equals 2131165184; entry 0x20f (527) brings it to 2131165711, and the next two
	 * names each step up by one.
	 */
	public static int dimen_7f07020f = 2131165711;

	public static int dimen_7f070210 = 2131165712;

	public static int dimen_7f070211 = 2131165713;

	public static int dimen_7f070243 = 2131165763;

	public static int dimen_7f070244 = 2131165764;

	public static int dimen_7f070245 = 2131165765;

	public static int dimen_7f07024b = 2131165771;

	public static int dimen_7f07024e = 2131165774;

	public static int dimen_7f070253 = 2131165779;

	public static int dimen_7f070254 = 2131165780;

	public static int dimen_7f070255 = 2131165781;

	public static int dimen_7f070256 = 2131165782;

	public static int dimen_7f070257 = 2131165783;

	public static int dimen_7f070258 = 2131165784;

	public static int dimen_7f070259 = 2131165785;

	public static int dimen_7f07025a = 2131165786;

	public static int dimen_7f07025b = 2131165787;

	public static int dimen_7f07025c = 2131165788;

	public static int dimen_7f070260 = 2131165792;

	public static int dimen_7f070261 = 2131165793;

	public static int dimen_7f070267 = 2131165799;

	public static int dimen_7f070268 = 2131165800;

	public static int dimen_7f070269 = 2131165801;

	public static int dimen_7f07026a = 2131165802;

	public static int dimen_7f07026c = 2131165804;

	public static int dimen_7f07026d = 2131165805;

	/**
	 * First of the lower entries: 0x6f (111) gives 2131165295. That is exactly 512 below
	 * dimen_7f07026f, declared next, since 0x26f minus 0x6f is 0x200.
	 */
	public static int dimen_7f07006f = 2131165295;

	public static int dimen_7f07026f = 2131165807;

	public static int dimen_7f07007e = 2131165310;

	public static int dimen_7f070295 = 2131165845;

	/**
	 * Entries need not be contiguous. 0x82 and 0x83 are adjacent, but the jump from 0x7e to 0x82
	 * skips three indices.
	 */
	public static int dimen_7f070082 = 2131165314;

	public static int dimen_7f070296 = 2131165846;

	public static int dimen_7f070083 = 2131165315;

	public static int dimen_7f070298 = 2131165848;

	public static int dimen_7f070088 = 2131165320;

	public static int dimen_7f07029c = 2131165852;

	public static int dimen_7f070097 = 2131165335;

	public static int dimen_7f07029d = 2131165853;

	public static int dimen_7f070098 = 2131165336;

	public static int dimen_7f07029e = 2131165854;

	public static int dimen_7f07009b = 2131165339;

	public static int dimen_7f0702a9 = 2131165865;

	public static int dimen_7f07009d = 2131165341;

	public static int dimen_7f0702aa = 2131165866;

	public static int dimen_7f07009e = 2131165342;

	public static int dimen_7f0702ab = 2131165867;

	public static int dimen_7f0700c8 = 2131165384;

	public static int dimen_7f0702ac = 2131165868;

	public static int dimen_7f0700c9 = 2131165385;

	public static int dimen_7f0702ad = 2131165869;

	public static int dimen_7f0700cc = 2131165388;

	public static int dimen_7f0702ae = 2131165870;

	public static int dimen_7f0700cd = 2131165389;

	public static int dimen_7f0702c4 = 2131165892;

	public static int dimen_7f0700ce = 2131165390;

	public static int dimen_7f0702c6 = 2131165894;

	public static int dimen_7f0700d1 = 2131165393;

	public static int dimen_7f0702d8 = 2131165912;

	public static int dimen_7f0700d5 = 2131165397;

	public static int dimen_7f0702e3 = 2131165923;

	public static int dimen_7f0700d7 = 2131165399;

	public static int dimen_7f070305 = 2131165957;

	public static int dimen_7f070109 = 2131165449;

	public static int dimen_7f070312 = 2131165970;

	public static int dimen_7f07010b = 2131165451;

	public static int dimen_7f07031f = 2131165983;

	public static int dimen_7f07010d = 2131165453;

	public static int dimen_7f070320 = 2131165984;

	public static int dimen_7f07010e = 2131165454;

	public static int dimen_7f070321 = 2131165985;

	public static int dimen_7f070169 = 2131165545;

	public static int dimen_7f070322 = 2131165986;

	/**
	 * Entry 0x20c (524) gives 2131165708. Together with the three entries declared at the top,
	 * 0x20c to 0x211 form one unbroken run.
	 */
	public static int dimen_7f07020c = 2131165708;

	public static int dimen_7f07032c = 2131165996;

	public static int dimen_7f07020d = 2131165709;

	/**
	 * This is the last declared field but not the largest; dimen_7f07032c, at 2131165996, is the
	 * highest value in the class.
	 */
	public static int dimen_7f07020e = 2131165710;

}
