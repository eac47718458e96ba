/*
 * Gives every `CombinedChart` the same fixed look. It takes text and grid colors from theme
 * attributes and puts the x axis at the bottom. The leading value axis starts at zero and shows no
 * labels for zero, while the trailing axis is styled but its labels are turned off. It styles the
 * legend text and turns off scaling, pinch and drag. The object holds no state, so calling it
 * again on a chart just reapplies the same settings.
 */
package com.obnelor.reflog.features.stats.charts

import android.content.Context
import com.github.mikephil.charting.components.XAxis
import com.obnelor.reflog.R.attr as ColorIds
import com.obnelor.reflog.utils.isRtl
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.formatter.ValueFormatter
import v5.ColorUtils

object CombinedChartStyler {

    fun applyStyle(context: Context, chart: CombinedChart) {
        val textColor = ColorUtils.getAttrColor(context, ColorIds.text_color)
        val gridColor = ColorUtils.getAttrColorWithAlpha(context, ColorIds.grid_color, 150)
        val isRtl = context.isRtl()

        chart.setDescription(null)
        chart.setDrawValueAboveBar(false)
        chart.setDrawGridBackground(false)

        chart.xAxis.apply {
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setDrawGridLines(false)
            setGridColor(gridColor)
            setTextColor(textColor)
            setTextSize(10f)
            setSpaceMin(0.5f)
            setSpaceMax(0.5f)
            setGranularity(1.0f)
            setGranularityEnabled(true)
        }

        // In RTL the right axis is the leading one, so `leftAxis` and `rightAxis` here mean
        // leading and trailing, not physical sides.
        val leftAxis = if (isRtl) {
            chart.axisRight
        } else {
            chart.axisLeft
        }

        val rightAxis = if (isRtl) {
            chart.axisLeft
        } else {
            chart.axisRight
        }

        leftAxis.apply {
            setDrawGridLines(false)
            setAxisMinimum(0.0f)
            setGridColor(gridColor)
            setTextColor(textColor)
            setTextSize(10f)
            setGranularity(1.0f)
            setGranularityEnabled(true)
            // With this formatter a bar chart of counts shows no "0" label at the axis origin.
            setValueFormatter(ZeroHidingAxisFormatter())
        }

        rightAxis.apply {
            setDrawGridLines(false)
            setDrawLabels(false)
            setAxisMinimum(0.0f)
            setDrawAxisLine(false)
            setGridColor(gridColor)
            setTextColor(textColor)
            setTextSize(10f)
        }

        chart.legend.apply {
            setTextColor(textColor)
            setTextSize(10f)
            setEnabled(false)
        }

        // With scaling, pinch and drag all off, the chart always shows its whole data set and
        // cannot be panned.
        chart.setScaleEnabled(false)
        chart.setPinchZoom(false)
        chart.setDragEnabled(false)
    }

    class ZeroHidingAxisFormatter : ValueFormatter() {
        /**
         * Values at or below zero get an empty label. Positive values are truncated, not rounded:
         * 2.7 gives "2".
         */
        override fun getFormattedValue(value: Float): String {
            return when {
                value <= 0.0f -> ""
                else -> value.toInt().toString()
            }
        }
    }
}
