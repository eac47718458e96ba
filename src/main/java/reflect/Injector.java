/*
 * Joins Keyed and Resolver under one descriptor key, writing values through an Encoder and reading
 * them from a Decoder.
 */
package reflect;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public interface Injector extends Keyed, Resolver {
    @Override
    Object resolve(Decoder decoder);

    @Override
    SerialDescriptor getKey();

    @Override
    void inject(Encoder encoder, Object value);
}
