/*
 * Holds one week row of the calendar strip, made of seven CalendarStripItemView children that each
 * show a single day. bindWeek assigns the dates and the selection flag, while indicator data
 * arrives separately: once onShown runs, the shared LiveData is observed with this holder as
 * lifecycle owner and each map is passed to every day view.
 */
package com.obnelor.reflog.features.calendar.ui.strip

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.ui.repository.CalendarIndicatorData
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.adapter.LifecycleViewHolder
import java.time.LocalDate

class CalendarStripViewHolder(
    itemView: View,
    private val data: LiveData<Map<LocalDate, CalendarIndicatorData>>,
    private val formatter: DateFormatter,
    onSelected: (LocalDate) -> Unit
) : LifecycleViewHolder(itemView) {

    /**
     * Order matters because child i receives weekStart plus i days in bindWeek; requireViewById
     * throws if the layout lacks any of the seven ids.
     */
    private val dayViews = listOf(
        R.id.calendar_strip_day_1,
        R.id.calendar_strip_day_2,
        R.id.calendar_strip_day_3,
        R.id.calendar_strip_day_4,
        R.id.calendar_strip_day_5,
        R.id.calendar_strip_day_6,
        R.id.calendar_strip_day_7)
            .map { itemView.requireViewById<CalendarStripItemView>(it) }

    init {
        dayViews.forEach {
            it.onSelected = onSelected
        }
    }

    override fun onShown() {
        data.observe(this, stateObserver)
    }

    override fun onHidden() {
    }

    private fun dispatchState(state: Map<LocalDate, CalendarIndicatorData>) {
        applyState(state)
    }

    private fun applyState(state: Map<LocalDate, CalendarIndicatorData>) {
        dayViews.forEach {
            it.updateIndicator(state)
        }
    }

    fun bindWeek(weekStart: LocalDate, selectedDate: LocalDate?) {
        dayViews.forEachIndexed { index, view ->
            val current = weekStart.plusDays(index.toLong())
            // A null selectedDate never equals a date, so then no day in the row is marked.
            view.bind(formatter, current, current == selectedDate)
        }
    }

    private val stateObserver = Observer<Map<LocalDate, CalendarIndicatorData>> {
        dispatchState(it)
    }
}
