/*
 * Lists the one-off outcomes that reminder details code can emit: dismissal, creation, update,
 * save, close, deletion by id, and save failure.
 */
package com.obnelor.reflog.features.reminders.details

import app.events.TransientEvent
import app.reminder.model.Reminder2
import app.ui.UiText
import app.repeat.RepeatMode

/**
 * Because the class is sealed, a when over these events can be exhaustive without an else branch.
 */
sealed class ReminderEvent: TransientEvent {
    object Dismissed: ReminderEvent()
    data class Created(val reminder: Reminder2): ReminderEvent()
    data class Updated(val reminder: Reminder2): ReminderEvent()
    object Saved: ReminderEvent()
    object Closed: ReminderEvent()
    data class ReminderDeleted(val reminderId: String): ReminderEvent()
    data class SaveError(
        val message: UiText,
        val mode: RepeatMode,
        val type: String,
    ): ReminderEvent()
}
