/*
 * Converts reminders in both directions between the database Reminder entity and the Reminder2
 * model. The entity keeps times as epoch seconds, flags as 1 or 0 integers, and the repeat mode
 * and metadata as serialized strings, which the model holds as parsed objects. The start is one
 * timestamp in the entity but a date plus a time of day in the model, and both directions resolve
 * it in the timezone taken from the metadata.
 */
package app.reminder.mapping

import app.reminder.model.Reminder2
import app.repeat.RepeatModeParser
import app.repeat.RepetitionMetadata
import com.obnelor.reflog.core.db.entity.Reminder
import time.util.DateUtils
import time.util.EpochConverter
import java.time.LocalTime

/**
 * Only the date part of startTimestamp is kept, since the time of day comes from secondsOfDay;
 * tags are always empty, and any flag value other than 1 reads as false.
 */
fun Reminder.toReminderModel(): Reminder2 {
    // Parsed first because startDate needs its timezone; this local shadows the entity's JSON
    // metadata string.
    val metadata = RepetitionMetadata.Factory.parse(metadata)
    return Reminder2(
        id = id,
        serverId = serverId,
        title = title,
        description = description,
        repeatMode = RepeatModeParser.parse(mode),
        startDate = EpochConverter.toDateTime(startTimestamp, metadata.timezone).toLocalDate(),
        endTimestamp = endTimestamp?.let(EpochConverter::toZonedDateTime),
        secondsOfDay = LocalTime.ofSecondOfDay(secondsOfDay.toLong()),
        durationSeconds = durationSeconds,
        metadata = metadata,
        tags = setOf(),
        enabled = enabled == 1,
        createdAt = EpochConverter.toZonedDateTime(createdAt),
        updatedAt = EpochConverter.toZonedDateTime(updatedAt),
        createNoteWhenDone = createNoteWhenDone == 1,
        deleted = isDeleted == 1,
        showInTimeline = showInTimeline == 1,
        skipSync = skipSync == 1,
        syncedAt = syncedAt
    )
}

fun Reminder2.toReminder(): Reminder {
    return Reminder(
        id = id,
        serverId = serverId,
        title = title,
        description = description,
        mode = repeatMode.serialize(),
        startTimestamp = DateUtils.combineDateAndTime(startDate, secondsOfDay, metadata.timezone).toEpochSecond(),
        endTimestamp = endTimestamp?.toEpochSecond(),
        secondsOfDay = secondsOfDay.toSecondOfDay(),
        metadata = metadata.toJson(),
        enabled = enabled.let { if (it) 1 else 0 },
        createdAt = createdAt.toEpochSecond(),
        updatedAt = updatedAt.toEpochSecond(),
        createNoteWhenDone = if (createNoteWhenDone) 1 else 0,
        isDeleted = if (deleted) 1 else 0,
        showInTimeline = if (showInTimeline) 1 else 0,
        skipSync = skipSync.let { if (it) 1 else 0 },
        syncedAt = syncedAt,
        durationSeconds = durationSeconds
    )
}
