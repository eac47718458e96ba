/*
 * Flips a reminder's enabled state and spreads the change. The copy, with a fresh updatedAt, is
 * saved with empty tag sets, logged as an analytics event and rescheduled through updateAlarm. It
 * is then announced on ResultBus as reminder_toggled and as a timeline update, and the updated
 * copy is returned.
 */
package com.obnelor.reflog.features.reminders

import analytics.AnalyticsEvents
import app.reminder.model.Reminder2
import app.reminders2.ReminderAlarmManager
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.ResultBus
import logging.Logger
import logging.log
import repository.ReminderRepository
import java.time.ZonedDateTime

class ReminderToggler(
    private val repository: ReminderRepository,
    private val reminderAlarmManager: ReminderAlarmManager,
    private val eventLogger: Logger,
) {
    suspend fun toggleReminder(reminder: Reminder2): Reminder2 {
        val now = ZonedDateTime.now()
        val updatedReminder = reminder.copy(
            enabled = !reminder.enabled,
            updatedAt = now,
        )

        repository.saveReminderWithTags(updatedReminder, emptySet(), emptySet())
        eventLogger.log(AnalyticsEvents.toggleReminder(updatedReminder.enabled, updatedReminder.skipSync))
        updateAlarm(updatedReminder)
        ResultBus.getFirstInstance().post("reminder_toggled", ResultBusEvents.wrap(updatedReminder))
        ResultBus.postUpdateTimeline()

        return updatedReminder
    }

    fun updateAlarm(reminder: Reminder2) {
        // Cancel runs for every reminder first, so disabling or deleting one only removes its
        // alarm, and an enabled one is scheduled again from its current data.
        reminderAlarmManager.cancel(reminder)
        if (reminder.enabled && !reminder.deleted) {
            reminderAlarmManager.schedule(reminder)
        }
    }
}
