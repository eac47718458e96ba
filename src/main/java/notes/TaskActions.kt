package notes

/**
 * The status a task made from a calendar event gets, for each action of the event sheet.
 */
object TaskActions {
    fun createTask(): ItemStatus = ItemStatus.PENDING

    fun markDone(): ItemStatus = ItemStatus.DONE

    fun markCancelled(): ItemStatus = ItemStatus.CANCELLED
}
