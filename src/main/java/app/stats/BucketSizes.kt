package app.stats

import java.time.LocalDate

/**
 * Coarse milestone thresholds ("Reached 100 tasks at X"). Counts below 100
 * produce no milestone.
 */
object BucketSizes {

    /** The ordered milestone size ladder. */
    private val sizes: List<Int> = listOf(100, 250, 500)

    /**
     * Largest bucket size ≤ [count]. Below 1000 the ladder runs 100/250/500;
     * from 1000 up it rounds down to a multiple of 1000. Below 100 returns null.
     */
    fun bucketSizeFor(count: Int): Int? {
        // Integer division floors to a whole thousand, so 2750 gives 2000.
        if (count >= 1000) return (count / 1000) * 1000
        return sizes.lastOrNull { it <= count }
    }

    /**
     * Chronologically sorted completion dates → the largest bucket the list has
     * passed plus the date the size-th item landed on. Dates can collide (many
     * completed the same day); the index is the count rank, not the date.
     */
    fun pickSample(sortedDates: List<LocalDate>): PassedMilestone? {
        val size = bucketSizeFor(sortedDates.size) ?: return null
        // size is at most the list length, so size - 1 is in bounds; 260 dates pick index 249.
        return PassedMilestone(threshold = size, date = sortedDates[size - 1])
    }
}
