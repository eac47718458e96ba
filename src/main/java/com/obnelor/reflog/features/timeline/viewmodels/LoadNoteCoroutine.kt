/*
 * Changes a note's task status from the timeline and swaps the updated note into the state's
 * notes. It then notifies the view model and may show a message whose action restores the earlier
 * status.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import app.events.subscriptions.UiEvent
import app.tasks.Note2
import app.tasks.isCancelled
import app.tasks.isDone
import app.ui.TextResources
import com.obnelor.reflog.features.note.UpdateSource
import com.obnelor.reflog.features.timeline.TimelineEntryMapper

/**
 * Internal class for handling coroutine to update a note's task status
 */
private class LoadNoteCoroutine(
    private val note: Note2,
    private val viewModel: TimelineViewModel2,
    private val status: app.tasks.TaskStatus,
    private val suppressNotification: Boolean,
    private val noteId: String
) {
    suspend fun run() {
        // This is captured before the update so the undo action can restore it.
        val previousStatus = note.taskStatus
        val isCompleted = viewModel.taskStatusUpdater.updateTaskStatus(note, status, UpdateSource.TIMELINE)
        // A null result ends the run with no state change and no message.
        if (isCompleted == null) {
            return
        }

        val list = TimelineEntryMapper.withUpdatedNote(viewModel.state.notesState, isCompleted)

        viewModel.updateStateWithDefaults(
            viewModel.state.copy(notesState = list)
        )

        viewModel.onNoteLoaded()

        // The message appears only when it is not suppressed and the new status is done or
        // cancelled with that status's note mute setting off.
        if ((!suppressNotification) && ((viewModel.state.configState.isNoteDoneMuted().not() && status.isDone()) || (viewModel.state.configState.isNoteCancelMuted().not() && status.isCancelled()))) {
            val labelRes = app.notes.query.toLabelRes(isCompleted.taskStatus)
            val action = TimelineAction.ToggleTaskStatus(noteId, previousStatus, true)
            val event = UiEvent.ShowMessage(TextResources.fromResId(labelRes), action)
            viewModel.emitEvent(event)
        }
    }
}
