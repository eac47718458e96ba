/*
 * Builds line and pie data sets straight from ChartDataSetFactory with the application context,
 * and checks one setting on each.
 */
package com.obnelor.reflog.features.stats.charts

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The stats charts' data sets: point circles only on short series, pie labels hide empty slices. */
@RunWith(RobolectricTestRunner::class)
class ChartDataSetFactoryTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun circlesOnlyUpToFifteenPoints() {
        // 15 and 16 entries sit on either side of the limit: circles stay on at 15 points and are
        // off at 16.
        val short = ChartDataSetFactory.createLineDataSet(context, List(15) { Entry(it.toFloat(), 1f) })
        val long = ChartDataSetFactory.createLineDataSet(context, List(16) { Entry(it.toFloat(), 1f) })
        assertEquals(true, short.isDrawCirclesEnabled)
        assertEquals(false, long.isDrawCirclesEnabled)
    }

    @Test
    fun pieLabelsHideZeroAndTruncate() {
        val set = ChartDataSetFactory.createPieDataSet(context, listOf(PieEntry(3.9f)), listOf(1))
        // Zero formats as empty text, and 3.9 formats as 3, so the value is cut to its whole part,
        // not rounded.
        assertEquals("", set.valueFormatter.getFormattedValue(0f))
        assertEquals("3", set.valueFormatter.getFormattedValue(3.9f))
    }
}
