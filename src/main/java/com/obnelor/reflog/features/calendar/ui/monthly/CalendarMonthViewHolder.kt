/*
 * Hosts one month page as a nested RecyclerView whose day adapter is filled by bindMonth. A shared
 * LiveData map of date indicators refreshes it. The map is observed only after onActivate, against
 * this holder's own lifecycle. An emission reaches the adapter only if it has an entry for one of
 * the bound days.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.calendar.model.CalendarItem
import calendar.DateSelection
import com.obnelor.reflog.features.calendar.ui.repository.DateIndicator
import com.obnelor.reflog.widgets.adapter.LifecycleViewHolder
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

internal class CalendarMonthViewHolder(itemView: View,
                                       private val data: LiveData<Map<LocalDate, DateIndicator>>,
                                       onDateSelected: (DateSelection) -> Unit): LifecycleViewHolder(itemView) {

    private val recyclerView = itemView as RecyclerView
    private val dayAdapter = CombinedChartStyler(recyclerView.context, onDateSelected)
    private var days = emptyList<CalendarItem>()

    init {
        recyclerView.adapter = dayAdapter
        // With no item animator, notifyItemChanged calls on day cells redraw them without change
        // animations.
        recyclerView.itemAnimator = null

        dayAdapter.attachTo(recyclerView)
    }

    private val stateObserver = Observer<Map<LocalDate, DateIndicator>> {
        onStateChanged(it)
    }

    private fun onStateChanged(state: Map<LocalDate, DateIndicator>) {
        updateSelectionState(state)
    }

    private fun updateSelectionState(map: Map<LocalDate, DateIndicator>) {
        if (days.isEmpty()) {
            return
        }

        // The return inside this inline forEach leaves updateSelectionState itself, so
        // applySelection runs at most once per emission.
        days.forEach {
            if (map.containsKey(it.date)) {
                dayAdapter.applySelection(map)
                return
            }
        }
    }

    override fun onActivate() {
        data.observe(this, stateObserver)
    }

    override fun onDestroyed() {

    }

    fun bindMonth(month: YearMonth, anchorDate: LocalDate?, selection: LocalDate?, weekStartAt: DayOfWeek) {
        // The day list is kept so that later indicator emissions can be matched against it.
        days = getMonthDays(month, selection, weekStartAt)
        dayAdapter.setDays(days)
        // With a null anchorDate the day adapter's anchor is not updated.
        if (anchorDate != null) {
            dayAdapter.setAnchorDate(anchorDate)
        }
    }
}
