/*
 * Adapts a CalendarDate item to a CalendarMonthDateItemView built in code. bind formats the day
 * number and sets the selected and today flags by comparing dates. A click on the view is wrapped
 * in a DateSelection tagged EXPANDED_CALENDAR before it reaches the callback.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.view.ViewGroup
import calendar.CalendarDate
import calendar.CalendarItem
import calendar.DateSelection
import calendar.DateSource
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorData
import com.obnelor.reflog.utils.DateFormatter
import app.ui.dpToPx
import v5.setUniformPadding
import java.time.LocalDate

internal class CalendarMonthDateViewHolder(
        parent: ViewGroup,
        private val dateFormatter: DateFormatter,
        onDateSelected: (DateSelection) -> Unit
): MonthDayViewHolder(CalendarMonthDateItemView(parent.context)) {

    private val dateView = itemView as CalendarMonthDateItemView

    private var item: CalendarDate? = null

    init {
        dateView.onSelected = {
            dispatchSelection(onDateSelected, it)
        }

        itemView.setUniformPadding(itemView.dpToPx(2))
    }

    private fun dispatchSelection(onDateSelected: (DateSelection) -> Unit, date: LocalDate) {
        onDateSelected(DateSelection(date, DateSource.EXPANDED_CALENDAR))
    }

    override fun bind(item: CalendarItem, indicatorData: CalendarIndicatorData?, today: LocalDate, currentSelection: LocalDate) {
        // The cast throws for any other CalendarItem type, so only CalendarDate items may be
        // routed to this holder.
        item as CalendarDate
        this.item = item
        val formattedDate = dateFormatter.formatDayOfMonth(item.date)
        dateView.bind(item.date, item.type, formattedDate, indicatorData, item.date == currentSelection, item.date == today)
    }
}
