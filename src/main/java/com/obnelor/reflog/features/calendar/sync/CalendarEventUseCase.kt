package com.obnelor.reflog.features.calendar.sync

/**
 * What the calendar event sheet runs its actions through: a task for the event, then the event's
 * own status.
 */
typealias CalendarEventUseCase = CalendarTaskSync
