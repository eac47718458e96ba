package app.reminder.mapping

import app.reminder.ReminderModel
import app.repeat.RepeatModeParser
import app.repeat.RepetitionMetadata
import app.time.DateDiffs
import app.time.EpochDates
import com.obnelor.reflog.core.db.entity.Reminder
import xk.h_2

/**
 * Stored flags are ints where only 1 means true, so any other value loads as false. Tags are not
 * kept on the entity, so loaded models always have an empty set.
 */
fun Reminder.toReminderModel(): ReminderModel {
    // Parsed first because startDate needs its zoneId; this local shadows the entity's JSON
    // metadata string.
    val metadata = RepetitionMetadata.Factory.fromJson(metadata)
    return ReminderModel(
        reminderId = id,
        serverId = serverId,
        heading = title,
        descr = description,
        repeatMode = RepeatModeParser.parse(mode),
        startDate = EpochDates.atZone(startTimestamp, metadata.zoneId).t(),
        endTimestamp = endTimestamp?.let(EpochDates::toZonedDateTime),
        secondsOfDay = secondsOfDay.let(h_2::H),
        durationSeconds = durationSeconds,
        metadata = metadata,
        tags = setOf(),
        isEnabled = enabled == 1,
        createdAt = EpochDates.toZonedDateTime(createdAt),
        updatedAt = EpochDates.toZonedDateTime(updatedAt),
        isCreateNoteWhenDone = createNoteWhenDone == 1,
        isDeleted = isDeleted == 1,
        isShowInTimeline = showInTimeline == 1,
        isSkipSync = skipSync == 1,
        syncedAt = syncedAt
    )
}

/**
 * startTimestamp is rebuilt from startDate plus secondsOfDay in the metadata zone. Flags are
 * written back as 1 or 0, matching the load side.
 */
fun ReminderModel.toReminder(): Reminder {
    return Reminder(
        id = reminderId,
        serverId = serverId,
        title = heading,
        description = descr,
        mode = repeatMode.serialize(),
        startTimestamp = DateDiffs.zonedDateTimeOf(startDate, secondsOfDay, metadata.zoneId).toEpochSecond(),
        endTimestamp = endTimestamp?.toEpochSecond(),
        secondsOfDay = secondsOfDay.Q(),
        metadata = metadata.toJson(),
        enabled = isEnabled.let { if (it) 1 else 0 },
        createdAt = createdAt.toEpochSecond(),
        updatedAt = updatedAt.toEpochSecond(),
        createNoteWhenDone = if (isCreateNoteWhenDone) 1 else 0,
        isDeleted = if (isDeleted) 1 else 0,
        showInTimeline = if (isShowInTimeline) 1 else 0,
        skipSync = isSkipSync.let { if (it) 1 else 0 },
        syncedAt = syncedAt,
        durationSeconds = durationSeconds
    )
}
