/*
 * Adds the optional cards below the main stats, in this order: project list, habit list, then the
 * all-time card. Each card appears only when its data is present. Both lists get the same range
 * title built from summary.period.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.obnelor.reflog.features.statspage.StatsPageState
import app.stats.StatsSummary
import com.obnelor.reflog.features.statspage.ui.formatRangeTitle as formatRange

internal class StatsColumnsExtraContent(
    private val state: StatsPageState,
    private val callbacks: StatsPageCallbacks,
    private val summary: StatsSummary
) {
    @Composable
    operator fun invoke(`$this$StatsColumns`: ColumnScope) {
        // With no projects the card is left out entirely instead of showing an empty list; the
        // habit list below follows the same rule.
        if (summary.projects.isNotEmpty()) {
            projectListCard(
                summary.projects,
                formatRange(summary.period),
                callbacks.onProjectClick
            )
        }

        if (summary.habits.isNotEmpty()) {
            HabitList(
                summary.habits,
                formatRange(summary.period),
                callbacks.onHabitClick
            )
        }

        // The all-time card is drawn only when state.allTime is non-null, so it depends on page
        // state, not on the summary.
        state.allTime?.let {
            allTimeCard(it)
        }
    }
}
