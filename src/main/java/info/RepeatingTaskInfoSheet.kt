package info

import android.content.Context
import app.sheet2.InfoBottomSheet
import com.obnelor.reflog.R

/**
 * The sheet that explains repeating tasks, opened from the repeating task screens' info action.
 */
class RepeatingTaskInfoSheet(private val context: Context) {

    private val sheet = InfoBottomSheet(context, true) {}

    fun show() {
        sheet.show(
            context.getString(R.string.repeating_tasks_info_title),
            listOf(
                context.getString(R.string.repeating_tasks_info_schedule),
                context.getString(R.string.repeating_tasks_info_instances),
                context.getString(R.string.repeating_tasks_info_edit)
            ),
            null
        )
    }
}
