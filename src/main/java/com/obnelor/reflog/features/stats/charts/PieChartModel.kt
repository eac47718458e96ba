/*
 * Holds a pie chart's entries, colours and x labels with unresolved title, subtitle and period
 * texts.
 */
package com.obnelor.reflog.features.stats.charts

import com.github.mikephil.charting.data.PieEntry
import v5.TextResource

data class PieChartModel(
    val entries: List<PieEntry>,
    val colors: List<Int>,
    val xValues: List<String>,
    val title: TextResource,
    val subtitle: TextResource,
    val period: TextResource
)
