/*
 * Styles a PieChart for the current theme: colours are resolved from the given context on every
 * call, the centre text is bold at size 18, entry labels use size 12, and the description is
 * removed.
 */
package com.obnelor.reflog.features.stats.charts

import android.content.Context
import android.graphics.Typeface
import com.obnelor.reflog.R
import com.github.mikephil.charting.charts.PieChart
import v5.ColorUtils

object PieChartStyler {
    fun applyStyle(context: Context, chart: PieChart) {
        val textColor = ColorUtils.getColor(context, R.attr.primaryTextColor)
        val holeColor = ColorUtils.getColor(context, R.attr.surfaceColor)

        chart.description = null
        chart.holeColor = holeColor
        chart.centerTextColor = textColor
        chart.centerTextSize = 18f
        chart.centerTextTypeface = Typeface.DEFAULT_BOLD
        chart.entryLabelColor = textColor
        chart.entryLabelTextSize = 12f
        chart.legend.setEnabled(false)
    }
}
