package lists

/**
 * The counts of one board list: its items, the done, cancelled and overdue ones among them. The
 * adjust functions move one count by delta and leave the others as they are.
 */
data class ListProgress(
    val total: Int = 0,
    val done: Int = 0,
    val cancelled: Int = 0,
    val overdue: Int = 0
) {
    fun adjustDone(delta: Int): ListProgress = copy(done = done + delta)

    fun adjustCancelled(delta: Int): ListProgress = copy(cancelled = cancelled + delta)

    fun adjustOverdue(delta: Int): ListProgress = copy(overdue = overdue + delta)

    companion object {
        val EMPTY = ListProgress()

        fun empty(): ListProgress = EMPTY
    }
}
