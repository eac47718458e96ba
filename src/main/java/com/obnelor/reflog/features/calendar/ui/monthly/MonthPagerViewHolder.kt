/*
 * Hosts one month page: a RecyclerView with a MonthCalendarAdapter, whose items come from
 * MonthItemsFactory in bindMonth. Indicator data arrives from shared LiveData, observed with this
 * holder as lifecycle owner once onShown runs. gogogo forwards the data to the adapter only when
 * it concerns this page.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import calendar.CalendarItem
import calendar.DateSelection
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorData
import com.obnelor.reflog.widgets.adapter.LifecycleViewHolder
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

internal class MonthPagerViewHolder(
        itemView: View,
        private val data: LiveData<Map<LocalDate, CalendarIndicatorData>>,
        onDateSelected: (DateSelection) -> Unit
): LifecycleViewHolder(itemView) {

    private var monthItems: List<CalendarItem> = emptyList()

    private val recyclerView = itemView as RecyclerView
    private val monthAdapter = MonthCalendarAdapter(recyclerView.context, onDateSelected)
    private val observer = Observer<Map<LocalDate, CalendarIndicatorData>> {
        gogogo(it)
    }

    init {
        recyclerView.adapter = monthAdapter
        recyclerView.itemAnimator = null
        monthAdapter.attachRecyclerView(recyclerView)
    }

    private fun gogogo(state: Map<LocalDate, CalendarIndicatorData>) {
        // Data that arrives before bindMonth has built the items is dropped.
        if (monthItems.isEmpty()) {
            return
        }

        // The whole map is pushed when it is empty or holds at least one date of this page.
        for (i in monthItems) {
            if (state.isEmpty() || state.containsKey(i.date)) {
                monthAdapter.setIndicatorStates(state)
                break
            }
        }
    }

    override fun onShown() {
        data.observe(this, observer)
    }

    override fun onHidden() {

    }

    /**
     * Replaces the items on every rebind, then reapplies the anchor date as the selection if there
     * is one; indicator data is not pushed again here and waits for the next delivery from data.
     */
    fun bindMonth(month: YearMonth, selectedDate: LocalDate?, minDate: LocalDate?, weekStartAt: DayOfWeek) {
        monthItems = MonthItemsFactory.buildMonthItems(month, minDate, weekStartAt)
        monthAdapter.setItems(monthItems)
        selectedDate?.let {
            monthAdapter.updateSelection(it)
        }
    }
}
