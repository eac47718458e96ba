package image.decoder;

public abstract class DecodeOptions {

  public static final x4.g_2 decodeFormat = x4.g_2.f("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", x4.b_2.A);
  /**
   * Defaults to FALSE, so animation stays on unless a caller sets this option.
   */
  public static final x4.g_2 disableAnimation = x4.g_2.f("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", Boolean.FALSE);
}
