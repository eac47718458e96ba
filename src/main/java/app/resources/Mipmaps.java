/*
 * Names one mipmap resource id, 0x7f100000 = 2131755008, as a static int.
 */
package app.resources;

/**
 * <p>Resources.Mipmaps</p>
 */
public abstract class Mipmaps {
  public static int mipmap_7f100000 = 2131755008;
}
