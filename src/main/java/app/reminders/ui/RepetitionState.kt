package app.reminders.ui

import app.repeat.NextDateFinder
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata

import java.time.LocalDate
import java.time.ZonedDateTime

internal data class RepetitionState(
    val mode: RepeatMode,
    val metadata: RepetitionMetadata,
    val startTime: LocalDate,
    val endTime: ZonedDateTime?,
    val startTimeFrozen: Boolean
) {
    /**
     * Lazy, so it is computed once per instance; copy() builds a new instance that computes it
     * again.
     */
    val resolvedStartTime by lazy {
        resolveStartTime()
    }

    private fun resolveStartTime(): LocalDate {
        if (startTimeFrozen) {
            return startTime
        }

        // Falls back to the stored startTime when no next date is found.
        return NextDateFinder.findNextForDate(metadata, mode, LocalDate.now()) ?: startTime
    }
}
