/*
 * Resolves, converts and compares reminders held in two forms: SingleRelativeReminder, keyed by
 * tempId, and SingleReminder2. The match checks compare relative reminders by pattern text and
 * others by absolute timestamp.
 */
package app.relative

import app.reminder.model.SingleReminder2
import java.time.ZonedDateTime

/**
 * A null, blank or unparseable pattern falls back to absTimestamp.
 */
fun SingleRelativeReminder.resolveTime(baseTime: ZonedDateTime): ZonedDateTime {
    return RelativeReminder.parse(pattern)?.let {
        it.resolveAt(baseTime)
    } ?: absTimestamp
}

/**
 * True only when the counts agree and each reminder's id finds an entry in the map that matches
 * it.
 */
fun Map<String, SingleRelativeReminder>.matchesReminders(reminders: List<SingleReminder2>): Boolean {
    if (size != reminders.size) {
        return false
    }

    return reminders.all { reminder ->
        matchesReminder(this[reminder.id], reminder)
    }
}

fun matchesReminder(reminder: SingleRelativeReminder?, singleReminder:SingleReminder2?):Boolean {
    if (reminder == null) return singleReminder == null
    if (singleReminder == null) return false

    // Pattern strings are compared exactly, so "r15m" and "r015m" differ even though they resolve
    // the same.
    return if (reminder.pattern != null) {
        reminder.pattern == singleReminder.relativeTime
    } else {
        // ZonedDateTime equality also compares the zone, so the same instant in another zone does
        // not match.
        reminder.absTimestamp == singleReminder.timestamp
    }
}

    /**
     * Compares two relative reminders by pattern, or by minute-truncated timestamp when the first
     * has no pattern.
     */
    fun sameTiming(reminder: SingleRelativeReminder?, other: SingleRelativeReminder?): Boolean {
        if (reminder == null) return other == null
        if (other == null) return false

        return if (reminder.pattern != null) {
            reminder.pattern == other.pattern
        } else {
            // Unlike matchesReminder, both timestamps pass through withSecond(0) before comparing.
            reminder.absTimestamp.withSecond(0) == other.absTimestamp.withSecond(0)
        }
    }

/**
 * When tempIds repeat, the later entry replaces the earlier one.
 */
fun List<SingleRelativeReminder>.toMapByTempId() = map { it.tempId to it }.toMap()

fun List<SingleReminder2>.toSingleReminders() = map { it.toSingleReminder() }

/**
 * isDefault keeps its default of false.
 */
fun SingleReminder2.toSingleReminder() = SingleRelativeReminder(
        tempId = id,
        pattern = relativeTime,
        absTimestamp = timestamp
)
