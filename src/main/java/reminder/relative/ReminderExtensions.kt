/*
 * Compares reminder snapshots with Reminder2 values and resolves their effective times. A reminder
 * that has a relative code is identified by that code alone; otherwise it is identified by its
 * absolute time.
 */
package reminder.relative

import java.time.ZonedDateTime
import w7.Reminder2

fun ReminderSnapshot.resolveReminderTime(baseTime: ZonedDateTime): ZonedDateTime {
    val relativeReminder = RelativeReminder.parse(relative)
    // Falls back to the stored time when the relative code is null, blank or fails to parse.
    return (relativeReminder?.resolveTime(baseTime)
            ?: time)
}

fun Map<String, ReminderSnapshot>.matchesReminders(target: List<Reminder2>): Boolean {
    // A match needs equal sizes plus a matching snapshot for each target id; a target whose id is
    // absent looks up null and fails.
    if (size != target.size) {
        return false
    }

    target.forEach { reminder ->
        if (!this[reminder.id].matchesReminder(reminder)) {
            return false
        }
    }

    return true
}

fun ReminderSnapshot?.matchesReminder(target: Reminder2?): Boolean {
    return if (this == null) {
        target == null
    } else {
        if (target == null) {
            false
        } else {
            if (relative != null) {
                relative == target.relative
            } else {
                time == target.time
            }
        }
    }
}

fun ReminderSnapshot?.sameReminder(target: ReminderSnapshot?): Boolean {
    return if (this == null) {
        target == null
    } else {
        if (target == null) {
            false
        } else {
            if (relative != null) {
                relative == target.relative
            } else {
                // Unlike matchesReminder, this zeroes seconds on both sides, so 09:00:10 and
                // 09:00:45 count as the same time.
                time.withSecond(0) == target.time.withSecond(0)
            }
        }
    }
}

fun List<ReminderSnapshot>.associateByKey(): Map<String, ReminderSnapshot> {
    // toMap keeps the last snapshot for a repeated id.
    return map { it.id to it }.toMap()
}

fun List<Reminder2>.toSnapshots(): List<ReminderSnapshot> {
    return map { it.toSnapshot() }
}

fun Reminder2.toSnapshot(): ReminderSnapshot {
    return ReminderSnapshot(id, relative, time)
}
