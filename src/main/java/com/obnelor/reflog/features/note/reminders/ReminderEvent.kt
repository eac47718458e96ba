/*
 * Two actions about one single relative reminder: an update tagged with a source string, or a
 * removal.
 */
package com.obnelor.reflog.features.note.reminders

import actions.Action
import app.relative.SingleRelativeReminder

sealed class ReminderEvent: Action {
    data class Update(val reminder: SingleRelativeReminder, val source: String): ReminderEvent()
    data class Removed(val reminder: SingleRelativeReminder): ReminderEvent()
}
