/*
 * Picks a color for an item in a fixed order: first a project color that parseColor accepts, then
 * the first parseable tag color in name order, and otherwise a palette slot chosen by hashing the
 * id. The hash and the tag order depend only on their inputs, so the same id and tags always give
 * the same color.
 */
package app.calendar2

import app.dashboard.DefaultPalette
import app.tags.MiniTag
import java.util.Locale

class ColorPalette(private val palette: List<Long> = DefaultPalette.colors()) {
    fun colorFor(id: String): Long {
        // The signed hash is reinterpreted as unsigned before the modulo, so a negative hash still
        // gives an index from 0 to palette.size - 1. An empty palette makes the modulo throw.
        val index = fnv1aHash(id)
            .let { value -> value.toUInt() % palette.size.toUInt() }
            .toInt()
        return palette[index]
    }

    fun resolveColor(id: String, projectColor: String?, tags: Collection<MiniTag>): Long {
        return parseColor(projectColor)
            ?: sortedTags(tags).firstNotNullOfOrNull { parseColor(it.color) }
            ?: colorFor(id)
    }

    companion object {
        fun fnv1aHash(value: String): Int {
            // This is 32-bit FNV-1a over the UTF-8 bytes. Each byte is masked to 0..255 so it is
            // not sign-extended, and Int overflow on the multiply keeps the hash at 32 bits.
            return value.toByteArray(Charsets.UTF_8).fold(0x811C9DC5.toInt()) { hash, byte ->
                (hash xor (byte.toInt() and 0xFF)) * 0x01000193
            }
        }

        fun sortedTags(tags: Collection<MiniTag>) = tags.sortedWith(TagTieBreakComparator(TagNameComparator()))

        class TagNameComparator : Comparator<MiniTag> {
            override fun compare(left: MiniTag, right: MiniTag): Int {
                return compareValues(
                    left.name.lowercase(Locale.ROOT),
                    right.name.lowercase(Locale.ROOT)
                )
            }
        }

        /**
         * Tags with the same case-insensitive name, such as "Work" and "work", are ordered by id,
         * which keeps the first-tag choice stable.
         */
        class TagTieBreakComparator(
            private val comparator: Comparator<MiniTag>
        ) : Comparator<MiniTag> {
            override fun compare(left: MiniTag, right: MiniTag): Int {
                val ordering = comparator.compare(left, right)
                return if (ordering != 0) {
                    ordering
                } else {
                    compareValues(left.id, right.id)
                }
            }
        }
    }
}
