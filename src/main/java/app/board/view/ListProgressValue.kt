package app.board.view

import app.sorting.BoardDetails

/**
 * The value a list row's progress bar shows: completed tasks as a whole percentage of all tasks,
 * 0 for an empty list (the same figure bindCounts prints).
 */
val BoardDetails.progressValue: Int
    get() = if (totalCount > 0) completedCount * 100 / totalCount else 0
