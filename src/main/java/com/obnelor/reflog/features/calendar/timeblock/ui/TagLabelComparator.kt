/*
 * Orders tags by name without regard to case, lowercasing with the root locale so the order is the
 * same whatever the device language.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import java.util.Comparator
import java.util.Locale
import app.tags.MiniTag

class TagLabelComparator : Comparator<MiniTag> {
    override fun compare(o1: MiniTag, o2: MiniTag): Int {
        val left = o1.name.lowercase(Locale.ROOT)
        val right = o2.name.lowercase(Locale.ROOT)
        return compareValues(left, right)
    }
}
