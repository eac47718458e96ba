/*
 * Declares the closed, sealed set of event values implementing Event, so handlers can match every
 * case exhaustively.
 */
package com.obnelor.reflog.features.reminders.details

import app.events.subscriptions.Event
import app.reminder.model.Reminder2
import app.repeat.RepeatMode
import app.ui.UiText

sealed class ReminderEffect: Event {
    /**
     * Carries a UiText message plus the RepeatMode and type for the failure.
     */
    data class SaveError(val message: UiText, val mode: RepeatMode, val type: String): ReminderEffect()

    data class Updated(val reminder: Reminder2): ReminderEffect()
    data class Created(val reminder: Reminder2): ReminderEffect()

    object Closed: ReminderEffect()
    object Dismissed: ReminderEffect()

    data class ReminderDeleted(val reminderId: String): ReminderEffect()

    object Loading: ReminderEffect()
}
