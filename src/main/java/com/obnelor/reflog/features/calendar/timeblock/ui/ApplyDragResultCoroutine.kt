package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.runtime.MutableState
import app.preview.ScheduleBlock
import app.schedule.SlotTimeCalculator
import app.tasks.Note2
import java.time.temporal.ChronoUnit
import com.obnelor.reflog.features.calendar.timeblock.ui.gestures.BlockKind
import com.obnelor.reflog.features.calendar.timeblock.ui.gestures.DragGestureState
import java.time.LocalDate
import java.time.LocalTime

/**
 * Applies the drag result when the drag ends.
 * Determines what action to take based on where the task was dropped:
 * - All-day section: pass the task's note to [onAllDayNoteClick]
 * - Time grid: reschedule the task
 * - Same position: do nothing
 */
internal suspend fun applyDragResult(
    onAllDayNoteClick: ((Note2) -> Unit)?,
    date: LocalDate,
    onReschedule: suspend (Note2, LocalDate, LocalTime) -> Unit,
    dragState: MutableState<DragGestureState>,
) {
    val state = dragState.value
    val item = state.originalItem
    if (item is ScheduleBlock.TaskBlock) {
        // All-day drops hand off the note and reset the state at once, with no rescheduling.
        if (state.dropTargetSection == BlockKind.ALL_DAY) {
            onAllDayNoteClick?.invoke(item.taskNote)

            dragState.value = DragGestureState()
            return
        }

        val newStartTime = state.snappedStartTime
        // Reschedules only when the snapped time differs and the offset is significant, so small
        // jitters are ignored.
        if (newStartTime != null && newStartTime != state.originalStartTime &&
            SlotTimeCalculator.isSignificantOffset(state.dragOffsetY)
        ) {
            val today = date
            val date =
                if (item.isContinuationSegment) today.M(1L) else today
            // The minute difference is applied to trueStartTime rather than using newStartTime
            // directly.
            val minutesDiff =
                ChronoUnit.MINUTES.between(state.originalStartTime, newStartTime)
            val rescheduleTime = date.x(item.trueStartTime).J(minutesDiff)
            onReschedule(item.taskNote, rescheduleTime.u(), rescheduleTime.v())
        }
    }

    // Clear drag state
    dragState.value = DragGestureState()
}
