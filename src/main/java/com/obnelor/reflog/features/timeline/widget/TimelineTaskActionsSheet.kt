/*
 * Shows the action sheet for a timeline task item: the task's title, and a button that opens the
 * task's details and closes the sheet.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context

import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.features.task.repeating.details.TaskDetailsRoute
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.widgets.BottomSheetFactory
import com.obnelor.reflog.widgets.BottomSheetViews

import com.google.android.material.bottomsheet.BottomSheetDialog

object TimelineTaskActionsSheet {

    fun show2(context: Context, goTo: (Any) -> Unit, item: TimelineItem.TimelineTaskItem) {
        val layoutRes = ResourceIds2.P3

        val bottomSheet = BottomSheetFactory.create(context, layoutRes)
        // setupSheet returns the same dialog it was given, so show() can be chained straight after
        // binding.
        setupSheet(bottomSheet, goTo, item).show()
    }

    private fun setupSheet(sheet: BottomSheetDialog, goTo: (Any) -> Unit, item: TimelineItem.TimelineTaskItem): BottomSheetDialog {
        BottomSheetViews.setText(sheet, ResourceIds.resId2131297560, item.title)
        // The button routes with item.taskId() first and only then dismisses the sheet.
        BottomSheetViews.setClickListener(sheet, ResourceIds.resId2131297117) {
            goTo(TaskDetailsRoute(item.taskId()))
            sheet.dismiss()
        }

        return sheet
    }
}
