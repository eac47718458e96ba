package app.sorting

/**
 * Counts for one board list: its tasks (all, completed, overdue, cancelled), its plain notes and
 * its repeating tasks.
 */
data class BoardDetails(
    val totalCount: Int,
    val completedCount: Int,
    val overdueCount: Int,
    val cancelledCount: Int,
    val notesCount: Int,
    val rtaskCount: Int
)
