/*
 * Holds the stats page state for a chosen range. Loading starts true, ranges and breakdown start
 * locked, and the breakdown defaults to per-project.
 */
package com.obnelor.reflog.features.statspage

import app.stats.AllTime as AllTimeStats
import app.stats.BreakdownKind
import app.stats.StatsRange2 as StatsRange
import app.stats.StatsSummary

data class StatsPageState(
    val range: StatsRange,
    val loading: Boolean = true,
    val rangesUnlocked: Boolean = false,
    val breakdownUnlocked: Boolean = false,
    val summary: StatsSummary? = null,
    val allTime: AllTimeStats? = null,
    val breakdownKind: BreakdownKind = BreakdownKind.PROJECT
)
