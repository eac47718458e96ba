package notedb

import com.obnelor.reflog.R
import notes.ItemStatus

/**
 * The message that confirms a task's new status (shown with an undo action).
 */
fun statusMessageRes(status: ItemStatus): Int = when (status) {
    ItemStatus.DONE -> R.string.board_status_done
    ItemStatus.CANCELLED -> R.string.board_status_cancelled
    ItemStatus.PENDING -> R.string.board_status_pending
}
