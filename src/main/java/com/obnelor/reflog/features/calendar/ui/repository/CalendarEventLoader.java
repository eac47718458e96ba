package com.obnelor.reflog.features.calendar.ui.repository;

import java.time.LocalDate;

import kotlin.coroutines.Continuation;

/**
 * Loads calendar events for a date range.
 */
public interface CalendarEventLoader {

    /**
     * Kotlin suspend function seen from Java. The result is Object because it may be the suspended
     * marker, and endExclusive is not loaded.
     */
    Object load(LocalDate startInclusive, LocalDate endExclusive, Continuation continuation);
}
