/*
 * Writes a value to an Encoder under a SerialDescriptor key.
 */
package reflect;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Encoder;

public interface Keyed {
    SerialDescriptor getKey();

    void inject(Encoder encoder, Object value);
}
