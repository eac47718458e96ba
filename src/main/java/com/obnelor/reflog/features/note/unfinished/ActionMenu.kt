package com.obnelor.reflog.features.note.unfinished

import android.app.AlertDialog
import android.content.Context
import com.obnelor.reflog.R

/**
 * The bulk actions of the unfinished tasks screen, for the checked tasks of the shown tab. Moving
 * to a board list is offered on the timeline tab only (board tasks are in one already).
 */
object ActionMenu {
    fun show(context: Context, isTimeline: Boolean, onAction: (UnfinishedTasksAction) -> Unit): AlertDialog {
        val actions = listOfNotNull(
            R.string.unfinished_tasks_move_today to UnfinishedTasksAction.MoveToToday,
            if (isTimeline) R.string.unfinished_tasks_move_board to UnfinishedTasksAction.MoveToBoard else null,
            R.string.unfinished_tasks_mark_done to UnfinishedTasksAction.MarkDone,
            R.string.unfinished_tasks_delete to UnfinishedTasksAction.Delete
        )
        return AlertDialog.Builder(context)
            .setItems(actions.map { context.getString(it.first) }.toTypedArray()) { _, which ->
                onAction(actions[which].second)
            }
            .show()
    }
}
