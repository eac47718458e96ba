/*
 * Maps each reminder id to its next trigger time inside withIO, dropping reminders with no next
 * occurrence; a repeated id keeps the last value.
 */
package com.obnelor.reflog.features.reminders

import com.obnelor.reflog.utils.withIO
import java.time.ZonedDateTime as DateTime
import app.reminder.model.Reminder2 as Reminder

object NextOccurrenceCalculator {

    suspend fun loadNextOccurrences(reminders: List<Reminder>): Map<String, DateTime> {
        // Every reminder is measured from this one instant.
        val now = DateTime.now()
        return withIO {
            reminders.mapNotNull { reminder ->
                nextTriggerTime(reminder, now)?.let { date ->
                    reminder.id to date
                }
            }
                .toMap()
        }

    }
}
