/*
 * Gives a mutable set of map entries a typed entry API: membership and removal take any object,
 * return false for non-entries and pass real entries to subclass hooks.
 */
package app.collections

internal abstract class MapEntrySet: AbstractMutableSet<Any?>() {
    final override fun contains(element: Any?): Boolean {
        if (element !is Map.Entry<*, *>) return false
        // Key and value types are erased at runtime, so this cast succeeds once the is-check
        // passes.
        return containsEntry(element as Map.Entry<Any?, Any?>)
    }

    fun containsEntry(element: Map.Entry<Any?, Any?>) = hasEntry(element)
    internal abstract fun hasEntry(element: Map.Entry<Any?, Any?>): Boolean

    final override fun remove(element: Any?): Boolean {
        if (element !is Map.Entry<*, *>) return false
        return removeEntry(element)
    }

    internal abstract fun removeEntry(element: Map.Entry<Any?, Any?>): Boolean
}
