package domain

/**
 * Counts of one board list's items: tasks in total, completed, overdue and pending ones, the
 * other items (notes), and the list's update stamp.
 */
data class ListDetails(
    val total: Int,
    val completed: Int,
    val overdue: Int,
    val pending: Int,
    val notes: Int,
    val updatedAt: Int
) {
    companion object {
        fun create(total: Int, completed: Int, overdue: Int, pending: Int, notes: Int, updatedAt: Int): ListDetails =
            ListDetails(total, completed, overdue, pending, notes, updatedAt)
    }
}
