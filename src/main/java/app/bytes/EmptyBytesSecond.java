/*
 * Supplies BytesBase with content that BytesCodec encodes from an empty string.
 */
package app.bytes;

final
class EmptyBytesSecond extends BytesBase {

    EmptyBytesSecond(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] buildContent() {
        return BytesCodec.toBytes("");
    }
}
