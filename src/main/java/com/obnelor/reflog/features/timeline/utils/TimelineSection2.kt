/*
 * Models the rows of a timeline day as a sealed hierarchy with one subclass per item kind. Each
 * subclass passes a time of day, a priority, a title and a completable flag up to the base class.
 * The payload extension properties expose each row's wrapped item under one shared name.
 */
package com.obnelor.reflog.features.timeline.utils

import app.calendar.CalendarEventInstance
import app.calendar.GhostCalendarEventInstance
import app.calendar.isAllDay
import app.tasks.GhostNote
import app.tasks.Note2
import app.notes.getTimeOfDay
import app.reminder.model.Reminder2
import app.repeating.RepeatingTask2
import priority.Priority
import lists.ListSummary
import java.time.LocalTime
import java.time.ZonedDateTime

/**
 * Ghost items and reminders are always completable. For the other kinds, completable depends on
 * whether the item has a time of day or, for events, whether the event is not all-day.
 */
sealed class TimelineSection2(
    val sectionTime: LocalTime,
    val priority: Priority,
    val title: String,
    val completable: Boolean
) {
    /**
     * The row time comes from the time argument, not from the note, while completable depends on
     * getTimeOfDay returning non-null.
     */
    data class SectionNote(val note: Note2, val listName: ListSummary?, val time: LocalTime) : TimelineSection2(time, note.priority, note.displayTitle, note.getTimeOfDay() != null)

    /**
     * The row time is the start's local time even for all-day events, and events carry no
     * priority.
     */
    data class SectionEvent(val event: CalendarEventInstance) :
        TimelineSection2(event.start.toLocalTime(), Priority.UNPRIORITZED, event.title, !event.isAllDay())

    data class SectionGhostTask(val note: GhostNote) : TimelineSection2(note.timestamp.timestamp.toLocalTime(), Priority.UNPRIORITZED, note.title, true)

    data class SectionGhostEvent(val event: GhostCalendarEventInstance) :
        TimelineSection2(event.start.toLocalTime(), Priority.UNPRIORITZED, event.title, true)

    /**
     * adjustedTimestamp is stored next to a separately given row time, and the row is completable
     * only when secondsOfDay is set.
     */
    data class SectionRepeatingTask(
        val task: RepeatingTask2,
        val listName: ListSummary?,
        val adjustedTimestamp: ZonedDateTime,
        val time: LocalTime
    ) :
        TimelineSection2(time, task.priority, task.title, task.secondsOfDay != null)

    /**
     * reminder.secondsOfDay is passed straight through as the section's LocalTime.
     */
    data class SectionReminder(val reminder: Reminder2) :
        TimelineSection2(reminder.secondsOfDay, Priority.UNPRIORITZED, reminder.title, true)
}

/**
 * The item each section row stands for, as the timeline builder reads it.
 */
val TimelineSection2.SectionNote.payload: Note2 get() = note
val TimelineSection2.SectionEvent.payload: CalendarEventInstance get() = event
val TimelineSection2.SectionGhostTask.payload: GhostNote get() = note
val TimelineSection2.SectionGhostEvent.payload: GhostCalendarEventInstance get() = event
val TimelineSection2.SectionRepeatingTask.payload: RepeatingTask2 get() = task
val TimelineSection2.SectionReminder.payload: Reminder2 get() = reminder
