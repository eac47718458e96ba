/*
 * A BytesBase whose built content comes from BytesCodec encoding an empty string.
 */
package app.bytes;

final
class EmptyBytesFirst extends BytesBase {

    EmptyBytesFirst(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] buildContent() {
        return BytesCodec.toBytes("");
    }
}
