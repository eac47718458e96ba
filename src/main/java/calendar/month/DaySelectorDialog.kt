/*
 * Shows a sheet dialog that hosts a YearDaysSelector and hands the chosen dates back through
 * onSelected.
 */
package calendar.month

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.calendar.YearDay
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.SheetFactory

object DaySelectorDialog {

    fun show(context: Context, selected: Set<YearDay>, onSelected: (Set<YearDay>) -> Unit) {
        val dialog = SheetFactory.createDialog(context, R.layout.calendar_selector_layout)

        dialog.findViewById<LinearLayout>(R.id.linear_layout)?.weightSum = 1f

        // Listeners are wired only when the container exists; otherwise the dialog shows with no
        // way to report a selection.
        dialog.findViewById<ViewGroup>(R.id.container)?.let {
            val selector = YearDaysSelector(context, it, selected)
            dialog.findViewById<View>(R.id.bt_ok)?.setOnClickListener {
                onSelected(selector.getSelectedDates())
                dialog.dismiss()
            }

            // Cancelling also reports the current selection. Calling dismiss() on OK does not fire
            // this listener, so OK reports only once.
            dialog.setOnCancelListener {
                onSelected(selector.getSelectedDates())
            }
        }

        dialog.show()
    }

}
