/*
 * Exposes the SerializersModule that an implementation works against.
 */
package reflect;

import kotlinx.serialization.modules.SerializersModule;

public interface Target {
    SerializersModule getSpec();
}
