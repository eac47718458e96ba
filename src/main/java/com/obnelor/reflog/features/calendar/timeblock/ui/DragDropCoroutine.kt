/*
 * Passes the dragged row's note and the ghost's snapped time to the optional commit callback;
 * agendaRow must be a task row, because the cast is unchecked.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import com.obnelor.reflog.features.calendar.timeblock.ui.gestures.DragGestureState
import java.time.LocalTime
import notes.TaskNote
import app.schedule.AgendaRow

suspend fun dragDropCoroutine(
    onCommitTimeBlockTime: ((TaskNote, LocalTime) -> Unit)?,
    agendaRow: AgendaRow,
    dragGestureState: DragGestureState
) {
    onCommitTimeBlockTime?.invoke((agendaRow as AgendaRow.TaskRow).note, dragGestureState.ghostSnappedTime)
}
