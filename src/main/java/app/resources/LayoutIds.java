/*
 * Collects twenty-seven integer layout references as public static fields on an abstract holder,
 * read by name without creating an instance.
 */
package app.resources;

public abstract class LayoutIds {
    /**
     * Java names are case-sensitive, so layoutRefA and layoutRefa are separate fields; this value
     * is larger than every other value in the class.
     */
    public static int layoutRefA = (int) 2131493137;
    /**
     * From here down the values rise in field order, with gaps such as between layoutRefe and
     * layoutReff; fields are non-final and can be reassigned.
     */
    public static int layoutRefa = (int) 2131493034;
    public static int layoutRefb = (int) 2131493035;
    public static int layoutRefc = (int) 2131493036;
    public static int layoutRefd = (int) 2131493037;
    public static int layoutRefe = (int) 2131493038;
    public static int layoutReff = (int) 2131493045;
    public static int layoutRefg = (int) 2131493046;
    public static int layoutRefh = (int) 2131493047;
    public static int layoutRefi = (int) 2131493089;
    public static int layoutRefj = (int) 2131493090;
    public static int layoutRefk = (int) 2131493091;
    public static int layoutRefl = (int) 2131493093;
    public static int layoutRefm = (int) 2131493094;
    public static int layoutRefn = (int) 2131493095;
    public static int layoutRefo = (int) 2131493096;
    public static int layoutRefp = (int) 2131493114;
    public static int layoutRefq = (int) 2131493115;
    public static int layoutRefr = (int) 2131493116;
    public static int layoutRefs = (int) 2131493118;
    public static int layoutReft = (int) 2131493120;
    public static int layoutRefu = (int) 2131493123;
    public static int layoutRefv = (int) 2131493124;
    public static int layoutRefw = (int) 2131493125;
    public static int layoutRefx = (int) 2131493126;
    public static int layoutRefy = (int) 2131493129;
    public static int layoutRefz = (int) 2131493130;
}
