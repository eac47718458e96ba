/*
 * Turns a finished resize of a task block into one onResize call with the note id, a start time, a
 * duration in seconds and the date. It then resets the shared drag state whatever happened. Each
 * kind of segment gets its own duration rule.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.runtime.MutableState
import app.preview.ScheduleBlock
import java.time.temporal.ChronoUnit
import com.obnelor.reflog.features.calendar.timeblock.ui.gestures.DragGestureState
import java.time.LocalDate
import java.time.LocalTime

/**
 * Applies the resize result when the resize ends.
 * Calls the onResize callback with final duration.
 */
internal fun applyResizeResult(
    dragState: MutableState<DragGestureState>,
    onResize: ((String, LocalTime, Int, LocalDate) -> Unit)?,
    date: LocalDate,
) {
    val state = dragState.value

    val item = state.originalItem
    if (item is ScheduleBlock.TaskBlock) {
        val tempStart = state.temporaryStartTime
        val tempEnd = state.temporaryEndTime

        if (tempStart != null && tempEnd != null && onResize != null) {
            val finalDuration = if (item.isContinuationSegment) {
                // Continuation segment: compute true duration using continuation formula,
                // not the segment's visual duration.
                // true duration = (1440 - triggerMinOfDay) + handleEndMin
                val triggerMinOfDay = item.trueStartTime.Q() / 60
                val handleEndMin = tempEnd.Q() / 60
                // For example, a triggerMinOfDay of 1380 and a handleEndMin of 60 give 120
                // minutes, or 7200 seconds, and the result is clamped to 900..86400 seconds.
                val trueDurationMin = (1440L - triggerMinOfDay) + handleEndMin
                (trueDurationMin * 60).coerceIn(15L * 60, 24L * 3600).toInt()
            } else {
                // Original segment: use visual duration
                val duration = if (item.isContinuesToNextDay) {
                    val visualDur = item.taskNote.durationSeconds?.takeIf { it > 0 } ?: 30 * 60
                    // The end stays fixed, so moving the start later shortens the task: a 7200 s
                    // task whose start moved 1800 s later gets 5400 s.
                    val segOffset = ChronoUnit.SECONDS.between(item.startTime, tempStart)
                    (visualDur - segOffset).coerceIn(15L * 60, 24L * 3600).toInt()
                } else {
                    // For a plain block, 10:00 to 11:15 gives 75 minutes, passed on as 4500
                    // seconds without clamping.
                    val m = ChronoUnit.MINUTES.between(tempStart, tempEnd)
                    (m * 60).toInt()
                }
                duration
            }

            onResize(
                item.taskNote.noteId,
                if (item.isContinuationSegment) item.trueStartTime else tempStart,
                finalDuration,
                date,
            )
        }
    }

    // Clear resize state
    dragState.value = DragGestureState()
}
