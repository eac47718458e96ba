/*
 * Maps reminder identifiers to their next reminder time, computed inside withIO by
 * nextReminderTime; reminders without a next time are left out.
 */
package com.obnelor.reflog.features.reminders

import app.reminder.model.Reminder2
import com.obnelor.reflog.utils.withIO
import java.time.ZonedDateTime

object ReminderNextTimeCalculator {
    suspend fun nextOccurrences(reminders: List<Reminder2>): Map<String, ZonedDateTime> {
        // Read once, so every reminder is measured against the same instant. For duplicate
        // identifiers, toMap keeps the last pair.
        val now = ZonedDateTime.now()

        return withIO {
            reminders
                    .mapNotNull {
                        val next = it.nextReminderTime(now)
                        if (next == null) {
                            null
                        } else {
                            Pair(it.identifier, next)
                        }
                    }
                    .toMap()
        }
    }
}
