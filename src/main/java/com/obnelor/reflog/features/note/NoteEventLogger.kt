/*
 * Turns the before and after values of a task's date, time and duration estimate into analytics
 * events, sent through the injected logger. Callers pass the old and new value, and each method
 * chooses an added, removed or updated event.
 */
package com.obnelor.reflog.features.note

import app.logging.EventLogger as Logger
import analytics.AnalyticsEvents
import java.time.LocalDate
import java.time.LocalTime

class NoteEventLogger(private val eventLogger: Logger) {

    fun logDateChanged(oldDate: LocalDate?, date: LocalDate?) {
        // Equal values, including both null, log nothing.
        if (oldDate == date) return

        eventLogger.logEvent(
                when {
                    date == null -> AnalyticsEvents.taskDateRemoved()
                    oldDate == null -> AnalyticsEvents.taskDateAdded()
                    else -> AnalyticsEvents.taskDateUpdated()
                }
        )
    }

    fun logTimeChanged(oldTime: LocalTime?, time: LocalTime?) {
        if (oldTime == time) return

        eventLogger.logEvent(
                when {
                    time == null -> AnalyticsEvents.taskTimeRemoved()
                    oldTime == null -> AnalyticsEvents.taskTimeAdded()
                    else -> AnalyticsEvents.taskTimeUpdated()
                }
        )
    }

    fun logEstimateChanged(oldDuration: Int?, duration: Int?) {
        // There is no equality check here. Both null logs nothing, and two equal non-null values
        // still log an update carrying the new duration.
        if (oldDuration == null && duration != null) {
            eventLogger.logEvent(AnalyticsEvents.taskDurationAdded(duration))
        } else if (oldDuration != null && duration == null) {
            eventLogger.logEvent(AnalyticsEvents.taskDurationRemoved())
        } else if (oldDuration != null && duration != null) {
            eventLogger.logEvent(AnalyticsEvents.taskDurationUpdated(duration))
        }
    }
}
