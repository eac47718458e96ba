/*
 * Builds styled data sets for the charts. Bar and line colors come from the theme's primary color,
 * with the line using a color derived from it. Pie slices use the colors the caller passes, and
 * their value labels go through a formatter that hides zero and negative values. Each factory call
 * returns a new data set.
 */
package com.obnelor.reflog.features.stats.charts

import app.theme.ThemeColors
import android.content.Context
import android.graphics.Typeface
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import v5.ColorUtils
import v5.DimensionUtils

object ChartDataSetFactory {

    fun createBarDataSet(context: Context, entries: List<BarEntry>): BarDataSet {
        val color = ThemeColors.primaryColor(context)
        return BarDataSet(entries, "").apply {
            setColor(color)
            setHighLightColor(color)
            setAxisDependency(YAxis.AxisDependency.LEFT)
            setDrawValues(false)
        }
    }

    fun createLineDataSet(context: Context, entries: List<Entry>): LineDataSet {
        val color = ColorUtils.deriveColor(ThemeColors.primaryColor(context))
        return LineDataSet(entries, "").apply {
            setColor(color)
            setHighLightColor(color)
            setAxisDependency(YAxis.AxisDependency.LEFT)
            // These two options are on only for short series: 15 entries turn them on, 16 or more
            // turn them off.
            setDrawCircles(entries.size <= 15)
            setDrawCircleHole(entries.size <= 15)
            setDrawValues(false)
            // The 0.8 dp width is converted to pixels for the current screen density.
            setLineWidth(DimensionUtils.dpToPx(context, 0.8f))
            setCircleColor(color)
            setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        }
    }

    fun createPieDataSet(context: Context, entries: List<PieEntry>, colors: List<Int>): PieDataSet {
        return PieDataSet(entries, "").apply {
            setColors(colors)
            setSliceSpace(2f)
            setSelectionShift(20f)
            setValueLinePart1OffsetPercentage(80f)
            setValueLinePart1Length(0.5f)
            setValueLinePart2Length(0.4f)
            setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
            setValueTypeface(Typeface.DEFAULT_BOLD)
            setValueTextSize(12f)
            setValueFormatter(ZeroHidingValueFormatter())
        }
    }

    class ZeroHidingValueFormatter : ValueFormatter() {
        /**
         * An empty slice (0) shows no label, and fractional values are truncated: 3.9 gives "3".
         */
        override fun getFormattedValue(value: Float): String? {
            return when {
                value <= 0.0f -> ""
                else -> value.toInt().toString()
            }
        }
    }
}
