/*
 * Boolean views over the item status: isNotStarted and isPending both mean PENDING, and isFinished
 * covers DONE and CANCELLED.
 */
package app.tasks

import notes.ItemStatus as TaskStatus

inline val TaskStatus.isNotStarted: Boolean
    get() = this == TaskStatus.PENDING

inline val TaskStatus.isPending: Boolean
    get() = this == TaskStatus.PENDING

inline val TaskStatus.isDone: Boolean
    get() = this == TaskStatus.DONE

inline val TaskStatus.isCancelled: Boolean
    get() = this == TaskStatus.CANCELLED

inline val TaskStatus.isFinished: Boolean
    get() = when(this) {
        TaskStatus.DONE,
        TaskStatus.CANCELLED -> true
        TaskStatus.PENDING -> false
    }
