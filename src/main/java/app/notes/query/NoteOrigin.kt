/*
 * Converts TaskSource to and from integer codes 0 to 4. UNKNOWN writes -1, and any unlisted
 * integer reads back as UNKNOWN.
 */
package app.notes.query

import app.tasks.TaskSource

fun TaskSource.toValue() = when (this) {
    TaskSource.USER -> 0
    TaskSource.REMINDER -> 1
    TaskSource.ONBOARDING -> 2
    TaskSource.CALENDAR_EVENT -> 3
    TaskSource.REPEATING_TASK -> 4
    TaskSource.UNKNOWN -> -1
}

fun Int.taskSourceFromValue() = when (this) {
    0 -> TaskSource.USER
    1 -> TaskSource.REMINDER
    2 -> TaskSource.ONBOARDING
    3 -> TaskSource.CALENDAR_EVENT
    4 -> TaskSource.REPEATING_TASK
    else -> TaskSource.UNKNOWN
}
