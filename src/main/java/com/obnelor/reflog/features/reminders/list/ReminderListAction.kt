package com.obnelor.reflog.features.reminders.list

import actions.Action
import app.reminder.model.Reminder2 as Reminder

/**
 * Actions the reminder list handles; ToggleEnabled and ToggleReminder each carry the affected
 * reminder.
 */
sealed class ReminderListAction : Action {
    object Initialize : ReminderListAction()
    object Refresh : ReminderListAction()
    object RefreshBanners : ReminderListAction()
    data class ToggleEnabled(val reminder: Reminder) : ReminderListAction()
    object ToggleEndedSection : ReminderListAction()
    data class ToggleReminder(val reminder: Reminder) : ReminderListAction()
    /** Reloads the stored reminders after a sync, a resume or a poll changed them. */
    object Reload : ReminderListAction()
}
