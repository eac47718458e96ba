/*
 * A Target that also looks up values through a Resolver and describes values via Keyed.
 */
package reflect;

import kotlinx.serialization.modules.SerializersModule;

public interface Scope extends Target {
    @Override
    SerializersModule getSpec();

    <T> T lookup(Resolver resolver, String string);

    <T> String describe(Keyed keyed, T value);
}
