/*
 * Pairs a list with optional progress details and a lock flag.
 */
package app.board.view

import app.sorting.BoardDetails
import app.sorting.Project

data class BoardListWithProgress(
        val list: Project,
        val progress: BoardDetails?,
        val isLocked: Boolean = false
)
