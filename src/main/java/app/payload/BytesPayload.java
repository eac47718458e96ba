/*
 * Wraps a caller's byte array; defaultBytes converts an empty string.
 */
package app.payload;

final class BytesPayload extends BasePayload {
   BytesPayload(byte[] bytes) {
      super(bytes);
   }

   @Override
   protected final byte[] defaultBytes() {
      return PayloadUtils.toBytes("");
   }
}
