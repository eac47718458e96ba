/*
 * Fills a chart marker with a date label and a whole-number count for the touched entry; the
 * label's shape follows mode, which ChartCardHolder sets after each data update.
 */
package com.obnelor.reflog.features.stats.charts

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView as g_2
import com.github.mikephil.charting.data.Entry as m_2
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.stats.details.StatsGranularity
import com.obnelor.reflog.utils.DateFormatter
import com.github.mikephil.charting.highlight.Highlight as d_2
import java.time.LocalDate
import v5.DimensionUtils

class ChartMarkerView(context: Context) : g_2(context, LayoutIds.marker_view) {
    private val valueText = findViewById<TextView>(ViewIds.valueText)
    private val countText = findViewById<TextView>(ViewIds.countText)
    /**
     * Converted from 48 and 24 dp; init passes both negated to d.
     */
    private val verticalOffset = DimensionUtils.dpToPx(context, 48)
    private val horizontalOffset = DimensionUtils.dpToPx(context, 24)

    var mode: StatsGranularity = StatsGranularity.DAILY

    init {
        setOffset(-horizontalOffset.toFloat(), -verticalOffset.toFloat())
    }

    override fun refreshContent(e: m_2?, highlight: d_2?) {
        val data = e?.data as? LocalDate
        // With no entry, or an a() value that isn't a LocalDate, only the value text is cleared
        // before the super call runs.
        if (e == null || data == null) {
            valueText.text = ""
            super.refreshContent(e, highlight)
            return
        }

        val formatter = DateFormatter.instance
        val label = when (mode) {
            StatsGranularity.DAILY -> formatter.formatShortMonthDay(data)
            // Spans the entry's date plus six more days, seven days inclusive, shown as start -
            // end.
            StatsGranularity.WEEKLY -> {
                val start = formatter.formatShortMonthDay(data)
                val end = formatter.formatShortMonthDay(data.plusDays(6))
                "$start - $end"
            }
            StatsGranularity.MONTHLY -> formatter.formatShortMonthYear(data)
        }

        // toInt drops any fraction, so 3.8 shows as 3.
        val count = e.y.toInt()
        valueText.text = label
        countText.text = count.toString()
        super.refreshContent(e, highlight)
    }
}
