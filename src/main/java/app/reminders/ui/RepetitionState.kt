package app.reminders.ui

import app.repeat.NextDateFinder
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata

import xk.f_2
import xk.t_2

internal data class RepetitionState(
    val mode: RepeatMode,
    val metadata: RepetitionMetadata,
    val startTime: f_2,
    val endTime: t_2?,
    val startTimeFrozen: Boolean
) {
    /**
     * Lazy, so it is computed once per instance; copy() builds a new instance that computes it
     * again.
     */
    val resolvedStartTime by lazy {
        resolveStartTime()
    }

    private fun resolveStartTime(): f_2 {
        if (startTimeFrozen) {
            return startTime
        }

        // Falls back to the stored startTime when no next date is found.
        return NextDateFinder.findNextForDate(metadata, mode, f_2.R()) ?: startTime
    }
}
