/*
 * Converts repeating tasks between the stored database row and the domain model. The start is
 * stored as one epoch timestamp and split back into a date and an optional time of day. The
 * timezone for that split comes from the parsed metadata, which both directions use. Repeat mode,
 * priority and metadata are stored as an id, a value and JSON text.
 */
package com.obnelor.reflog.data.task.repeating

import com.obnelor.reflog.core.db.entity.RepeatingTask
import time.util.DateUtils
import time.util.EpochConverter
import app.priority.priorityOf
import app.repeating.RepeatingTask2
import app.repeat.RepeatModeParser
import app.repeat.RepetitionMetadata
import java.time.LocalTime

/**
 * Tags, reminders, checklist and board list are not kept in this row, so they always come back
 * empty or null.
 */
fun RepeatingTask.toDomain(): RepeatingTask2 {
    // Metadata is parsed first because its timezone is needed to turn the start timestamp back
    // into a date.
    val metadata = RepetitionMetadata.parse(this.metadata)
    return RepeatingTask2(
        id = id,
        serverId = serverId,
        title = title,
        description = description,
        tags = setOf(),
        priority = priorityOf(priority),
        reminders = setOf(),
        checklist = null,
        repeatMode = RepeatModeParser.parse(mode),
        secondsOfDay = secondsOfDay?.let { LocalTime.ofSecondOfDay(it.toLong()) },
        startDate = EpochConverter.toDateTime(startTimestamp, metadata.timezone).toLocalDate(),
        durationSeconds = durationSeconds,
        metadata = metadata,
        endTimestamp = endTimestamp?.let { EpochConverter.toZonedDateTime(it) },
        boardList = null,
        lastCreated = lastCreated,
        createdAt = createdAt,
        updatedAt = updatedAt,
        syncedAt = syncedAt,
        deleted = isDeleted == 1
    )
}

fun List<RepeatingTask>.toDomainList(): List<RepeatingTask2> {
    return map { it.toDomain() }
}

fun RepeatingTask2.toEntity(): RepeatingTask {
    return RepeatingTask(
            id = id,
            serverId = serverId,
            title = title,
            description = description,
            mode = repeatMode.id(),
            startTimestamp = DateUtils.toZonedDateTime(
                    startDate,
                    secondsOfDay ?: LocalTime.of(0, 0),
                    metadata.timezone
            ).toEpochSecond(),
            endTimestamp = endTimestamp?.toEpochSecond(),
            secondsOfDay = secondsOfDay?.toSecondOfDay(),
            durationSeconds = durationSeconds,
            metadata = metadata.toJson(),
            priority = priority.value,
            enabled = 1,
            lastCreated = lastCreated,
            createdAt = createdAt,
            updatedAt = updatedAt,
            syncedAt = syncedAt,
            isDeleted = if (deleted) 1 else 0
    )
}
