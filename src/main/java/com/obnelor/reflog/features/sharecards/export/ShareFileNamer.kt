package com.obnelor.reflog.features.sharecards.export

import java.time.LocalDate
import java.time.YearMonth

/** File names (without extension) of the exported share cards: plain ASCII, dated. */
object ShareFileNamer {
    fun fileName(weekStart: LocalDate): String = "week_$weekStart"

    fun habitsFileName(month: YearMonth): String = "habits_$month"

    /** The project title is reduced to letters and digits; an empty one leaves just the date. */
    fun projectFileName(title: String, date: LocalDate): String {
        val slug = title.lowercase().replace(Regex("[^\\p{L}\\p{N}]+"), "_").trim('_').take(40)
        return if (slug.isEmpty()) "project_$date" else "project_${slug}_$date"
    }
}
