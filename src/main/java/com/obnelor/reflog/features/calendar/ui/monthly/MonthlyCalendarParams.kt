/*
 * Holds the options of a monthly calendar; when defaults are used, currentDate is read from the
 * clock as the object is created.
 */
package com.obnelor.reflog.features.calendar.ui.monthly

import java.time.LocalDate

data class MonthlyCalendarParams(
        val currentDate: LocalDate = LocalDate.now(),
        val minDate: LocalDate? = null,
        val showDateIndicators: Boolean = true,
        val yearSelectorAvailable: Boolean = false,
        val showTodayView: Boolean = true
)
