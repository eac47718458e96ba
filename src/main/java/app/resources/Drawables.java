/*
 * Names four consecutive drawable resource ids, 2130837534 to 2130837537, as static int fields.
 */
package app.resources;

/**
 * <p>Resources.Drawables</p>
 */
public abstract class Drawables {
  public static int drawable_7f02001e = 2130837534;
  public static int drawable_7f02001f = 2130837535;
  public static int drawable_7f020020 = 2130837536;
  public static int drawable_7f020021 = 2130837537;
}
