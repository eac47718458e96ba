/*
 * Holds bar entries, their x-axis labels and plain-text title and period.
 */
package com.obnelor.reflog.features.stats.charts

import com.github.mikephil.charting.data.BarEntry

data class SimpleBarChart(
    val entries: List<BarEntry>,
    val xValues: List<String>,
    val title: String,
    val period: String
)
