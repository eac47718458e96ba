/*
 * Presents an enum constant array as a read-only list and answers lookups by ordinal and identity
 * instead of scanning.
 */
package enums

import java.io.Serializable

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int get() = entries.size
    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }
    /**
     * Requires each constant to sit at its ordinal: for entries A, B, C, B has ordinal 1 and
     * entries[1] === B, so it is found.
     */
    override fun contains(element: E): Boolean {
        // Check by ordinal rather than equals().
        return entries.getOrNull(element.ordinal) === element
    }
    override fun indexOf(element: E): Int {
        // Check by ordinal rather than equals().
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }
    /**
     * Matches indexOf because a constant can only be found at its ordinal.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)
}
