/*
 * Maps single reminders between the database entity and the SingleReminder2 model, one at a time
 * or by list. The timestamp is epoch seconds in the entity and a zoned date-time in the model, the
 * parent event type is stored by its key and read back through EventType.fromKey, and the
 * remaining fields pass through unchanged.
 */
package app.reminder.mapping

import app.reminder.model.EventType
import app.reminder.model.SingleReminder2
import time.util.EpochConverter
import com.obnelor.reflog.core.db.entity.SingleReminder

fun SingleReminder2.toSingleReminder(): SingleReminder {
    return SingleReminder(
        id = id,
        timestamp = timestamp.toEpochSecond(),
        type = parentType.key,
        relativeTime = relativeTime,
        createdAt = createdAt
    )
}

/**
 * The result keeps the input order and holds one entry for each element.
 */
fun List<SingleReminder2>.toSingleReminders(): List<SingleReminder> {
    return map { it.toSingleReminder() }
}

fun List<SingleReminder>.toSingleReminderModels(): List<SingleReminder2> {
    return map { it.toSingleReminderModel() }
}

/**
 * The type key maps back through EventType.fromKey, the inverse of the key used when saving.
 */
fun SingleReminder.toSingleReminderModel(): SingleReminder2 {
    return SingleReminder2(
        id = id,
        timestamp = EpochConverter.toZonedDateTime(timestamp),
        relativeTime = relativeTime,
        parentType = EventType.fromKey(type),
        createdAt = createdAt
    )
}
