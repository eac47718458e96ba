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
import bb.i_2
import cb.b_2
import cb.c_2
import cb.m_2
import cb.o_2
import cb.s_2
import cb.t_2
import db.f_2
import v5.ColorUtils
import v5.DimensionUtils

object ChartDataSetFactory {

    fun createBarDataSet(context: Context, entries: List<c_2>): b_2 {
        val color = ThemeColors.primaryColor(context)
        return b_2(entries, "").apply {
            y0(color)
            J0(color)
            x0(i_2.a_2.LEFT)
            A0(false)
        }
    }

    fun createLineDataSet(context: Context, entries: List<m_2>): o_2 {
        val color = ColorUtils.deriveColor(ThemeColors.primaryColor(context))
        return o_2(entries, "").apply {
            y0(color)
            J0(color)
            x0(i_2.a_2.LEFT)
            // These two options are on only for short series: 15 entries turn them on, 16 or more
            // turn them off.
            N0(entries.size <= 15)
            O0(entries.size <= 15)
            A0(false)
            // The 0.8 dp width is converted to pixels for the current screen density.
            K0(DimensionUtils.dpToPx(context, 0.8f))
            M0(color)
            P0(o_2.a_2.HORIZONTAL_BEZIER)
        }
    }

    fun createPieDataSet(context: Context, entries: List<t_2>, colors: List<Int>): s_2 {
        return s_2(entries, "").apply {
            z0(colors)
            L0(2f)
            K0(20f)
            N0(80f)
            M0(0.5f)
            O0(0.4f)
            P0(s_2.a_2.OUTSIDE_SLICE)
            C0(Typeface.DEFAULT_BOLD)
            B0(12f)
            d(ZeroHidingValueFormatter())
        }
    }

    class ZeroHidingValueFormatter : f_2() {
        /**
         * An empty slice (0) shows no label, and fractional values are truncated: 3.9 gives "3".
         */
        override fun d(value: Float): String? {
            return when {
                value <= 0.0f -> ""
                else -> value.toInt().toString()
            }
        }
    }
}
