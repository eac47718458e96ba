/*
 * Names three layout resource ids as static int fields, e.g. 0x7f0a0002 = 2131361794.
 */
package app.resources;

/**
 * <p>Resources.Layouts</p>
 */
public abstract class Layouts {
  public static int layout_7f0a0002 = 2131361794;
  public static int layout_7f0a002a = 2131361834;
  public static int layout_7f0a0036 = 2131361846;
}
