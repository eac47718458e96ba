/*
 * Tallies a month's done tasks per day of completion in the given zone and returns the tallies as
 * a RhythmCard, or null when fewer than three days have any.
 */
package app.calendar3

import app.card.RhythmCard
import app.tasks.Note2
import java.time.YearMonth
import java.time.ZoneId

object HeatmapBuilder {

    fun buildHeatmap(
        month: YearMonth,
        notes: List<Note2>,
        zone: ZoneId,
    ): RhythmCard? {
        val daysInMonth = month.lengthOfMonth()
        val dailyCount = IntArray(daysInMonth)

        // Duplicate ids count once. Day 1 lands at index 0, and the month filter keeps every index
        // in range.
        notes.asSequence()
            .filter { it.isDoneTask }
            .distinctBy { it.id }
            .mapNotNull { it.taskDateIn(zone) }
            .filter { YearMonth.from(it) == month }
            .forEach { date -> dailyCount[date.dayOfMonth - 1]++ }

        val activeDays = dailyCount.count { it > 0 }
        if (activeDays < 3) return null

        return RhythmCard(month = month, dailyCounts = dailyCount.toList())
    }
}
