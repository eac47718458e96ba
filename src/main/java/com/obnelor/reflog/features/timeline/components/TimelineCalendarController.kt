/*
 * Holds at most one CollapsingCalendar and sends its date taps back as TimelineAction.SelectDate
 * through the dispatch callback the owner supplies. The other methods act only after bindCalendar
 * has run, because each reaches the calendar through a nullable field and does nothing while it is
 * null. unbindCalendar clears that field again.
 */
package com.obnelor.reflog.features.timeline.components

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.obnelor.reflog.features.calendar.ui.CollapsingCalendar
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.viewmodels.TimelineEvent
import com.obnelor.reflog.widgets.AppHideBottomViewOnScrollBehavior
import app.events.subscriptions.Event
import xk.f_2

class TimelineCalendarController(private val dispatch: (TimelineAction) -> Unit) {
    private var calendar: CollapsingCalendar? = null
    private var onDetach: (() -> Unit)? = null

    fun bindCalendar(calendar: CollapsingCalendar, isPridaVexActive: () -> Boolean) {
        this.calendar = calendar
        calendar.setOnDateSelected { date ->
            if (!isPridaVexActive()) {
                dispatch(TimelineAction.SelectDate(date))
            }
        }
    }

    // Collapses an expanded calendar and returns false; returns true when nothing was collapsed.
    fun collapseCalendarIfOpen(): Boolean {
        if (calendar?.isExpanded() == true) {
            calendar?.collapse()
            return false
        }
        return true
    }

    fun resetBottomViewBehavior() {
        // If the calendar is not laid out in a CoordinatorLayout, or has some other behavior,
        // there is nothing to reset.
        val params = calendar?.layoutParams as? CoordinatorLayout.LayoutParams
        val behavior = params?.behavior
        if (behavior != null && behavior is AppHideBottomViewOnScrollBehavior) {
            calendar?.let { behavior.resetOffset(it) }
        }
    }

    fun unbindCalendar() {
        calendar = null
        onDetach?.invoke()
        onDetach = null
    }

    fun onViewEvent(event: Event) {
        when (event) {
            is TimelineEvent.ResetScrollEvent -> {
                calendar?.resetScroll()
            }
        }
    }

    fun selectCalendarDate(date: f_2?, smooth: Boolean) {
        // A null date leaves the current selection unchanged.
        if (date != null) {
            calendar?.selectDate(date)
        }
    }
}
