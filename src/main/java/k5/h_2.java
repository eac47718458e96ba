/*
 * Turns a GifDecoder into a bitmap resource by taking its next frame and wrapping it with the
 * bitmap pool. It accepts every source.
 */
package k5;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class h_2 implements ResourceDecoder {
  private final BitmapPool pool;

  public h_2(BitmapPool pool) {
    this.pool = pool;
  }

  @Override
  public boolean handles(Object source, Options options) {
    return this.canHandle((GifDecoder) source, options);
  }

  @Override
  public Resource decode(Object source, int width, int height, Options options) {
    return this.decodeResource((GifDecoder) source, width, height, options);
  }

  /**
   * Width, height and options are not used; the result depends only on source.getNextFrame() and the pool.
   */
  public Resource<Bitmap> decodeResource(GifDecoder source, int width, int height, Options options) {
    // Each call moves the decoder forward one frame, so two decode calls give different frames.
    // BitmapResource.obtain returns null when getNextFrame gives null.
    return BitmapResource.obtain(source.getNextFrame(), this.pool);
  }

  public boolean canHandle(GifDecoder source, Options options) {
    // No option, disableAnimation included, is looked at.
    return true;
  }
}
