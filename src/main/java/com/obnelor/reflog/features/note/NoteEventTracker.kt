/*
 * Turns before-and-after pairs of a note's date, duration and time into analytics events for the
 * EventLogger.
 */
package com.obnelor.reflog.features.note

import analytics.AnalyticsEvents
import app.logging.EventLogger
import xk.f_2
import xk.h_2

internal class NoteEventTracker(private val eventLogger: EventLogger) {
  fun logModeChange(oldDate: f_2?, newDate: f_2?) {
    if (oldDate == newDate) return

    val event =
        when {
          newDate == null -> AnalyticsEvents.taskDateRemoved()
          oldDate == null -> AnalyticsEvents.taskDateAdded()
          else -> AnalyticsEvents.taskDateUpdated()
        }
    eventLogger.log(event)
  }

  fun logReminderChange(oldValue: Int?, newValue: Int?) {
    // With no equality check, both null returns without logging, while any non-null pair, even 30
    // and 30, logs an update with the new value.
    val event =
        when {
          oldValue == null && newValue != null -> AnalyticsEvents.taskDurationAdded(newValue)
          oldValue != null && newValue == null -> AnalyticsEvents.taskDurationRemoved()
          oldValue != null && newValue != null -> AnalyticsEvents.taskDurationUpdated(newValue)
          else -> return
        }
    eventLogger.log(event)
  }

  fun logTimeChange(oldTime: h_2?, newTime: h_2?) {
    if (oldTime == newTime) return

    val event =
        when {
          newTime == null -> AnalyticsEvents.taskTimeRemoved()
          oldTime == null -> AnalyticsEvents.taskTimeAdded()
          else -> AnalyticsEvents.taskTimeUpdated()
        }
    eventLogger.log(event)
  }
}
