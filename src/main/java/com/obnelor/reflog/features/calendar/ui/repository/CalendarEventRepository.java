package com.obnelor.reflog.features.calendar.ui.repository;

import java.time.LocalDate;

import kotlin.coroutines.Continuation;

public interface CalendarEventRepository {
    /**
     * Kotlin suspend signature; the events arrive through the continuation.
     */
    Object getEvents(LocalDate startDate, LocalDate endDate, Continuation continuation);
}
