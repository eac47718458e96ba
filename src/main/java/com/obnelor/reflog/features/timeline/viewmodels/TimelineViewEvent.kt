/*
 * A sealed set of transient timeline events: scrolling to a time, to a date or to today, a change
 * of scroll date, showing the add-checklist UI with optional order bounds, and a refresh signal.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import app.events.TransientEvent
import java.time.LocalDate
import java.time.LocalTime

sealed class TimelineViewEvent: TransientEvent {
    data class ScrollToTime(val time: LocalTime): TimelineViewEvent()
    data class ShowAddChecklist(
            val checklistId: String,
            val parentId: String,
            val newOrder: Float?,
            val orderLimit: Float?
    ): TimelineViewEvent()

    data class ScrollTo(val date: LocalDate, val smoothScroll: Boolean): TimelineViewEvent()
    data class OnScrollDateChange(val date: LocalDate): TimelineViewEvent()
    /**
     * Objects carry no data, so one shared instance serves every emission.
     */
    object ScrollToTodayEvent: TimelineViewEvent()
    object Refreshed: TimelineViewEvent()
}
