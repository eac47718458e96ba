/*
 * The result of one timeline load: the date span it covers, together with the notes and drafts
 * found for it.
 */
package com.obnelor.reflog.features.timeline.repository

import com.obnelor.reflog.features.timeline.TimelineDrafts
import com.obnelor.reflog.features.timeline.TimelineNotes
import java.time.LocalDate

data class TimelineResponse(
    val startDate: LocalDate,
    val endDate: LocalDate,
    val notes: TimelineNotes,
    val drafts: TimelineDrafts
)
