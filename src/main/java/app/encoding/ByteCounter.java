/*
 * Measures the size of written output: getCount reports the running total and no data is ever
 * stored.
 */
package app.encoding;

import java.io.OutputStream;

// Counts the bytes written to it without keeping them.
final class ByteCounter extends OutputStream {
   private long count = 0L;

   @Override
   public void write(int b) {
      ++this.count;
   }

   @Override
   public void write(byte[] b) {
      this.count += (long)b.length;
   }

   @Override
   public void write(byte[] b, int off, int len) {
      // The check on off + len >= 0 catches int overflow; for example, off 1 with len
      // Integer.MAX_VALUE wraps to a negative sum and throws.
      if (off >= 0 && off <= b.length && len >= 0 && off + len <= b.length && off + len >= 0) {
         this.count += (long)len;
      } else {
         throw new IndexOutOfBoundsException();
      }
   }

   long getCount() {
      return this.count;
   }
}
