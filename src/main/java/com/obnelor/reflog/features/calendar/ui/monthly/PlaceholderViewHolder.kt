/*
 * Fills a month grid cell with a static placeholder layout; bind ignores all its arguments, so the
 * cell never changes with data.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.view.LayoutInflater
import android.view.ViewGroup
import com.obnelor.reflog.R
import calendar.CalendarItem
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorData
import java.time.LocalDate

/**
 * The layout is inflated with attachToRoot set to false, as a RecyclerView holder requires.
 */
internal class PlaceholderViewHolder(parent: ViewGroup): MonthDayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_calendar_month_date_placeholder_view, parent, false)) {

    override fun bind(
        item: CalendarItem,
        indicatorData: CalendarIndicatorData?,
        today: LocalDate,
        currentSelection: LocalDate
    ) {

    }
}
