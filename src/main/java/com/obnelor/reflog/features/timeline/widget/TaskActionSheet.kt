/*
 * Shows a bottom sheet for a repeating task on the timeline. It puts the task's title on the sheet
 * and offers one action, opening the task's details through the caller's `goTo` callback. `show`
 * builds the sheet, binds it, and displays it in a single chain.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import android.view.View
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.features.timeline.TimelineEntry.RepeatingTaskEntry
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.setClickListener
import com.obnelor.reflog.widgets.setTextOrHide
import com.obnelor.routes.RouterPath
import com.google.android.material.bottomsheet.BottomSheetDialog

object TaskActionSheet {

    /**
     * Navigation is requested before dismissing, so the route is handed to `goTo` even though the
     * sheet closes immediately afterwards.
     */
    private fun openTaskDetails(goTo: (RouterPath) -> Unit, item: RepeatingTaskEntry, dialog: BottomSheetDialog, view: View) {
        goTo(RepeatingTaskRoute(item.taskId))
        dialog.dismiss()
    }

    /**
     * Returns the same dialog it was given so `show` can call `show()` directly on the result.
     */
    private fun bindItem(dialog: BottomSheetDialog, goTo: (RouterPath) -> Unit, item: RepeatingTaskEntry): BottomSheetDialog {
        dialog.setTextOrHide(ViewIds.taskTitle, item.title)

        dialog.setClickListener(ViewIds.openDetails) {
            openTaskDetails(goTo, item, dialog, it)
        }
        return dialog
    }

    fun show(context: Context, goTo: (RouterPath) -> Unit, item: RepeatingTaskEntry) {
        bindItem(BottomSheetDialogs.createSheetDefault(
                context, LayoutIds.repeatingTaskActionSheet
        ), goTo, item).show()
    }
}
