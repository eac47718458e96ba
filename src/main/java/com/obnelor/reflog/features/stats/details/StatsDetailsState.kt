/*
 * Immutable snapshot published by the stats view model; initialized turns true once the first
 * chart load finishes.
 */
package com.obnelor.reflog.features.stats.details

import com.obnelor.reflog.features.stats.charts.ChartData
import com.obnelor.reflog.features.stats.charts.TagsChartData

data class StatsDetailsState(
    val initialized: Boolean = false,
    val chart1: ChartData? = null,
    val tagsChart: TagsChartData? = null,
    val range: DateRange? = null
)
