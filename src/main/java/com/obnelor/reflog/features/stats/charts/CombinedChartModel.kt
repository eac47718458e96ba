/*
 * Holds the data for a combined bar-and-line chart card: entries with their x labels, the
 * aggregation granularity, and the title, subtitle and period texts for its header.
 */
package com.obnelor.reflog.features.stats.charts

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.obnelor.reflog.features.stats.details.StatsGranularity
import v5.TextResource

data class CombinedChartModel(
    val barEntries: List<BarEntry>,
    val lineEntries: List<Entry>,
    val xValues: List<String>,
    val aggregationPeriod: StatsGranularity,
    val title: TextResource,
    val subtitle: TextResource,
    val period: TextResource
)
