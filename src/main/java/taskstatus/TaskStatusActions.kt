package taskstatus

import android.content.Context
import app.notes.query.toColor
import notes.ItemStatus

/**
 * Where a tap on a task's status control moves it: between to do and done; with [cancel] (a long
 * press) to cancelled, or from cancelled back to do.
 */
fun ItemStatus.toggleStatus(cancel: Boolean): ItemStatus = when {
    !cancel -> if (this == ItemStatus.PENDING) ItemStatus.DONE else ItemStatus.PENDING
    this == ItemStatus.CANCELLED -> ItemStatus.PENDING
    else -> ItemStatus.CANCELLED
}

fun ItemStatus.toColorInt(context: Context): Int = toColor(context)
