/*
 * Holds one read of the Stats page's inputs: completions, checklist dates, and the projects, tags
 * and habits looked up by string key.
 */
package com.obnelor.reflog.features.statspage.data

import app.calendar2.HabitIdentity as Habit
import app.sorting.Project
import app.stats.Completion
import app.tags.MiniTag as Tag2
import java.time.LocalDate

data class StatsSnapshot(
    val completions: List<Completion>,
    val checklistDates: List<LocalDate>,
    val projects: Map<String, Project>,
    val tags: Map<String, Tag2>,
    val habits: Map<String, Habit>,
)
