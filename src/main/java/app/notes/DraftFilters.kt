package app.notes

import notes.ItemStatus

/**
 * Status checks for notes and checklist items: a pending one is still open (active), a done or
 * cancelled one is finished.
 */
object DraftFilters {
    fun isPending(status: ItemStatus): Boolean = status == ItemStatus.PENDING

    fun isOpen(status: ItemStatus): Boolean = isPending(status)

    fun isActive(status: ItemStatus): Boolean = isPending(status)

    fun isDone(status: ItemStatus): Boolean = status == ItemStatus.DONE

    fun isCancelled(status: ItemStatus): Boolean = status == ItemStatus.CANCELLED
}
