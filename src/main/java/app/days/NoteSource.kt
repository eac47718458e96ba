package app.days

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.obnelor.reflog.R

/**
 * Picks the days of the month (1 to 31) a monthly repeat falls on. OK reports the checked days;
 * an empty choice is reported too, and the caller's validation rejects it.
 */
class NoteSource(
    private val context: Context,
    private val selected: Set<Int>,
    private val onSelected: (Set<Int>) -> Unit
) {
    fun show() {
        val days = (1..31).toList()
        val checked = BooleanArray(days.size) { days[it] in selected }
        AlertDialog.Builder(context)
            .setTitle(R.string.reminder_pick_month_days)
            .setMultiChoiceItems(days.map { it.toString() }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                onSelected(days.filterIndexed { index, _ -> checked[index] }.toSet())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
