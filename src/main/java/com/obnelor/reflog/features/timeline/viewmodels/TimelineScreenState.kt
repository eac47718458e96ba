/*
 * Immutable snapshot of the timeline screen: day or other mode, time-block toggle, selected date
 * and whether setup has run.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import java.time.LocalDate

data class TimelineScreenState(
        val initialized: Boolean = false,
        val dayMode: Boolean = true,
        val timeBlockViewActive: Boolean = false,
        val selectedDate: LocalDate = LocalDate.now()
)
