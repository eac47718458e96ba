/*
 * Converts task statuses to the integer codes they are stored as and back, and gives the status a
 * task moves to when toggled.
 */
package app.notes.query

import notes.ItemStatus as TaskStatus

fun TaskStatus.toCode(): Int {
    return when(this) {
        TaskStatus.DONE -> 1
        TaskStatus.PENDING -> 0
        TaskStatus.CANCELLED -> 2
    }
}

/**
 * Reverses toCode; any code other than 1 or 2, unknown ones included, reads as PENDING.
 */
fun Int.toTaskStatus(): TaskStatus {
    return when(this) {
        1 -> TaskStatus.DONE
        2 -> TaskStatus.CANCELLED
        else -> TaskStatus.PENDING
    }
}

fun TaskStatus.toggled(): TaskStatus {
    return when(this) {
        TaskStatus.DONE -> TaskStatus.PENDING
        TaskStatus.PENDING -> TaskStatus.DONE
        TaskStatus.CANCELLED -> TaskStatus.PENDING
    }
}

/**
 * When isCancelled is set, DONE and PENDING both become CANCELLED and CANCELLED returns to
 * PENDING; otherwise the plain toggle applies.
 */
fun TaskStatus.toggled(isCancelled: Boolean): TaskStatus {
    return if (!isCancelled) {
        this.toggled()
    } else {
        when(this) {
            TaskStatus.DONE -> TaskStatus.CANCELLED
            TaskStatus.PENDING -> TaskStatus.CANCELLED
            TaskStatus.CANCELLED -> TaskStatus.PENDING
        }
    }
}
