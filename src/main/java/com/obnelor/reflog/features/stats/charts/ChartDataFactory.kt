/*
 * Each builder wraps the given entries in a data set with an empty label and applies fixed
 * styling. Bars and lines are bound to the left Y axis and draw no value text. Their color comes
 * from the theme's secondary color, and for the line it first passes through scaleHue. The pie set
 * takes its colors from the caller and draws values outside the slices.
 */
package com.obnelor.reflog.features.stats.charts

import android.content.Context
import android.graphics.Typeface
import app.theme2.colorSecondary
import app.ui.dpToPxFloat
import app.ui.scaleHue
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

/**
 * Builds the bar, line and pie chart data sets with a shared styling.
 */
object ChartDataFactory {

    fun createBarDataSet(context: Context, entries: List<BarEntry>): BarDataSet {
        val color = context.colorSecondary
        return BarDataSet(entries, "").apply {
            setColor(color)
            setHighLightColor(color)
            setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT)
            setDrawValues(false)
        }
    }

    fun createLineDataSet(context: Context, entries: List<Entry>): LineDataSet {
        val color = scaleHue(context.colorSecondary)
        return LineDataSet(entries, "").apply {
            setColor(color)
            setHighLightColor(color)
            setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT)
            // Circles and their holes appear only for 15 points or fewer: 14 daily points get
            // circles, 30 do not.
            setDrawCircles(entries.size <= 15)
            setDrawCircleHole(entries.size <= 15)
            setDrawValues(false)
            // 0.8 dp is converted to pixels so the stroke looks the same on any screen density.
            setLineWidth(context.dpToPxFloat(0.8f))
            setCircleColor(color)
            setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        }
    }

    fun createPieDataSet(context: Context, entries: List<PieEntry>, colors: List<Int>): PieDataSet {
        return PieDataSet(entries, "").apply {
            // Colors are applied to the slices in entry order.
            setColors(colors)
            setSliceSpace(2f)
            setSelectionShift(20f)
            // These values shape the leader lines that join each outside label to its slice.
            setValueLinePart1OffsetPercentage(80f)
            setValueLinePart1Length(0.5f)
            setValueLinePart2Length(0.4f)
            setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
            setValueTypeface(Typeface.DEFAULT_BOLD)
            setValueTextSize(12f)
            setValueFormatter(object : com.github.mikephil.charting.formatter.ValueFormatter() {
                // A zero or negative slice gets no label, and positive values are cut to whole
                // numbers, so 3.7 shows as "3".
                override fun getFormattedValue(value: Float): String =
                    if (value <= 0) "" else value.toInt().toString()
            })
        }
    }
}
