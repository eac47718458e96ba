/*
 * Finishes a timeline drag. A task dropped onto the all-day section asks for an edit. A real move
 * shifts the task's true start by the snapped delta and reports the new date and time. The drag
 * state is then reset.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.runtime.MutableState
import com.obnelor.reflog.features.calendar.timeblock.ui.gestures.DragGestureState
import com.obnelor.reflog.features.calendar.timeblock.ui.gestures.DragSection
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import notes.TaskNote
import app.schedule.ScheduleBlock
import app.time.TimeSlotRounder

suspend fun dragEndCoroutine(
    onRequestTaskEdit: ((TaskNote) -> Unit)?,
    selectedDate: LocalDate,
    onMoveTimeBlock: suspend (TaskNote, LocalDate, LocalTime) -> Unit,
    dragGestureState: MutableState<DragGestureState>
) {
    val activeDragState = readDragStateValue(dragGestureState)
    val taskBlock = activeDragState.originalItem as? ScheduleBlock.TaskBlock
    if (taskBlock != null && activeDragState.dropTargetSection == DragSection.ALL_DAY) {
        onRequestTaskEdit?.invoke(taskBlock.note)
    } else {
        val snappedStartTime = activeDragState.snappedStartTime
        if (taskBlock != null && snappedStartTime != null && snappedStartTime != activeDragState.originalStartTime && TimeSlotRounder.isLargeOffset(activeDragState.dragOffsetY)) {
            // A continuation segment shows a task that started the previous day, so its true start
            // is anchored to yesterday's date.
            val targetDate = if (taskBlock.isContinuationSegment) selectedDate.minusDays(1) else selectedDate
            val startDateTime = targetDate.atTime(taskBlock.trueStartTime)
                .plusMinutes(ChronoUnit.MINUTES.between(activeDragState.originalStartTime, snappedStartTime))
            onMoveTimeBlock(taskBlock.note, startDateTime.toLocalDate(), startDateTime.toLocalTime())
        }
    }
    // This reset runs on every path, including a drop that reports nothing.
    writeDragStateValue(dragGestureState, DragGestureState())
}
