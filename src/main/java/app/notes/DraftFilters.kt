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

    /** The board shows the open drafts; finished ones are on the list's completed screen. */
    fun isVisible(status: ItemStatus): Boolean = isOpen(status)

    fun isVisibleDraft(status: ItemStatus): Boolean = isOpen(status)

    fun isDraft(status: ItemStatus): Boolean = isPending(status)

    fun isDraftStatus(status: ItemStatus): Boolean = isPending(status)

    fun isActiveStatus(status: ItemStatus): Boolean = isActive(status)

    fun isCompletedStatus(status: ItemStatus): Boolean = isDone(status)

    fun isDoneStatus(status: ItemStatus): Boolean = isDone(status)
}

/** A done task counts as completed (it gets its completion time); a cancelled one does not. */
fun isCompleted(status: ItemStatus): Boolean = DraftFilters.isDone(status)
