package com.obnelor.reflog.features.calendar.ui.strip

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.adapter.LifecycleViewHolder
import java.time.LocalDate

class CalendarStripViewHolder(
    itemView: View,
    private val data: LiveData<Map<*, *>>,
    private val formatter: DateFormatter,
    onSelected: (LocalDate) -> Unit
) : LifecycleViewHolder(itemView) {

    /**
     * The seven views must be in day order, because bindWeek maps view i to weekStart plus i days.
     */
    private val dayViews = listOf(
        ViewIds.calendarStripDay1,
        ViewIds.calendarStripDay2,
        ViewIds.calendarStripDay3,
        ViewIds.calendarStripDay4,
        ViewIds.calendarStripDay5,
        ViewIds.calendarStripDay6,
        ViewIds.calendarStripDay7)
            .map { itemView.findViewById<CalendarStripItemView>(it) }

    init {
        dayViews.forEach {
            it.setOnSelected(onSelected)
        }
    }

    override fun onShown() {
        // The holder is the lifecycle owner, so indicator updates arrive only while it is shown.
        data.observe(this, stateObserver)
    }

    override fun onHidden() {
    }

    private fun dispatchState(state: Map<*, *>) {
        applyState(state)
    }

    private fun applyState(state: Map<*, *>) {
        dayViews.forEach {
            it.updateIndicator(state)
        }
    }

    fun bindWeek(weekStart: LocalDate, selectedDate: LocalDate?) {
        dayViews.forEachIndexed { index, view ->
            val current = weekStart.plusDays(index.toLong())
            // Only a day equal to selectedDate is marked. A null selectedDate marks no day.
            view.bind(formatter, current, current == selectedDate)
        }
    }

    private val stateObserver = Observer<Map<*, *>> {
        dispatchState(it)
    }
}
