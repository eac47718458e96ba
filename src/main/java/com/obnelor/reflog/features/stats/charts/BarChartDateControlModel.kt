/*
 * Holds the state of the date-paged chart card: bar and line entries with their x-axis labels, a
 * title, and the start and end dates shown between the paging buttons.
 */
package com.obnelor.reflog.features.stats.charts

import com.github.mikephil.charting.data.BarEntry as c_2
import com.github.mikephil.charting.data.Entry as m_2
import java.time.LocalDate
import v5.TextResource

data class BarChartDateControlModel(
    val entries: List<c_2>,
    val lineEntries: List<m_2>,
    val xValues: List<String>,
    val title: TextResource,
    val startDate: LocalDate,
    val endDate: LocalDate
)
