/*
 * Carries everything a timeline build draws from: notes, drafts, reminders, calendar events and
 * repeating tasks, plus ghost items, card counts and calendar access status.
 */
package com.obnelor.reflog.features.timeline.utils

import app.calendar.CalendarEventInstance
import app.calendar.GhostCalendarEventInstance
import app.tasks.GhostNote
import app.repeating.RepeatingTask2
import com.obnelor.reflog.features.calendar.access.CalendarFreemiumSummaries
import com.obnelor.reflog.features.calendar.access.CalendarSyncError
import com.obnelor.reflog.features.timeline.TimelineDrafts
import com.obnelor.reflog.features.timeline.TimelineNotes
import com.obnelor.reflog.features.timeline.TimelineReminders
import cards.CardCounts
import java.time.LocalDate

data class TimelineData(
    val notes: TimelineNotes,
    val drafts: TimelineDrafts,
    val reminders: TimelineReminders,
    val events: List<CalendarEventInstance>,
    val repeatingTasks: List<RepeatingTask2>,
    val datesToKeep: List<LocalDate> = emptyList(),
    val cardCounts: CardCounts?,
    val ghostTasks: List<GhostNote> = emptyList(),
    val ghostEvents: List<GhostCalendarEventInstance> = emptyList(),
    val calendarSummaries: CalendarFreemiumSummaries? = null,
    val calendarStatus: CalendarSyncError? = null,
)
