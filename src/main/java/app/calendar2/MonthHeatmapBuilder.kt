/*
 * Counts completed tasks per day of one month, with dates taken in the given zone, and returns a
 * card only when completions fall on at least three distinct days, otherwise null.
 */
package app.calendar2

import app.dashboard.RhythmCard
import app.tasks.Note2
import java.time.YearMonth
import java.time.ZoneId

object MonthHeatmapBuilder {
    fun buildHeatmap(
        month: YearMonth,
        notes: List<Note2>,
        zone: ZoneId,
    ): RhythmCard? {
        // One slot per day of the month, so a task done on the 1st lands in index 0.
        val counts = IntArray(month.lengthOfMonth())
        notes
            .asSequence()
            .filter { it.isDoneTask() }
            .distinctBy { it.id }
            .mapNotNull { it.taskDate(zone) }
            .filter { YearMonth.from(it) == month }
            .forEach { date -> counts[date.dayOfMonth - 1]++ }
        // A month needs completions on at least three different days.
        if (counts.count { it > 0 } < 3) return null
        return RhythmCard(month, counts.toList())
    }
}
