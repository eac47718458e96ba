/*
 * Holds the state of the date-paged chart card: bar and line entries with their x-axis labels, a
 * title, and the start and end dates shown between the paging buttons.
 */
package com.obnelor.reflog.features.stats.charts

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import java.time.LocalDate
import v5.TextResource

data class BarChartDateControlModel(
    val entries: List<BarEntry>,
    val lineEntries: List<Entry>,
    val xValues: List<String>,
    val title: TextResource,
    val startDate: LocalDate,
    val endDate: LocalDate
)
