/*
 * Places a repeating task in time by turning its time of day on a given date into a moment in the
 * system timezone, and builds a fresh default template.
 */
package app.repeating

import priority.Priority
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import time.util.toZonedDateTime
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

// ======== General ======

fun RepeatingTask2.toZonedOn(
    date: LocalDate,
    systemTimezone: ZoneId
): ZonedDateTime {
    // A null time of day is treated as midnight.
    val localTime = this.secondsOfDay ?: LocalTime.MIDNIGHT
    val newZone = this.metadata.timezone
    if (newZone == systemTimezone) {
        return ZonedDateTime.of(date, localTime, newZone)
    }

    // same instant, expressed in the system timezone
    val original = ZonedDateTime.of(date, localTime, newZone)
    // The instant is kept and only the zone changes; for example, 09:00 in a zone two hours ahead
    // of the system zone comes out as 07:00.
    return original.toEpochSecond().toZonedDateTime(systemTimezone)
}

/**
 * Creates a default [RepeatingTask2] with empty content that repeats daily
 * at 9:00, starting today.
 */

fun createDefault(): RepeatingTask2 {
    // One clock read supplies startDate, createdAt and updatedAt so they match; id, title and
    // description start as empty strings.
    val now = ZonedDateTime.now()
    return RepeatingTask2(
        id = "",
        serverId = null,

        title = "",
        description = "",

        tags = emptySet(),
        priority = Priority.UNPRIORITZED,

        reminders = setOf(),
        checklist = null,

        repeatMode = RepeatMode.DAILY,
        secondsOfDay = LocalTime.of(9, 0),
        durationSeconds = null,

        metadata = RepetitionMetadata.createDefault(),

        startDate = now.toLocalDate(),
        endTimestamp = null,

        boardList = null,
        createdAt = now.toEpochSecond(),
        updatedAt = now.toEpochSecond(),

        lastCreated = null,

        syncedAt = null,
        deleted = false
    )
}
