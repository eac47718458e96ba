package info

import android.content.Context
import app.recurring.RecurringTaskInfoDialog

/**
 * The sheet that explains repeating tasks, opened from the repeating task screens' info action and
 * on the editor's first open: RecurringTaskInfoDialog, which records that it was seen.
 */
class RepeatingTaskInfoSheet(context: Context) {

    private val dialog = RecurringTaskInfoDialog(context)

    fun show() = dialog.showRecurringInfo()
}
