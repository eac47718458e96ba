/*
 * Shows one day cell of a month grid and reports a tap on it as a date selection from the expanded
 * calendar. The holder makes its own CalendarMonthDateItemView and wires the onSelected callback
 * once, when it is built. Each bind then passes the view the day's type, its localized
 * day-of-month label, its indicator, and whether the day is selected and whether it is today.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.view.ViewGroup
import calendar.CalendarDate
import app.calendar.model.CalendarItem
import calendar.DateSelection
import app.calendar.model.SelectionSource
import com.obnelor.reflog.features.calendar.ui.repository.DateIndicator
import com.obnelor.reflog.utils.LocalizedDateFormats
import org.threeten.bp.LocalDate
import app.ui.dpToPx
import app.ui.setVerticalMargins

class CalendarDateViewHolder(parent: ViewGroup,
                             private val formatter: LocalizedDateFormats,
                             onDateSelected: (DateSelection) -> Unit): CalendarItemViewHolder(
        CalendarMonthDateItemView(parent.context)) {

    private val dateView: CalendarMonthDateItemView = itemView as CalendarMonthDateItemView
    private var monthItem: CalendarDate? = null

    init {
        dateView.onSelected = { date ->
            notifyDateClicked(onDateSelected, date)
        }

        // Adds a 2 dp vertical margin, converted to pixels for the view's screen density.
        itemView.setVerticalMargins(itemView.dpToPx(2))
    }

    private fun notifyDateClicked(onDateSelected: (DateSelection) -> Unit, date: LocalDate) {
        onDateSelected(DateSelection(date, SelectionSource.EXPANDED_CALENDAR))
    }

    override fun bind(item: CalendarItem, indicator: DateIndicator?, today: LocalDate, currentSelection: LocalDate) {
        // Throws ClassCastException if the adapter gives this holder any CalendarItem that is not
        // a CalendarDate.
        val monthItem = item as CalendarDate
        this.monthItem = item
        dateView.bind(monthItem.date,
                monthItem.type, formatter.formatDayOfMonth(monthItem.date),
                indicator, monthItem.date == currentSelection, monthItem.date == today)
    }
}
