/*
 * Shows a bottom sheet for a repeating-task timeline entry, with the entry's title and a button
 * that asks goTo to open that task's details. The navigation request is made before the sheet is
 * closed.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import android.view.View
import com.obnelor.reflog.R
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.SheetFactory
import com.google.android.material.bottomsheet.BottomSheetDialog

object TimelineItemSheet {

    fun show2(
        context: Context,
        goTo: (Any) -> Unit,
        item: TimelineItem.RepeatingTaskEntry) {
        SheetFactory.create(context, R.layout.repeating_task_item_sheet)
                .setupSheet(goTo, item)
                .show()
    }

    /**
     * Returns the same dialog so that show2 can chain show() after setup.
     */
    private fun BottomSheetDialog.setupSheet(goTo: (Any) -> Unit, item: TimelineItem.RepeatingTaskEntry): BottomSheetDialog {
        BottomSheetHelper.setText(this, R.id.repeating_task_title, item.title)
        BottomSheetHelper.onClick(this, R.id.btn_goto) {
            onOpenItemClicked(goTo, item, this, it)
        }

        return this
    }

    private fun onOpenItemClicked(goTo: (Any) -> Unit,
                                  item: TimelineItem.RepeatingTaskEntry,
                                  sheet: BottomSheetDialog,
                                  view: View) {

        // The route carries only the entry's task id, and the sheet is dismissed right after
        // navigation is requested.
        goTo(RepeatingTaskRoute(item.taskIdValue))
        sheet.dismiss()
    }
}
