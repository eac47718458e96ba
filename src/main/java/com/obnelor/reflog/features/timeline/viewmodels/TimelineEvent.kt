/*
 * Defines the closed set of Event values for the timeline: scroll requests, an add-checklist
 * request, and scroll-date notifications.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import app.events.subscriptions.Event
import java.time.LocalDate
import java.time.LocalTime

/**
 * Sealed, so a when over these cases can be exhaustive.
 */
sealed class TimelineEvent: Event {
    data class ScrollTo(val date: LocalDate,
                        val smoothScroll: Boolean): TimelineEvent()

    data class ShowAddChecklist(val checklistId: String,
                                val parentId: String,
                                val newOrder: Float?,
                                val orderLimit: Float?): TimelineEvent()

    /**
     * A singleton, because a reset carries no data.
     */
    object ResetScrollEvent: TimelineEvent()

    data class ScrollToTime(val time: LocalTime): TimelineEvent()

    data class OnScrollDateChange(val date: LocalDate): TimelineEvent()
}
