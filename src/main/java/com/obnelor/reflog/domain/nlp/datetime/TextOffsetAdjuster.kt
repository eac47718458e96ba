/*
 * Maps an offset in text with spans removed back to the original text by adding the length of each
 * removed span that starts at or before it.
 */
package com.obnelor.reflog.domain.nlp.datetime

object TextOffsetAdjuster {
    fun adjustOffset(offset: Int, removed: List<RemovedSpan>): Int {
        var adjustedOffset = offset

        // Sorting by start matters because each added length can move the offset past a later
        // span: offset 4 with spans at 0 (length 2) and at 5 (length 3) gives 6, then 9.
        for (span in removed.sortedBy { it.start }) {
            if (span.start <= adjustedOffset) {
                adjustedOffset += span.length
            }
        }

        return adjustedOffset
    }
}
