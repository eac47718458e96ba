/*
 * Wraps a pie chart card: the constructor finds the chart and styles it once, then bind turns
 * entries and colors into chart data and redraws.
 */
package com.obnelor.reflog.features.stats.charts

import android.view.ViewGroup
import com.github.mikephil.charting.data.PieEntry
import com.obnelor.reflog.R
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData

class PieChartCard(container: ViewGroup): BaseChartCard(container) {

    private val chart: PieChart = container.requireViewById(R.id.chart)

    init {
        PieChartStyler.applyStyle(context, chart)
    }

    fun bind(entries: List<PieEntry>, colors: List<Int>) {
        val set = ChartDataSetFactory.createPieDataSet(context, entries, colors)
        val data = PieData(set)
        chart.data = data
        // Redraws so the newly assigned data shows at once.
        chart.invalidate()
    }
}
