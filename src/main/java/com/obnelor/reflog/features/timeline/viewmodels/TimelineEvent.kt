package com.obnelor.reflog.features.timeline.viewmodels

import app.events.subscriptions.Event
import xk.f_2
import xk.h_2

sealed class TimelineEvent: Event {
    data class ScrollTo(val date: f_2,
                        val smoothScroll: Boolean): TimelineEvent()

    /**
     * newOrder and orderLimit may be null; they are passed through unchanged.
     */
    data class ShowAddChecklist(val checklistId: String,
                                val parentId: String,
                                val newOrder: Float?,
                                val orderLimit: Float?): TimelineEvent()

    /**
     * Carries no data, so a single shared instance serves every use.
     */
    object ResetScrollEvent: TimelineEvent()

    data class ScrollToTime(val time: h_2): TimelineEvent()

    data class OnScrollDateChange(val date: f_2): TimelineEvent()
}
