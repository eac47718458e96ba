/*
 * Produces an object from a Decoder and is identified by a SerialDescriptor key.
 */
package reflect;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;

public interface Resolver {
    Object resolve(Decoder decoder);

    SerialDescriptor getKey();
}
