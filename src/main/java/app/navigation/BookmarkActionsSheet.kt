package app.navigation

import android.content.Context
import android.view.View
import android.widget.TextView
import bookmark.Bookmark2 as Bookmark
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.NoteFactory as NoteItemFactory
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskExtra
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.features.timeline.actions.TimelineActionType
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.routes.RouterPath
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet that offers note, task and repeating-task actions for one bookmark. The route for
 * the chosen action is handed to selectedPath.
 */
class BookmarkActionsSheet(private val context: Context,
                           private val selectedPath: (RouterPath) -> Unit) {

    fun show(bookmark: Bookmark) {
        val sheet = SheetFactory.createSheet(context, R.layout.bookmark_action_sheet)

        bindAction(sheet, R.id.bookmark_action_note, bookmark.id, TimelineActionType.NOTE)

        bindAction(sheet, R.id.bookmark_action_task, bookmark.id, TimelineActionType.TASK)

        bindAction(sheet, R.id.bookmark_action_repeating, bookmark.id, TimelineActionType.REPEATING_TASK)

        sheet.show()
    }

    /**
     * A row missing from the layout is skipped. Each row's label and start icon come from its
     * action type, so the layout needs no text of its own.
     */
    private fun bindAction(sheet: BottomSheetDialog, viewId: Int, bookmarkId: String, mode: TimelineActionType) {
        val view = sheet.findViewById<TextView>(viewId)
        if (view != null) {
            view.setText(mode.getTitle())
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(mode.getIcon(), 0, 0, 0)
            view.setOnClickListener {
                onActionClicked(bookmarkId, mode, sheet, view)
            }
        }
    }

    /**
     * The route is handed over before the sheet is dismissed.
     */
    private fun onActionClicked(bookmarkId: String, mode: TimelineActionType, sheet: BottomSheetDialog, view: View) {
        dispatch(bookmarkId, mode)
        sheet.dismiss()
    }

    /**
     * NOTE and TASK build completed items from the bookmark. A repeating task opens its route
     * marked as completed. Any other action type yields no route, so nothing is dispatched.
     */
    private fun dispatch(bookmarkId: String, mode: TimelineActionType) {
        val route = when(mode) {
            TimelineActionType.NOTE -> {
                NoteItemFactory.createLogForBookmark(bookmarkId)
            }
            TimelineActionType.TASK -> {
                NoteItemFactory.createTaskForBookmark(bookmarkId)
            }
            TimelineActionType.REPEATING_TASK -> {
                RepeatingTaskRoute(null, bookmarkId = bookmarkId,
                        extra = RepeatingTaskExtra(isCompleted = true))
            }
            else -> {
                null
            }

        }

        route?.let {
            selectedPath(it)
        }
    }

}
