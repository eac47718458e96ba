/*
 * Re-registers reminder alarms at the current time: repeating reminders due now first, then single
 * reminders since now. Each reminder's existing alarm is cancelled before it may be scheduled
 * again. One counter is shared by both loops and caps how many get scheduled, and the per-phase
 * counts are stored as custom keys on the app's initializers.
 */
package com.obnelor.reflog.features.reminders

import app.alarm.ReminderManager
import android.content.Context
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.utils.d
import java.time.ZonedDateTime
import app.reminders2.ReminderAlarmManager

object ReminderAdder {

    suspend fun addReminders(context: Context) {
        val manager: ReminderAlarmManager = ReminderManager(context)
        val repository = ReminderRepositoryImpl.getInstance()

        val now = ZonedDateTime.now()
        var addedCount = 0

        // Scheduling stops once more than 450 alarms have been added
        for (reminder in repository.getRepeatingRemindersDue(now, false)) {
            // The cancel runs before any check, so disabled, deleted or over-cap reminders end up
            // with no alarm at all.
            manager.cancel(reminder)
            // The cap is checked before the increment, so up to 451 alarms can be scheduled in
            // total.
            if (reminder.enabled && !reminder.deleted && addedCount <= 450) {
                val success = manager.scheduleRepeating(reminder)
                if (success) {
                    addedCount++
                }
            }
        }

        // This snapshot lets the single-reminder count be found later by subtraction.
        val rrAdded = addedCount

        ReflogApp.getInstance().getInitializers().setCustomKey("start_rr_added", addedCount.toString())

        for (reminder in repository.getSingleRemindersSince(now)) {
            d {
                "Add note reminder: $reminder"
            }
            manager.cancel(reminder)
            // Repeating reminders use up the shared budget first, so single reminders get only
            // what is left.
            if (addedCount <= 450) {
                val success = manager.scheduleSingle(reminder)
                if (success) {
                    addedCount++
                }
            }
        }

        d {
            "Total reminders added: $addedCount"
        }

        // With 300 repeating scheduled and 200 singles succeeding, singles are added while the
        // count is 300 through 450, so this records "151".
        ReflogApp.getInstance().getInitializers().setCustomKey("start_sr_added", (addedCount - rrAdded).toString())

    }
}
