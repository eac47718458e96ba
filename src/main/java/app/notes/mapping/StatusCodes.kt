package app.notes.mapping

import notes.ItemStatus

/**
 * These codes are the values stored and queried in note.task_status. BoardListTasks also compares
 * against a literal 0, so changing them breaks stored data and queries.
 */
fun ItemStatus.toCode(): Int {
    return when (this) {
        ItemStatus.PENDING -> 0
        ItemStatus.DONE -> 1
        ItemStatus.CANCELLED -> 2
    }
}

/**
 * Any unknown code, such as -1 or 7, becomes PENDING. fromCode(toCode(s)) returns s for all three
 * statuses.
 */
fun fromCode(code: Int): ItemStatus {
    return when (code) {
        1 -> ItemStatus.DONE
        2 -> ItemStatus.CANCELLED
        else -> ItemStatus.PENDING
    }
}

/**
 * This is not its own inverse: cancelled goes to pending, and applying it again gives done.
 */
fun ItemStatus.opposite(): ItemStatus {
    return when(this) {
        ItemStatus.DONE -> ItemStatus.PENDING
        ItemStatus.PENDING -> ItemStatus.DONE
        ItemStatus.CANCELLED -> ItemStatus.PENDING
    }
}

/**
 * Without [undo] the status flips via [opposite]; with it, done and pending
 * become cancelled and cancelled becomes pending.
 */
fun ItemStatus.nextStatus(undo: Boolean = false): ItemStatus {
    // Both branches send CANCELLED to PENDING; they differ only for DONE, which gives PENDING
    // without undo and CANCELLED with it.
    return if (!undo) {
        opposite()
    } else {
        when(this) {
            ItemStatus.DONE -> ItemStatus.CANCELLED
            ItemStatus.PENDING -> ItemStatus.CANCELLED
            ItemStatus.CANCELLED -> ItemStatus.PENDING
        }
    }
}
