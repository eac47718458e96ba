/*
 * Holds two tests around the stats charts. The first feeds a weekly StatsChartMarker two entries
 * and reads its date and count views. The second builds a LinearLayout with the four view ids
 * TaskListCard looks up. It taps that layout's share button and records which thread the card is
 * drawn on.
 */
package com.obnelor.reflog.features.stats.charts

import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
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
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.threeten.bp.LocalDate

/** The chart marker's label: a week is shown as its seven-day span; an entry without a date clears only the date. */
@RunWith(RobolectricTestRunner::class)
class StatsChartMarkerTest {

    @Test
    fun weeklyShowsSpanAndMissingDateClearsOnlyDate() {
        val context = RuntimeEnvironment.getApplication()
        // getInstance is read only after initialize; here it builds the expected date text.
        LocalizedDateFormats.initialize(context)
        val formats = LocalizedDateFormats.getInstance()
        val marker = StatsChartMarker(context).apply { mode = StatsGranularity.WEEKLY }
        val start = LocalDate.of(2024, 3, 4)

        // The entry's data is the week's start, 2024-03-04; plus 6 days gives the span's end,
        // 2024-03-10. A y of 2.9 shows as 2.
        marker.refreshContent(Entry(0f, 2.9f, start), null)
        val date = marker.requireViewById<TextView>(R.id.chart_marker_date)
        val count = marker.requireViewById<TextView>(R.id.count)
        assertEquals("${formats.formatMonthDay(start)} - ${formats.formatMonthDay(start.plusDays(6))}", date.text.toString())
        assertEquals("2", count.text.toString())

        // An entry without data clears the date text, while the count view keeps the earlier 2
        // even though y is 5.
        marker.refreshContent(Entry(1f, 5f), null)
        assertEquals("", date.text.toString())
        assertEquals("2", count.text.toString())
    }

    @Test
    fun sharingDrawsTheCardOnTheMainThread() {
        val context = RuntimeEnvironment.getApplication()
        var drawnOn: Thread? = null
        val card = object : LinearLayout(context) {
            // Overriding draw records the thread that draws the card.
            override fun draw(canvas: Canvas) { drawnOn = Thread.currentThread(); super.draw(canvas) }
        }
        listOf(R.id.title_text, R.id.subtitle_text, R.id.period_text, R.id.share_button).forEach { card.addView(TextView(context).apply { id = it }) }
        // Measuring at exactly 100x100 gives the card a nonzero size to draw.
        card.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        TaskListCard(card).let { card.requireViewById<View>(R.id.share_button).performClick() }
        // Polls up to 200 times. Each pass advances the main looper by 50 ms, swallowing any
        // exception, then sleeps 10 ms so that work on other threads can post back. The polling
        // stops once a draw has been seen.
        repeat(200) { if (drawnOn == null) { runCatching { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }; Thread.sleep(10) } }
        assertEquals(Looper.getMainLooper().thread, drawnOn)
    }
}
