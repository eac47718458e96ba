package com.obnelor.reflog.features.stats.charts

import android.content.Context
import android.graphics.Typeface
import app.theme2.colorSecondary
import app.ui.dpToPxFloat
import app.ui.scaleHue
import bb.b_2
import bb.c_2
import bb.m_2
import bb.o_2
import bb.s_2
import bb.t_2

/**
 * Builds the bar, line and pie chart data sets with a shared styling.
 */
object ChartDataFactory {

    fun createBarDataSet(context: Context, entries: List<c_2>): b_2 {
        val color = context.colorSecondary
        return b_2(entries, "").apply {
            y0(color)
            J0(color)
            x0(ab.i_2.a_2.LEFT)
            A0(false)
        }
    }

    fun createLineDataSet(context: Context, entries: List<m_2>): o_2 {
        // The hue is shifted from the bar colour so the line stays distinct from the bars.
        val color = context.colorSecondary.scaleHue()
        return o_2(entries, "").apply {
            y0(color)
            J0(color)
            x0(ab.i_2.a_2.LEFT)
            // These two flags are on only for 15 entries or fewer. For example, 14 entries turns
            // them on and 30 turns them off.
            N0(entries.size <= 15)
            O0(entries.size <= 15)
            A0(false)
            K0(context.dpToPxFloat(0.8f))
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
            // Same rule as the axis labels: slices at or below zero stay unlabelled, and others
            // are truncated to whole numbers.
            s(object : cb.f_2() {
                override fun d(value: Float): String =
                    if (value <= 0) "" else value.toInt().toString()
            })
        }
    }
}
