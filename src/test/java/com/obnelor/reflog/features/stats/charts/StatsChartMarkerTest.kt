package com.obnelor.reflog.features.stats.charts

import android.widget.TextView
import com.github.mikephil.charting.data.Entry
import com.obnelor.reflog.R
import com.obnelor.reflog.features.stats.details.StatsGranularity
import com.obnelor.reflog.utils.LocalizedDateFormats
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDate

/** The chart marker's label: a week is shown as its seven-day span; an entry without a date clears only the date. */
@RunWith(RobolectricTestRunner::class)
class StatsChartMarkerTest {

    @Test
    fun weeklyShowsSpanAndMissingDateClearsOnlyDate() {
        val context = RuntimeEnvironment.getApplication()
        LocalizedDateFormats.initialize(context)
        val formats = LocalizedDateFormats.getInstance()
        val marker = StatsChartMarker(context).apply { mode = StatsGranularity.WEEKLY }
        val start = LocalDate.of(2024, 3, 4)

        marker.refreshContent(Entry(0f, 2.9f, start), null)
        val date = marker.requireViewById<TextView>(R.id.chart_marker_date)
        val count = marker.requireViewById<TextView>(R.id.count)
        assertEquals("${formats.formatMonthDay(start)} - ${formats.formatMonthDay(start.plusDays(6))}", date.text.toString())
        assertEquals("2", count.text.toString())

        marker.refreshContent(Entry(1f, 5f), null)
        assertEquals("", date.text.toString())
        assertEquals("2", count.text.toString())
    }
}
