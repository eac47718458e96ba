/*
 * Offers a three-choice dialog for how a task repeats and passes the resulting selection to one of
 * two callbacks.
 */
package ea

import android.content.Context
import b8.RepeatSchedule
import b8.RepeatType
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.RepeatSelection
import com.obnelor.reflog.utils.getWeekStart
import va.QuickPickDialog
import java.time.LocalDate

fun showQuickDatePicker(context: Context, startDate: LocalDate, onQuickSelect: (RepeatSelection) -> Unit, onCustom: (RepeatSelection) -> Unit) {
    // Week start is read once, before the dialog shows, and reused by every choice.
    val weekStartAt = context.getWeekStart()

    QuickPickDialog.show(
            context,
            context.getString(R.string.repeatable_tasks_repeat_help),
            listOf(QuickPickDialog.Item(1, context.getString(R.string.daily_habit)),
                    QuickPickDialog.Item(2, context.getString(R.string.weekly_habit)),
                    QuickPickDialog.Item(3, context.getString(R.string.custom_habit))),
            null)
    { item ->
        when (item.id) {
            1 -> {
                onQuickSelect(RepeatSelection(RepeatType.DAILY, RepeatSchedule.ofDay(weekStartAt), null))
            }
            2 -> {
                // Today is read when the item is picked, not when the dialog opens.
                onQuickSelect(RepeatSelection(RepeatType.WEEKLY, RepeatSchedule.ofWeek(LocalDate.now(), weekStartAt), null))
            }
            else -> {
                // The custom choice, and any other id, starts from the same weekly schedule as
                // choice 2 but goes to onCustom so the caller can refine it.
                onCustom(RepeatSelection(RepeatType.WEEKLY, RepeatSchedule.ofWeek(LocalDate.now(), weekStartAt), null))
            }
        }
    }
}
