package image.decoder;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import z4.v_2;

public class StreamGifDecoder implements x4.j_2 {

  private final List<ImageHeaderParser> decoders;
  private final x4.j_2 byteBufferDecoder;
  private final a5.b_2 arrayPool;

  public StreamGifDecoder(List<ImageHeaderParser> decoders, x4.j_2 byteBufferDecoder, a5.b_2 arrayPool) {
    this.decoders = decoders;
    this.byteBufferDecoder = byteBufferDecoder;
    this.arrayPool = arrayPool;
  }

  @Override
  public boolean a(Object source, x4.h_2 options) throws IOException {
    return this.handlesStream((InputStream) source, options);
  }

  @Override
  public v_2 b(Object source, int width, int height, x4.h_2 options) throws IOException {
    return this.decodeStream((InputStream) source, width, height, options);
  }

  public v_2 decodeStream(InputStream source, int width, int height, x4.h_2 options) throws IOException {
    // The whole stream is buffered in memory before decoding; a read failure yields null instead
    // of a decoded result.
    byte[] data = readStreamBytes(source);
    if (data == null) {
      return null;
    }

    ByteBuffer buffer = ByteBuffer.wrap(data);
    return this.byteBufferDecoder.b(buffer, width, height, options);
  }

  public boolean handlesStream(InputStream source, x4.h_2 options) throws IOException {
    // The flag is checked first, so when animation is disabled the stream's header is never
    // parsed.
    return !((Boolean) options.c(DecodeOptions.disableAnimation))
        && ImageHeaderParserUtils.getType(this.decoders, source, this.arrayPool) == ImageHeaderParser.ImageType.GIF;
  }

  /**
   * Reads to end of stream in 16384-byte chunks. An empty stream gives an empty array, an
   * IOException gives null, and the stream is not closed here.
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
      // Priority 5 is Log.WARN, so the warning is written only when that level is loggable for
      // this tag.
      if (Log.isLoggable("StreamGifDecoder", 5)) {
        Log.w("StreamGifDecoder", "Error reading data from stream", e);
      }
      return null;
    }

    return bos.toByteArray();
  }
}
