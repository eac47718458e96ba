/*
 * Bundles one habit's stats with its optional repeating template and optional project.
 */
package com.obnelor.reflog.features.statspage.data

import app.sorting.Project
import app.repeating.RepeatingTask2
import app.stats.HabitStats

data class HabitStatsData(
    val stats: HabitStats,
    val template: RepeatingTask2?,
    val project: Project?,
)
