/*
 * Commits a task block resize. It turns the drag state's temporary start and end into a start time
 * and a duration in seconds, then reports them with the note id and selected date. Nothing is
 * reported unless the item is a task block, both temporary times are set and a callback exists.
 * The drag state is reset in every case.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.runtime.MutableState
import com.obnelor.reflog.features.calendar.timeblock.ui.gestures.DragGestureState
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import app.schedule.ScheduleBlock

suspend fun resizeEndCoroutine(
    dragGestureState: MutableState<DragGestureState>,
    onResizeTimeBlock: ((String, LocalTime, Int, LocalDate) -> Unit)?,
    selectedDate: LocalDate
) {
    val activeDragState = dragGestureState.value
    val taskBlock = activeDragState.originalItem as? ScheduleBlock.TaskBlock
    if (taskBlock != null && activeDragState.temporaryStartTime != null && activeDragState.temporaryEndTime != null && onResizeTimeBlock != null) {
        if (taskBlock.isContinuationSegment) {
            // Duration runs from the start on the previous day to the new end time, at least 15 minutes and at most a day
            val newDurationSeconds = (((
                24 * 60 - (taskBlock.trueStartTime.toSecondOfDay() / 60)
                + activeDragState.temporaryEndTime!!.toSecondOfDay() / 60
            ) * 60)).toLong().coerceIn(900L, 86400L).toInt()
            // The true start on the previous day is kept; only the duration changes.
            onResizeTimeBlock(
                taskBlock.note.id, taskBlock.trueStartTime, newDurationSeconds, selectedDate
            )
        } else {
            val startTime = activeDragState.temporaryStartTime!!
            // A block running past midnight keeps its end, so the duration shrinks by how far the
            // start moved. For example, 7200 seconds with the start moved from 23:00 to 23:30
            // becomes 5400.
            val durationSeconds = if (taskBlock.continuesToNextDay) {
                // A missing or non-positive stored duration falls back to 30 minutes.
                val originalDurationSeconds = taskBlock.note.durationSeconds
                    ?.let { if (it <= 0) null else it }
                    ?: (30 * 60)
                originalDurationSeconds
                    .minus(ChronoUnit.SECONDS.between(taskBlock.startTime, startTime))
                    .coerceIn(900L, 86400L)
                    .toInt()
            } else {
                val endTime = activeDragState.temporaryEndTime!!
                (ChronoUnit.MINUTES.between(startTime, endTime) * 60).toInt()
            }
            onResizeTimeBlock(
                taskBlock.note.id, startTime, durationSeconds, selectedDate
            )
        }
    }
    // Clears the gesture state even when nothing was reported.
    dragGestureState.value = DragGestureState()
}
