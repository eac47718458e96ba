/*
 * Holds the habit stats screen's immutable UI state. It starts loading with no data and history
 * locked, with the calendar year current at construction selected.
 */
package com.obnelor.reflog.features.statspage

import com.obnelor.reflog.features.statspage.data.HabitStatsData
import java.time.LocalDate

data class HabitStatsState(
    val loading: Boolean = true,
    val data: HabitStatsData? = null,
    val historyUnlocked: Boolean = false,
    val selectedYear: Int = LocalDate.now().year,
)
