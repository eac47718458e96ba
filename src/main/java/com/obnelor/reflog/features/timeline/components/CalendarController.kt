/*
 * Connects a CollapsingCalendar view to the timeline's action dispatcher. attachCalendar stores
 * the view and forwards its date picks as SelectDate actions. The other methods pass back presses,
 * view events and scroll requests to the stored calendar, and each does nothing while no calendar
 * is attached.
 */
package com.obnelor.reflog.features.timeline.components

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.events.TransientEvent
import com.obnelor.reflog.features.calendar.ui.CollapsingCalendar
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewEvent
import com.obnelor.reflog.widgets.AppHideBottomViewOnScrollBehavior
import java.time.LocalDate

class CalendarController(
    private val dispatch: (TimelineAction) -> Unit
) {
    private var calendar: CollapsingCalendar? = null
    private var pendingCallback: (() -> Unit)? = null

    fun attachCalendar(calendar: CollapsingCalendar, isPridaVexActive: () -> Boolean) {
        this.calendar = calendar

        // The predicate is checked on every pick rather than once at attach time, so any pick made
        // while isPridaVexActive() returns true is dropped.
        calendar.onDateSelected = { selected ->
            if (!isPridaVexActive()) {
                dispatch(TimelineAction.SelectDate(selected))
            }
        }
    }

    /**
     * Returns false when the press collapsed an expanded calendar, and true when the calendar was
     * already collapsed or is absent.
     */
    fun handleBackPress(): Boolean {
        val c = calendar
        return if (c?.isExpanded() == true) {
            calendar?.collapseIfExpanded()
            false
        } else {
            true
        }
    }

    fun updateBottomBehavior() {
        val c = calendar ?: return
        val params = c.layoutParams as? CoordinatorLayout.LayoutParams ?: return
        val currentBehavior = params.behavior
        if (currentBehavior != null && currentBehavior is AppHideBottomViewOnScrollBehavior) {
            currentBehavior.slideUp(c)
        }
    }

    fun detach() {
        calendar = null
        pendingCallback?.invoke()
        pendingCallback = null
    }

    fun onViewEvent(event: TransientEvent) {
        if (event is TimelineViewEvent.ScrollToTodayEvent) {
            calendar?.resetCalendars()
        }
    }

    fun scrollToDate(date: LocalDate?, userInitiated: Boolean) {
        if (date != null) {
            calendar?.selectDate(date)
        }
    }
}
