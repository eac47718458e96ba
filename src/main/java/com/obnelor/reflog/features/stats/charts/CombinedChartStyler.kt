/*
 * Gives every `CombinedChart` the same fixed look. It takes text and grid colors from theme
 * attributes and puts the x axis at the bottom. The leading value axis starts at zero and shows no
 * labels for zero, while the trailing axis is styled but its labels are turned off. It styles the
 * legend text and turns off scaling, pinch and drag. The object holds no state, so calling it
 * again on a chart just reapplies the same settings.
 */
package com.obnelor.reflog.features.stats.charts

import android.content.Context
import bb.h_2
import app.res.ColorIds
import com.obnelor.reflog.utils.isRtl
import com.github.mikephil.charting.charts.CombinedChart
import db.f_2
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
            T(h_2.a_2.BOTTOM)
            H(false)
            E(gridColor)
            h(textColor)
            i(10f)
            O(0.5f)
            N(0.5f)
            J(1.0f)
            K(true)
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
            H(false)
            F(0.0f)
            E(gridColor)
            h(textColor)
            i(10f)
            J(1.0f)
            K(true)
            // With this formatter a bar chart of counts shows no "0" label at the axis origin.
            P(ZeroHidingAxisFormatter())
        }

        rightAxis.apply {
            H(false)
            I(false)
            F(0.0f)
            G(false)
            E(gridColor)
            h(textColor)
            i(10f)
        }

        chart.legend.apply {
            h(textColor)
            i(10f)
            g(false)
        }

        // With scaling, pinch and drag all off, the chart always shows its whole data set and
        // cannot be panned.
        chart.setScaleEnabled(false)
        chart.setPinchZoom(false)
        chart.setDragEnabled(false)
    }

    class ZeroHidingAxisFormatter : f_2() {
        /**
         * Values at or below zero get an empty label. Positive values are truncated, not rounded:
         * 2.7 gives "2".
         */
        override fun d(value: Float): String {
            return when {
                value <= 0.0f -> ""
                else -> value.toInt().toString()
            }
        }
    }
}
