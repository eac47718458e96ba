/*
 * Shows a bottom sheet that hosts a YearDaysSelector seeded with the current selection. The final
 * set goes back through onSelected when the confirm button is pressed, and also when the sheet is
 * cancelled.
 */
package calendar.yearpicker

import com.obnelor.reflog.R
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.widgets.BottomSheetFactory
import model.MonthDayEntry

object YearDaysDialog {
    fun show(context: Context, selected: Set<MonthDayEntry>, onSelected: (Set<MonthDayEntry>) -> Unit) {
        val sheet = BottomSheetFactory.create(context, R.layout.year_days_sheet)

        sheet.findViewById<LinearLayout>(R.id.picker_actions)?.apply {
            weightSum = 1f
        }

        // Listeners are wired only when the list container is found. Without it, the sheet still
        // shows but never reports a selection.
        sheet.findViewById<ViewGroup>(R.id.root_list)?.let { container ->
            val selector = YearDaysSelector(context, container, selected)

            sheet.findViewById<View>(R.id.confirm_btn)?.setOnClickListener {
                onSelected(selector.getSelectedDates())
                sheet.dismiss()
            }

            // Cancelling also delivers the current selection, so changes are kept rather than
            // discarded.
            sheet.setOnCancelListener {
                onSelected(selector.getSelectedDates())
            }
        }

        sheet.show()
    }
}
