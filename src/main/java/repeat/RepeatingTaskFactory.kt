/*
 * Gives repeating tasks two helpers: one turns a date plus the task's time of day into a
 * ZonedDateTime in the system zone, the other builds a blank daily task starting today.
 */
package repeat

import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import priority.Priority
import dates.EpochDates
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

// Builds the occurrence in the repetition's zone and converts it to the system zone when the two differ
fun RepeatingTask.toSystemZoneDateTime(date: LocalDate, systemTimezone: ZoneId): ZonedDateTime {
    val time = secondsOfDay ?: LocalTime.MIDNIGHT
    // When the zones differ, the instant is fixed in the task's zone first, so 09:00 in a zone two
    // hours ahead of a UTC system zone comes out as 07:00 system time; equal zones skip that round
    // trip.
    return if (metadata.zoneId != systemTimezone) {
        EpochDates.fromEpochSeconds(
            ZonedDateTime.of(date, time, metadata.zoneId).toEpochSecond(),
            systemTimezone
        )
    } else {
        ZonedDateTime.of(date, time, metadata.zoneId)
    }
}

fun createDefault(): RepeatingTask {
    // One clock read feeds startDate, createdAt and updatedAt, so all three describe the same
    // moment.
    val now = ZonedDateTime.now()


    return RepeatingTask(
        id = "",
        serverId = null,
        title = "",
        description = "",
        tags = emptySet(),
        priority = Priority.UNPRIORITZED,
        reminders = emptySet(),
        checklist = null,
        repeatMode = RepeatMode.DAILY,
        secondsOfDay = LocalTime.of(9, 0),
        durationSeconds = null,
        metadata = RepetitionMetadata.factory.createDefault(),
        startDate = now.toLocalDate(),
        endTimestamp = null,
        boardList = null,
        lastCreated = null,
        createdAt = now.toEpochSecond(),
        updatedAt = now.toEpochSecond(),
        syncedAt = null,
        deleted = false
    )
}
