/*
 * Chooses a color for an item. It tries an explicit project color first, then the first parsable
 * tag color with tags sorted by name, and finally a palette color picked from a hash of the id, so
 * the same id always gets the same fallback color.
 */
package app.calendar

import app.calendar2.parseColor
import app.dashboard.DefaultPalette
import app.tags.MiniTag as Tag2

/** Assigns palette colors by hashing ids. */
class ColorPicker(
    private val palette: List<Long> = DefaultPalette.colors()
) {
    fun colorFor(id: String): Long {
        val hash = fnv1aHash(id)
        val size = palette.size.toUInt()
        // Converting to UInt keeps the index non-negative: a hash of -1 becomes 4294967295, which
        // with 8 colors gives index 7. The palette must be non-empty, since modulo by zero throws.
        return palette[((hash.toUInt()) % size).toInt()]
    }

    /** Uses the project color, falling back to tag colors in name order, then the id color. */
    fun resolveColor(id: String, projectColor: String?, tags: Collection<Tag2>): Long {
        parseColor(projectColor)?.let { return it }
        sortTagsByName(tags).forEach { tag ->
            parseColor(tag.color)?.let { return it }
        }
        return colorFor(id)
    }

    companion object {
        fun fnv1aHash(value: String): Int {
            var hash: Int = 2166136261.toInt()
            // Each UTF-8 byte is XORed in as an unsigned value and the hash is then multiplied;
            // Int overflow wraps silently.
            value.toByteArray(Charsets.UTF_8).forEach { b ->
                hash = hash xor (b.toInt() and 0xff)
                hash *= 16777619
            }
            return hash
        }

        fun sortTagsByName(tags: Collection<Tag2>): List<Tag2> {
            return tags.sortedWith(TagOrderComparator(TagNameComparator()))
        }

        private class TagNameComparator : Comparator<Tag2> {
            override fun compare(left: Tag2, right: Tag2): Int {
                return left.name.lowercase().compareTo(right.name.lowercase())
            }
        }

        private class TagOrderComparator(private val base: Comparator<Tag2>) : Comparator<Tag2> {
            override fun compare(left: Tag2, right: Tag2): Int {
                val byName = base.compare(left, right)
                if (byName != 0) {
                    return byName
                }
                // Tags whose names are equal ignoring case are ordered by id, so the chosen tag
                // color does not depend on the order the collection gives.
                return compareValues(left.id, right.id)
            }
        }
    }
}
