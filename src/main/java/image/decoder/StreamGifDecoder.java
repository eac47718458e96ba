/*
 * Decodes GIFs from an InputStream by copying the whole stream into a byte array, wrapping it in a
 * ByteBuffer and handing it to a byte-buffer decoder. Whether it applies is decided by sniffing
 * the header with the given parsers and array pool, unless the options disable animation.
 */
package image.decoder;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class StreamGifDecoder implements ResourceDecoder {

  private final List<ImageHeaderParser> decoders;
  private final ResourceDecoder byteBufferDecoder;
  private final ArrayPool arrayPool;

  public StreamGifDecoder(List<ImageHeaderParser> decoders, ResourceDecoder byteBufferDecoder, ArrayPool arrayPool) {
    this.decoders = decoders;
    this.byteBufferDecoder = byteBufferDecoder;
    this.arrayPool = arrayPool;
  }

  @Override
  public boolean handles(Object source, Options options) throws IOException {
    return this.handlesStream((InputStream) source, options);
  }

  @Override
  public Resource decode(Object source, int width, int height, Options options) throws IOException {
    return this.decodeStream((InputStream) source, width, height, options);
  }

  /**
   * Returns null when reading fails instead of throwing. Otherwise the full data sits in memory
   * before decoding, and width, height and options pass unchanged to the byte-buffer decoder.
   */
  public Resource decodeStream(InputStream source, int width, int height, Options options) throws IOException {
    byte[] data = readStreamBytes(source);
    if (data == null) {
      return null;
    }

    ByteBuffer buffer = ByteBuffer.wrap(data);
    return this.byteBufferDecoder.decode(buffer, width, height, options);
  }

  public boolean handlesStream(InputStream source, Options options) throws IOException {
    // The option is checked first, so when animation is disabled the header is never read and the
    // stream is left untouched.
    return !((Boolean) options.get(DecodeOptions.disableAnimation))
        && ImageHeaderParserUtils.getType(this.decoders, source, this.arrayPool) == ImageHeaderParser.ImageType.GIF;
  }

  /**
   * Reads in 16 KB chunks until read returns -1. An IOException throws away any partial data and
   * returns null, and the stream is left open.
   */
  private static byte[] readStreamBytes(InputStream is) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream(16384);

    try {
      byte[] buff = new byte[16384];

      while(true) {
        int n = is.read(buff);
        if (n == -1) {
          bos.flush();
          break;
        }

        bos.write(buff, 0, n);
      }
    } catch (IOException e) {
      if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
        Log.w("StreamGifDecoder", "Error reading data from stream", e);
      }
      return null;
    }

    return bos.toByteArray();
  }
}
