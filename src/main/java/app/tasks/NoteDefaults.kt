package app.tasks

import notes.ItemStatus

/**
 * The status a new note, task or checklist item starts with.
 */
object NoteDefaults {
    fun defaultTaskStatus(): ItemStatus = ItemStatus.PENDING

    fun defaultStatus(): ItemStatus = ItemStatus.PENDING

    fun itemDefaultStatus(): ItemStatus = ItemStatus.PENDING
}
