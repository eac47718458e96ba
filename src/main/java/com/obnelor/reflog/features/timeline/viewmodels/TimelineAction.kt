/*
 * Defines a sealed set of timeline commands that implement Action, each subclass carrying only the
 * values its command needs. Being sealed, a `when` over TimelineAction can be exhaustive without
 * an else branch. Data-less commands are singleton objects, while the rest are data classes
 * compared by value.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import app.tasks.Note2
import notes.ItemStatus
import actions.Action
import calendar.DateSelection
import due.DueTimestamp
import com.obnelor.reflog.features.timeline.TimelineEntry
import java.time.LocalDate
import java.time.LocalTime

sealed class TimelineAction: Action {

    /**
     * The default startDate calls LocalDate.now() each time an instance is built without one, so
     * it uses the system clock and zone, and two such instances made on different days are not
     * equal.
     */
    data class Initialize(val dayView: Boolean = false, val startDate: LocalDate = LocalDate.now()): TimelineAction()

    data class UpdateScrollPosition(val position: Int): TimelineAction()
    data class HideGhostEvent(val groupId: String): TimelineAction()

    /**
     * Each of these objects is a single shared instance, so it is matched by identity.
     */
    object Refresh: TimelineAction()
    object ReloadReminders: TimelineAction()
    object ReloadCalendarEvents: TimelineAction()
    object ClearCompleted : TimelineAction()

    object Reset : TimelineAction()
    object ClearAll : TimelineAction()

    object ClearSelection : TimelineAction()

    data class SelectDate(val selection: DateSelection): TimelineAction()
    data class ReloadDate(val date: LocalDate, val scroll: ScrollParams? = null): TimelineAction()

    /**
     * isUndo defaults to false, so only callers that pass true mark the action as an undo.
     */
    data class ToggleTaskStatus(val noteId: String, val newStatus: ItemStatus, val isUndo: Boolean = false): TimelineAction()
    data class ToggleChecklistStatus(val entry: TimelineEntry.ChecklistItemEntry, val newStatus: ItemStatus, val extraTitle: String? = null, val isUndo: Boolean = false): TimelineAction()

    data class AddChecklistItem(val checklistId: String, val parentId: String, val title: String, val order: Float?): TimelineAction()

    data class RemoveNote(val note: Note2) : TimelineAction()
    data class RemoveNotes(val ids: List<String>) : TimelineAction()

    data class RescheduleTask(val noteId: String, val newTimestamp: DueTimestamp, val viewedDate: LocalDate): TimelineAction()
    /**
     * Pairs with RescheduleTask, carrying the timestamp to restore instead of the new one, plus
     * the same viewedDate.
     */
    data class UndoRescheduleTask(val noteId: String, val originalTimestamp: DueTimestamp, val viewedDate: LocalDate): TimelineAction()

    data class UpdateTimelineOrder(val notes: List<Note2>) : TimelineAction()
    data class UpdateChecklistItemTitle(val entry: TimelineEntry.ChecklistItemEntry, val title: String): TimelineAction()
    data class DeleteChecklistItem(val entry: TimelineEntry.ChecklistItemEntry): TimelineAction()
    data class RequestToCreateNewChecklistItem(val entry: TimelineEntry.ChecklistItemEntry, val below: Boolean): TimelineAction()

    data class ToggleShowCompletedTasks(val showCompletedTasks: Boolean): TimelineAction()

    data class CreateTaskFromEvent(val entry: TimelineEntry.EventInstanceEntry, val status: ItemStatus): TimelineAction()

    /**
     * The duration is whole seconds in an Int, so 90 minutes is passed as 5400.
     */
    data class UpdateTaskDuration(
        val noteId: String,
        val newStartTime: LocalTime,
        val newDurationSeconds: Int,
        val viewedDate: LocalDate
    ) : TimelineAction()

    /**
     * Mirrors UpdateTaskDuration with the values to restore, the start time and the duration in
     * seconds.
     */
    data class UndoUpdateTaskDuration(
        val noteId: String,
        val originalStartTime: LocalTime,
        val originalDurationSeconds: Int,
        val viewedDate: LocalDate
    ) : TimelineAction()
}
