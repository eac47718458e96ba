/*
 * Lays out the main stats column in a fixed order: summary card, bar chart, then the breakdown
 * section. It takes data from the summary, the breakdown kind and unlock flag from state, and
 * every handler from callbacks.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.obnelor.reflog.features.statspage.StatsPageState
import app.stats.StatsSummary

internal class StatsColumnsContent(
    private val state: StatsPageState,
    private val callbacks: StatsPageCallbacks,
    private val summary: StatsSummary
) {
    @Composable
    operator fun invoke(`$this$StatsColumns`: ColumnScope) {
        summaryCard(summary)
        barChart(summary, callbacks.onChartBarClick)
        // The third argument is the inverse of state.isUnlocked, so it is true while the page is
        // locked.
        statsBreakdownSection(
            summary,
            state.breakdownKind,
            !state.isUnlocked,
            callbacks.onBreakdownKindSelect,
            callbacks.onUnlockClick,
            callbacks.onProjectClick,
            callbacks.onTagClick
        )
    }
}
