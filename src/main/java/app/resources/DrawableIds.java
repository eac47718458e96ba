/*
 * Groups ten integer drawable references as public static fields, read by name; being abstract,
 * the class is not instantiated directly.
 */
package app.resources;

public abstract class DrawableIds {
    /**
     * These fields are not final, so readers see their current runtime values, and any assignment
     * changes them for every reader.
     */
    public static int drawableRefa = (int) 2131231111;
    public static int drawableRefb = (int) 2131231402;
    public static int drawableRefc = (int) 2131231404;
    public static int drawableRefd = (int) 2131231413;
    public static int drawableRefe = (int) 2131231414;
    public static int drawableReff = (int) 2131231415;
    public static int drawableRefg = (int) 2131231424;
    public static int drawableRefh = (int) 2131231425;
    public static int drawableRefi = (int) 2131231427;
    public static int drawableRefj = (int) 2131231449;
}
