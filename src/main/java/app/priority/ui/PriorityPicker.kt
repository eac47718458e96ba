/*
 * Shows a bottom sheet listing every Priority with its label, icon and colour, and reports the
 * chosen one through the callback. Options are keyed by the priority's value, which priorityOf
 * turns back into a Priority when an option is selected.
 */
package app.priority.ui

import android.content.Context
import app.sheet2.OptionsBottomSheet
import com.obnelor.reflog.StringRes
import priority.Priority
import app.priority.priorityOf

object PriorityPicker {
    fun show(context: Context, current: Priority?, callback: (Priority) -> Unit) {
        val title = context.getString(StringRes.priority_picker_title)

        val options = Priority.values().sortedWith(PriorityComparator()).map {
            val color = it.colorFor(context)
            OptionsBottomSheet.Option(
                id = it.value,
                name = it.getLabel(context),
                drawable = it.getBadgeStyle(),
                textColor = color,
                drawableTint = color
            )
        }

        OptionsBottomSheet.buildBottomSheet(
            context = context,
            header = title,
            options = options,
            selectedId = current?.value
        ) {
            onOptionSelected(callback, it)
        }
    }

    private fun onOptionSelected(callback: (Priority) -> Unit, option: OptionsBottomSheet.Option) {
        callback(priorityOf(option.id))
    }

    // Highest priority first
    private class PriorityComparator: Comparator<Priority> {
        override fun compare(first: Priority, second: Priority): Int {
            // The arguments are swapped to give descending order: with values 1 and 3, compare(1,
            // 3) returns 3.compareTo(1), which is positive, so 3 sorts first.
            return second.value.compareTo(first.value)
        }
    }
}
