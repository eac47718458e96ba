/*
 * Binds a SimpleBarChart to a stats card whose CombinedChart draws the same entries both as bars
 * and as a line, shows their summed total and keeps the marker's granularity in step. The
 * companion binder keeps one holder per card view in a tag, so the styling and marker setup in
 * init run once per view. bind returns early when the data hasn't changed.
 */
package com.obnelor.reflog.features.stats.charts

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.mikephil.charting.data.BarData as a_2
import com.github.mikephil.charting.data.BarEntry as c_2
import com.github.mikephil.charting.data.CombinedData as k_2
import com.github.mikephil.charting.data.Entry as m_2
import com.github.mikephil.charting.data.LineData as n_2
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.stats.details.StatsGranularity
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter as e_2
import v5.getTag
import v5.setTag
import app.ui.setVisible
import y5.AdapterDelegate
import y5.AdapterDelegate2

open class ChartCardHolder(container: ViewGroup) : BaseChartCard(container) {
    private val totalView = container.findViewById<TextView>(ViewIds.totalText)
    private var data: SimpleBarChart? = null
    protected val chart = container.findViewById<CombinedChart>(ViewIds.chart)

    init {
        CombinedChartStyler.applyStyle(context, chart)
        chart.marker = ChartMarkerView(context)
    }

    fun bind(data: SimpleBarChart) {
        // SimpleBarChart is a data class, so an instance equal by value, not only the same object,
        // returns before the chart is rebuilt.
        if (this.data == data) {
            return
        }

        this.data = data
        // Passing an empty subtitle hides it, since setTexts shows it only when it isn't blank.
        setTexts(data.title, "", data.period)
        updateData(
            barEntries = data.entries,
            lineEntries = data.entries,
            formattedX = data.xValues,
            aggregation = StatsGranularity.DAILY
        )
    }

    fun updateData(
        barEntries: List<c_2>,
        lineEntries: List<m_2>,
        formattedX: List<String>,
        aggregation: StatsGranularity,
        animate: Boolean = false
    ) {
        val barSet = ChartDataSetFactory.createBarDataSet(context, barEntries)
        val lineSet = ChartDataSetFactory.createLineDataSet(context, lineEntries)

        val lineData = n_2(lineSet)
        val barData = a_2(barSet)
        barData.setBarWidth(0.5f)

        val combinedData = k_2()
        combinedData.setData(barData)
        combinedData.setData(lineData)

        // Each entry's c() is truncated before adding, so 2.7 and 3.9 give 2 + 3 = 5, not 6.
        var total = 0
        barEntries.forEach {
            total += it.y.toInt()
        }

        setVisible(totalView, true)
        totalView.text = total.toString()

        chart.data = combinedData
        chart.xAxis.setValueFormatter(e_2(formattedX))

        if (animate) {
            chart.animateY(400)
        } else {
            chart.invalidate()
        }

        // Set after the data so the next highlighted entry's label uses this aggregation; bind
        // always passes DAILY.
        val marker = chart.marker
        if (marker is ChartMarkerView) {
            marker.mode = aggregation
        }
    }

    companion object {
        private fun bind(view: View, data: SimpleBarChart) {
            // A view with no stored holder gets a new one, which is then saved under the same tag
            // for reuse.
            var holder = getTag(view, "chart_card") as? ChartCardHolder
            if (holder == null) {
                holder = ChartCardHolder(view as ViewGroup)
            }
            holder.bind(data)
            setTag(view, "chart_card", holder)
        }

        fun createBinder(): AdapterDelegate {
            return AdapterDelegate2.create(LayoutIds.stats_chart_card, SimpleBarChart::class) { view, items, position ->
                bind(view, items[position] as SimpleBarChart)
            }
        }
    }
}
