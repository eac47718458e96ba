package app.stats

import java.time.DayOfWeek
import java.time.LocalDate

object WorkspaceStatsBuilder {

  /**
   * Last-7-day stats. Pure: caller supplies the completion dates, checklist
   * activity dates, and `today`. Returns null when there are no completions
   * in the period.
   */
  fun build(
    completions: List<LocalDate>,
    checklistDates: List<LocalDate>,
    today: LocalDate,
    weekStart: DayOfWeek = DayOfWeek.MONDAY
  ): WorkspaceStats? {
    val last7 = StatsRange2.create(StatsRange.LAST_7, today)
    val inWeek = completions.filter { last7.contains(it) }
    // Returns null even when checklist activity exists in the week.
    if (inWeek.isEmpty()) return null
    val completed = inWeek.size
    // The empty check only skips the scan; checklist dates use the same seven-day window.
    val checklist = if (checklistDates.isEmpty()) 0 else checklistDates.count { last7.contains(it) }
    // Buckets are built from the in-window dates only.
    val buckets = SummaryBuilder.countByDay(last7, inWeek, weekStart = weekStart)
    return WorkspaceStats(completed, checklist, buckets)
  }
}
