/*
 * Declares an async lookup of events between two dates, keyed by date.
 */
package com.obnelor.reflog.features.calendar.ui.repository

import java.time.LocalDate

interface CalendarEventRepository<T> {
    suspend fun getEvents(startDate: LocalDate, endDate: LocalDate): Map<LocalDate, T>
}
