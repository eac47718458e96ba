package app.reminder.mapping

import app.reminder.ReminderTypes
import app.reminder.SingleReminderModel
import app.time.EpochDates
import com.obnelor.reflog.core.db.entity.SingleReminder

/**
 * Saves the timestamp as epoch seconds, so its zone is dropped and the system zone comes back on
 * load.
 */
fun SingleReminderModel.toSingleReminder(): SingleReminder {
    return SingleReminder(
        id = reminderId,
        timestamp = timestampField.toEpochSecond(),
        type = parentTypeValue.key(),
        relativeTime = relativeTimeText,
        createdAt = createdAt
    )
}

fun List<SingleReminderModel>.toSingleReminders(): List<SingleReminder> {
    return map { it.toSingleReminder() }
}

fun List<SingleReminder>.toSingleReminderModels(): List<SingleReminderModel> {
    return map { it.toSingleReminderModel() }
}

/**
 * The type key maps back through ReminderTypes.fromKey, the inverse of key() used when saving.
 */
fun SingleReminder.toSingleReminderModel(): SingleReminderModel {
    return SingleReminderModel(
        reminderId = id,
        timestampField = EpochDates.toZonedDateTime(timestamp),
        relativeTimeText = relativeTime,
        parentTypeValue = ReminderTypes.fromKey(type),
        createdAt = createdAt
    )
}
