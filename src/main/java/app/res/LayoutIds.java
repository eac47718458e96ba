/*
 * Gives layout resource IDs as static int fields, each the sum of 0x7f090000 (2131296256) and the
 * entry index that its name shows in hex. The entries sit in clusters, such as 0x2b0 to 0x2fe and
 * 0x501 to 0x509, with isolated entries between them. Declaration order mixes the clusters but
 * does not affect any value.
 */
package app.res;

/**
 * The class has no instance state and no methods. Because the fields are not final, reads happen
 * at run time and the IDs cannot serve as switch labels.
 */
public abstract class LayoutIds {

	/**
	 * Entry 0x2c0 (704) gives 2131296960. The same index range continues with 0x2b0 to 0x2bf,
	 * which are declared at the end of the class.
	 */
	public static int layout_7f0902c0 = 2131296960;

	public static int layout_7f0902c1 = 2131296961;

	public static int layout_7f0902e0 = 2131296992;

	public static int layout_7f0902e2 = 2131296994;

	public static int layout_7f0902e3 = 2131296995;

	public static int layout_7f0902e4 = 2131296996;

	public static int layout_7f0902e6 = 2131296998;

	public static int layout_7f0902e9 = 2131297001;

	public static int layout_7f0902ea = 2131297002;

	public static int layout_7f0902eb = 2131297003;

	public static int layout_7f0902ec = 2131297004;

	public static int layout_7f0902ed = 2131297005;

	public static int layout_7f0902ee = 2131297006;

	public static int layout_7f0902f1 = 2131297009;

	public static int layout_7f0902f2 = 2131297010;

	public static int layout_7f0902f3 = 2131297011;

	public static int layout_7f0902f4 = 2131297012;

	public static int layout_7f0902f8 = 2131297016;

	public static int layout_7f0902fa = 2131297018;

	public static int layout_7f0902fc = 2131297020;

	public static int layout_7f0902fd = 2131297021;

	public static int layout_7f0902fe = 2131297022;

	public static int layout_7f090430 = 2131297328;

	public static int layout_7f090466 = 2131297382;

	public static int layout_7f090483 = 2131297411;

	public static int layout_7f090485 = 2131297413;

	/**
	 * Lowest entry: 0x0d1 (209) added to the base gives 2131296465.
	 */
	public static int layout_7f0900d1 = 2131296465;

	/**
	 * From here the declarations alternate between 0x5xx entries and low ones, so fields that are
	 * next to each other in the source are not next to each other in value.
	 */
	public static int layout_7f090501 = 2131297537;

	public static int layout_7f0900ed = 2131296493;

	public static int layout_7f090502 = 2131297538;

	public static int layout_7f0900f7 = 2131296503;

	public static int layout_7f090504 = 2131297540;

	public static int layout_7f09011a = 2131296538;

	public static int layout_7f090505 = 2131297541;

	public static int layout_7f090135 = 2131296565;

	public static int layout_7f090506 = 2131297542;

	public static int layout_7f090199 = 2131296665;

	public static int layout_7f090507 = 2131297543;

	public static int layout_7f09019b = 2131296667;

	public static int layout_7f090508 = 2131297544;

	public static int layout_7f09019c = 2131296668;

	public static int layout_7f090509 = 2131297545;

	public static int layout_7f090221 = 2131296801;

	public static int layout_7f09052b = 2131297579;

	public static int layout_7f090236 = 2131296822;

	public static int layout_7f09053a = 2131297594;

	public static int layout_7f090250 = 2131296848;

	/**
	 * 0x2b0 to 0x2bc run unbroken, then 0x2bd is absent, so layout_7f0902be is two above
	 * layout_7f0902bc.
	 */
	public static int layout_7f0902b0 = 2131296944;

	public static int layout_7f0902b1 = 2131296945;

	public static int layout_7f0902b2 = 2131296946;

	public static int layout_7f0902b3 = 2131296947;

	public static int layout_7f0902b4 = 2131296948;

	public static int layout_7f0902b5 = 2131296949;

	public static int layout_7f0902b6 = 2131296950;

	public static int layout_7f0902b7 = 2131296951;

	public static int layout_7f0902b8 = 2131296952;

	public static int layout_7f0902b9 = 2131296953;

	public static int layout_7f0902ba = 2131296954;

	public static int layout_7f0902bb = 2131296955;

	public static int layout_7f0902bc = 2131296956;

	public static int layout_7f0902be = 2131296958;

	public static int layout_7f0902bf = 2131296959;

}
