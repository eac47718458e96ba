/*
 * Shows a bottom sheet explaining recurring tasks, with four string resources as paragraphs under
 * a title, and records a journey start page on each display. The sheet is built once in the
 * constructor and reused by every showRecurringInfo call.
 */
package app.recurring

import android.content.Context
import app.journey.UserJourneyTracker
import app.sheet2.InfoBottomSheet
import app.ui.fromResId
import app.ui.toCharSequence
import com.obnelor.reflog.R

class RecurringTaskInfoDialog {

    private val infoDialog: InfoBottomSheet

    private val context: Context

    constructor(context: Context) {
        this.context = context

        infoDialog = InfoBottomSheet(context, false) {}
    }

    fun showRecurringInfo() {
        val messages = listOf(
                fromResId(R.string.dialog_recurring_task_info_para_1),
                fromResId(R.string.dialog_recurring_task_info_para_2),
                fromResId(R.string.dialog_recurring_task_info_para_3),
                fromResId(R.string.dialog_recurring_task_info_para_4))

        val title = context.getString(R.string.dialog_recurring_task_info_title)
        val content = messages.map {
            it.toCharSequence(context)
        }

        infoDialog.show(title, content, null)
        // Runs on every call, so repeated views record the same start page again.
        UserJourneyTracker.getInstance().setStartPage("recurring_task_info_seen")
    }
}
