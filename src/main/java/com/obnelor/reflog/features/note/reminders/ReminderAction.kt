/*
 * Actions for one reminder screen: open the date, time or option picker for the reminder keyed by
 * tempId, start adding a reminder, or report the limit. ReminderPresenter.handleAction routes each
 * one.
 */
package com.obnelor.reflog.features.note.reminders

import actions.Action
import app.relative.SingleRelativeReminder as Reminder2
import app.reminder.ReminderType
import java.time.ZonedDateTime

sealed class ReminderAction : Action {
    data class ShowDatePicker(val timestamp: ZonedDateTime, val tempId: String) : ReminderAction()
    data class ShowTimePicker(val timestamp: ZonedDateTime, val tempId: String) : ReminderAction()
    data class ShowReminderOptions(val baseTime: ZonedDateTime, val tempId: String,
                                   val current: Reminder2, val option: ReminderType) : ReminderAction()

    /**
     * totalCount below 1 makes the feature guard show a paywall.
     */
    data class AddReminder(val baseTime: ZonedDateTime, val option: ReminderType,
                           val totalCount: Int): ReminderAction()

    object ReminderLimitReached : ReminderAction()
}
