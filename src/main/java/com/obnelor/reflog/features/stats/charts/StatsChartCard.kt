/*
 * Shows one SimpleBarChart in a card that holds a combined bar-and-line chart and a total label.
 * The adapter delegate binds each list item through bindCard, which reuses a card cached in the
 * view's tag. bind skips data equal to what was last shown. Otherwise it forwards to updateData,
 * which rebuilds the chart series, the total and the marker's date mode in one pass.
 */
package com.obnelor.reflog.features.stats.charts

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.getTagValue
import app.ui.putTagValue
import app.ui.setVisible
import binding.BinderFactory
import binding.ItemBinder
import com.obnelor.reflog.R
import com.obnelor.reflog.features.stats.details.StatsGranularity
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

open class StatsChartCard(container: ViewGroup) : BaseChartCard(container) {
    private val totalText = container.findViewById<TextView>(R.id.chartcard_total)
    protected val chart = container.findViewById<CombinedChart>(R.id.chartcard_chart)

    /**
     * Holds the last value passed to bind. It is compared by equality, so rebinding with equal
     * data leaves the chart as it is.
     */
    private var lastData: SimpleBarChart? = null
    
    init {
        CombinedChartStyler.applyStyle(context, chart)

        // The marker is installed here so that updateData can later set its granularity mode
        // through a safe cast.
        chart.marker = StatsChartMarker(context)
    }

    fun bind(data: SimpleBarChart) {
        if (lastData == data) {
             return
        }
        lastData = data

        setTexts(data.title, "", data.period)
        
        // The same entries feed both the bar series and the line series, and daily granularity is
        // fixed, so the marker labels single days.
        updateData(data.entries, data.entries, data.xValues, StatsGranularity.DAILY)
    }
    
    fun updateData(
        barEntries: List<BarEntry>,
        lineEntries: List<Entry>,
        formattedX: List<String>,
        aggregation: StatsGranularity,
        isSelection: Boolean = false
    ) {
        val barDataSet = ChartDataFactory.createBarDataSet(context, barEntries)
        val lineDataSet = ChartDataFactory.createLineDataSet(context, lineEntries)

        val lineData = com.github.mikephil.charting.data.LineData(lineDataSet)

        // Calculate total
        val total = barEntries.sumBy { it.y.toInt() }
        // Each y is truncated before summing, so y values 2.7 and 3.6 give a total of 5, not 6.
        totalText.setVisible(true)
        totalText.text = "$total"

        val combinedData = com.github.mikephil.charting.data.CombinedData()
        val barDataCollection = com.github.mikephil.charting.data.BarData(barDataSet)
        // Bar width is measured in x-axis units, so each bar covers half the gap between
        // neighbouring index positions.
        barDataCollection.setBarWidth(0.5f)
        combinedData.setData(barDataCollection)
        combinedData.setData(lineData)
        
        chart.data = combinedData
        
        // Labels are looked up by x index, so formattedX[i] labels the entry at x = i.
        chart.xAxis.setValueFormatter(IndexAxisValueFormatter(formattedX))
        
        // A selection change replays a 400 ms vertical animation, while other updates only redraw.
        if (isSelection) {
             chart.animateY(400)
        } else {
            chart.invalidate()
        }

        (chart.marker as? StatsChartMarker)?.let {
            it.mode = aggregation
        }
    }

    companion object {
        private fun bindCard(view: View, data: SimpleBarChart) {
            // The card is cached in the view's tag so that styling and marker setup run once per
            // view. This also lets lastData skip unchanged rebinds.
            val card = getTagValue(view, "chart_card") as? StatsChartCard ?: StatsChartCard(view as ViewGroup)
            card.bind(data)
            view.putTagValue("chart_card", card)
        }

        fun createAdapterDelegate(): ItemBinder {
            return BinderFactory.createBinderWithoutCreate<SimpleBarChart>(R.layout.stats_bar_chart_view) { view, items, position ->
                val item = items[position] as SimpleBarChart
                bindCard(view, item)
            }
        }
    }
}
