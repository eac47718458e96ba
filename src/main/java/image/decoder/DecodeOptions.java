/*
 * Holds two Glide memory options read by the GIF decoders: the decode format, which defaults to
 * DecodeFormat.DEFAULT, and a flag that turns animation off, which defaults to false.
 */
package image.decoder;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;

public abstract class DecodeOptions {

  public static final Option decodeFormat = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);
  public static final Option disableAnimation = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", Boolean.FALSE);
}
