package app.calendar2

import app.dashboard.RhythmCard
import app.tasks.Note2
import xk.p_2
import xk.q_2

object MonthHeatmapBuilder {
    fun buildHeatmap(
        month: p_2,
        notes: List<Note2>,
        zone: q_2,
    ): RhythmCard? {
        // One counter for each day of the month.
        val counts = IntArray(month.lengthOfMonth())
        notes
            .asSequence()
            .filter { it.isDoneTask() }
            .distinctBy { it.noteId() }
            .mapNotNull { it.taskDate(zone) }
            .filter { p_2.s(it) == month }
            .forEach { date -> counts[date.E() - 1]++ }
        // A month needs completions on at least three different days.
        if (counts.count { it > 0 } < 3) return null
        // The list is as long as the month, with zero for days without completions.
        return RhythmCard(month, counts.toList())
    }
}
