/*
 * Holds one shared instance in a public, static, nullable and unsynchronized field.
 */
package holder;

import org.jetbrains.annotations.Nullable;

/** Static slot holding a shared instance. */
public abstract class ComponentHolder {
    @Nullable public static ComponentHolder instance;
}
