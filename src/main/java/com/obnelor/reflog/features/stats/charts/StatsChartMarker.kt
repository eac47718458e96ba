/*
 * Draws a marker popup beside a highlighted chart entry, showing the entry's date and its value as
 * a whole number. The date comes from the entry's data field, which must hold a LocalDate. How the
 * date is written depends on mode, which StatsChartCard sets on each update, so mode must match
 * how the entries were grouped.
 */
package com.obnelor.reflog.features.stats.charts

import android.content.Context
import android.widget.TextView
import app.ui.dpToPx
import com.obnelor.reflog.R
import com.obnelor.reflog.features.stats.details.StatsGranularity
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import org.threeten.bp.LocalDate

class StatsChartMarker(context: Context) : MarkerView(context, R.layout.layout_stats_chart_marker) {

    private val dateView = requireViewById<TextView>(R.id.chart_marker_date)
    private val countView = requireViewById<TextView>(R.id.count)
    /**
     * Both offsets are converted from dp to pixels once, which puts the marker 24 dp left of and
     * 48 dp above the point.
     */
    private val yOffset = dpToPx(context, 48)
    private val xOffset = dpToPx(context, 24)

    var mode: StatsGranularity = StatsGranularity.DAILY

    init {
        // Shifts the marker to the left of and above the highlighted point
        setOffset(-xOffset.toFloat(), -yOffset.toFloat())
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Entries whose data is not a LocalDate take the branch below. It blanks the date but
        // leaves the previous count text showing.
        val datum = e?.data as? LocalDate

        if (e == null || datum == null) {
            dateView.text = ""
            super.refreshContent(e, highlight)
            return
        }

        val datumText = when (mode) {
            StatsGranularity.DAILY -> LocalizedDateFormats.getInstance().formatMonthDay(datum)
            // The entry's date is treated as the first day of a seven-day span, so 1 March shows
            // as a range ending on 7 March.
            StatsGranularity.WEEKLY -> {
                val fmt = LocalizedDateFormats.getInstance()
                "${fmt.formatMonthDay(datum)} - ${fmt.formatMonthDay(datum.plusDays(6))}"
            }
            StatsGranularity.MONTHLY -> LocalizedDateFormats.getInstance().formatShortMonthYear(datum)
        }

        // The value is truncated, so 4.9 shows as 4.
        val value = e.y.toInt()

        dateView.text = datumText
        countView.text = "$value"

        super.refreshContent(e, highlight)
    }
}
