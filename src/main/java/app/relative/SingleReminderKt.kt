package app.relative

import app.reminder.SingleReminder2
import xk.t_2

/**
 * A null, blank or unparseable pattern falls back to absTimestamp.
 */
fun SingleRelativeReminder.resolveTime(baseTime: t_2): t_2 {
    return RelativeReminder.parse(pattern)?.let {
        resolveAt(it, baseTime)
    } ?: absTimestamp
}

fun Map<String, SingleRelativeReminder>.matchesReminders(reminders: List<SingleReminder2>): Boolean {
    // Comparing sizes first makes extra map entries fail the match.
    if (size != reminders.size) {
        return false
    }

    return reminders.all { reminder ->
        matchesReminder(this[reminder.reminderId], reminder)
    }
}

fun matchesReminder(reminder: SingleRelativeReminder?, singleReminder:SingleReminder2?):Boolean {
    if (reminder == null) return singleReminder == null
    if (singleReminder == null) return false

    // When a pattern is set it decides alone; absTimestamp is ignored.
    return if (reminder.pattern != null) {
        reminder.pattern == singleReminder.relativeTimeText
    } else {
        reminder.absTimestamp == singleReminder.timestampField
    }
}

    fun sameTiming(reminder: SingleRelativeReminder?, other: SingleRelativeReminder?): Boolean {
        if (reminder == null) return other == null
        if (other == null) return false

        return if (reminder.pattern != null) {
            reminder.pattern == other.pattern
        } else {
            // Unlike matchesReminder, both timestamps pass through m0(0) before comparing.
            reminder.absTimestamp.m0(0) == other.absTimestamp.m0(0)
        }
    }

/**
 * With duplicate tempIds, the last reminder in the list wins.
 */
fun List<SingleRelativeReminder>.toMapByTempId() = map { it.tempId to it }.toMap()

fun List<SingleReminder2>.toSingleReminders() = map { it.toSingleReminder() }

/**
 * isDefault is left at false.
 */
fun SingleReminder2.toSingleReminder() = SingleRelativeReminder(
        tempId = reminderId,
        pattern = relativeTimeText,
        absTimestamp = timestampField
)
