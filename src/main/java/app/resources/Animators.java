/*
 * Names animator resource ids as static int fields; for example animator_7f080189 holds
 * 2131231113, which is 0x7f080189, the hex written in its name.
 */
package app.resources;

/**
 * <p>Resources.Animators</p>
 */
public abstract class Animators {
  public static int animator_7f080189 = 2131231113;
  public static int animator_7f0802ac = 2131231404;
  public static int animator_7f0802ae = 2131231406;
  public static int animator_7f0802b7 = 2131231415;
  public static int animator_7f0802b8 = 2131231416;
  public static int animator_7f0802b9 = 2131231417;
  public static int animator_7f0802c2 = 2131231426;
  public static int animator_7f0802c3 = 2131231427;
  public static int animator_7f0802c5 = 2131231429;
  public static int animator_7f0802db = 2131231451;
}
