package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.features.calendar.access.CalendarAccess
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.removeCompletedNotes
import com.obnelor.reflog.features.timeline.withUpdatedNote
import com.obnelor.reflog.features.timeline.utils.TimelineBuildConfig
import com.obnelor.reflog.features.timeline.utils.TimelineData
import app.checklist.ChecklistEntry
import checklists.ChecklistItem
import checklists.removeItemFromEntry
import kotlinx.coroutines.delay
import app.notes.dao.ColorUtils
import app.notes.DraftFilters
import tasks.Note
import notes.ItemStatus as TaskStatus
import text.TextUtils2
import app.events.UiEffect
import java.time.ZonedDateTime

private const val UNDO_REFRESH_DELAY = 100L

class TimelineViewModel2() {
    private suspend fun scheduleRefresh() {
        // The refresh is delayed by UNDO_REFRESH_DELAY (100 ms) before it is dispatched.
        delay(UNDO_REFRESH_DELAY)
        dispatch(TimelineAction.Refresh)
    }

    private suspend fun addChecklistItemToTimeline(
        status: TaskStatus,
        item: ChecklistItem,
        title: String?,
        checklistEntryItem: TimelineEntry.ChecklistItemEntry,
        checklist: ChecklistEntry,
        draftUpdateInProgress: Boolean
    ) {
        // completedAt is stamped only for a completed status; any other status clears it to null.
        val completedAt = if (DraftFilters.isCompletedStatus(status)) {
            ZonedDateTime.now()
        } else {
            null
        }

        val updatedItem = item.copy(
            title = title?.let { TextUtils2.normalize(it) } ?: item.title,
            status = status,
            completedAt = completedAt
        )

        // If the save yields null, the method returns here: the checklist entry is left unchanged
        // and no snackbar is shown.
        val savedItem = checklistUpdater().saveItem(updatedItem, checklistEntryItem.parentIdValue, "timeline") ?: return

        val updatedChecklist = removeItemFromEntry(checklist, savedItem)
        updateChecklistEntry(checklistEntryItem.parentIdValue, updatedChecklist)

        val configuration = state.configuration
        // No snackbar is shown while draftUpdateInProgress is true.
        val showSnackbar = !draftUpdateInProgress && ((!configuration.hideCompletedTasks && DraftFilters.isCompletedStatus(status)) || (!configuration.hideCompletedNotes && DraftFilters.isActiveStatus(status)))
        if (showSnackbar) {
            val color = ColorUtils.colorForPriority(savedItem.status)
            // The undo action carries the item's status from before the save, so toggling it again
            // restores the earlier state.
            val entry = checklistEntryItem.copy(status = item.status)
            val action = TimelineAction.ToggleChecklistStatus(entry, item.status, undo = true)
            emitEffect(UiEffect.ShowSnackbar(TextUtils2.stringRes(color), action))
        }
    }

    private suspend fun buildTimelineState(state: TimelineState): TimelineState {
        val cards = if (shouldLoadCardCounts(state)) {
            // While unsynced cards exist, counts come from the provider rather than the
            // repository.
            if (cardSyncState().hasUnsyncedCards()) {
                cardCountsProvider().counts()
            } else {
                timelineRepository().loadCardCounts()
            }
        } else {
            null
        }

        val draftProjects = timelineRepository().loadDrafts()
        val unsatisfiedTasks = timelineRepository().loadGhostTasks()
        val completedTasks = timelineRepository().loadGhostEvents(state.events.isNotEmpty())
        // Calendar sync errors and summaries are loaded only when the calendar is enabled and no
        // cards are unsynced; otherwise both stay null.
        val syncCalendar = state.configuration.calendarEnabled && !cardSyncState().hasUnsyncedCards()
        val calendarStatus = if (syncCalendar) timelineRepository().loadCalendarSyncError() else null
        val calendarSummaryData = if (syncCalendar) {
            CalendarAccess.loadFreemiumSummaries()
        } else {
            null
        }

        val timelineData = TimelineData(
            notes = removeCompletedNotes(state.notes),
            drafts = draftProjects,
            reminders = state.reminders,
            events = state.events,
            datesToKeep = state.datesToKeep,
            dates = listOf(state.startDate, state.endDate, state.selectedDate),
            cardCounts = cards,
            ghostTasks = unsatisfiedTasks,
            ghostEvents = completedTasks,
            calendarStatus = calendarStatus,
            calendarSummary = calendarSummaryData

        )

        val config = TimelineBuildConfig(
            state.startDate,
            state.endDate,
            state.configuration,
            timelineBuildConfig().settings()
        )

        val entries = buildTimelineEntries(state, timelineData, config)

        // A diff is computed only when state.drafts is non-empty; otherwise diffResult is null.
        val diffResult = if (state.drafts.isNotEmpty()) {
            entryDiffer().calculateDiff(state.drafts, entries)
        } else {
            null
        }

        return state.copy(
            timeline = entries,
            diffResult = diffResult,
            calendarSummaries = timelineData.summary.calendarSummaries
        )
    }

    private suspend fun finishStateUpdate(newState: TimelineState, request: RefreshRequest) {
        applyTimelineState(newState)
        timelineDiffCalculator().submit(newState)
        updateCachedState(request, newState.selectedDate)
        // The updating flag is cleared only after the state is applied, submitted and cached.
        setUpdating(false)
    }

    private suspend fun toggleTaskStatus(
        task: Note,
        status: TaskStatus,
        title: String,
        correctChecklist: Boolean
    ) {
        val previousStatus = task.priorityLevel
        val updatedTask = reminderLimits().updateStatus(task, status, NoteScreen.TIMELINE) ?: return

        val notes = withUpdatedNote(state.notes, updatedTask)
        updateState(state.copy(notes = notes))
        refreshTimeline()

        val configuration = state.configuration
        // No snackbar is shown when correctChecklist is true.
        val showSnackbar = !correctChecklist && ((!configuration.showDoneTasks && DraftFilters.isCompletedStatus(status)) || (!configuration.showActiveTasks && DraftFilters.isActiveStatus(status)))
        if (showSnackbar) {
            val color = ColorUtils.colorForPriority(updatedTask.priorityLevel)
            // previousStatus is read before updateStatus runs, so the undo action returns the task
            // to the status it had before this toggle.
            val action = TimelineAction.ToggleTaskStatus(title, previousStatus, true)
            emitEffect(UiEffect.ShowSnackbar(TextUtils2.stringRes(color), action))
        }
    }

    private suspend fun createChecklistItem(
        item: ChecklistItem,
        title: String,
        checklistEntryItem: TimelineEntry.ChecklistItemEntry,
        checklist: ChecklistEntry
    ) {
        val updatedItem = item.copy(title = title)

        // A null save ends the method, leaving the checklist entry as it was.
        val savedItem = checklistUpdater().saveItem(updatedItem, checklistEntryItem.parentIdValue, "timeline") ?: return

        val updatedChecklist = removeItemFromEntry(checklist, savedItem)

        updateChecklistEntry(checklistEntryItem.parentIdValue, updatedChecklist)
    }

    private suspend fun saveNotePositions(notes: Map<String, Float>) {
        noteDao().updateNotePositions(notes)
    }
}
