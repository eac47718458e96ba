package app.notes

import notes.ItemStatus

/**
 * Statuses handed to new items and to items marked done.
 */
object InstanceStatusFactory {
    fun defaultStatus(): ItemStatus = ItemStatus.PENDING

    fun doneStatus(): ItemStatus = ItemStatus.DONE
}
