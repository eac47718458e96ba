/*
 * Shows and edits the days of the month used by a monthly repeat, and both the label and the value
 * view open the same dialog. A tap does nothing until bind has stored a day set. The dialog
 * reports the new set straight to onSelected, and the shown text changes only on the next bind.
 */
package features.reminders.repeat

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import monthdays.MonthDaysDialog
import app.repeat.RepeatMode
import views.highlight
import app.ui.setVisible

class MonthDaySelectorView(
  private val context: Context,
  root: View,
  private val allowLateDays: Boolean,
  onSelected: (Set<Int>) -> Unit
) {

  private val monthLabel = root.findViewById<TextView>(ViewIds.month_days_label)
  private val editView = root.findViewById<TextView>(ViewIds.month_days_value)
  private val clearView = root.findViewById<TextView>(ViewIds.month_days_warning)

  private var daysOfMonth: Set<Int>? = null

  init {
    val callback: (View) -> Unit = {
      onEditClick(onSelected, it)
    }

    monthLabel.setOnClickListener { view -> handleEditClick(callback, view) }
    editView.setOnClickListener { view -> handleClearClick(callback, view) }
  }

  private fun onEditClick(onSelected: (Set<Int>) -> Unit, view: View) {
    daysOfMonth?.let {
      MonthDaysDialog(context, it, onSelected).show()
    }
  }

  private fun handleEditClick(callback: (View) -> Unit, view: View) {
    callback.invoke(view)
  }

  private fun handleClearClick(callback: (View) -> Unit, view: View) {
    callback.invoke(view)
  }

  fun bind(mode: RepeatMode, daysOfMonth: Set<Int>) {
    this.daysOfMonth = daysOfMonth

    monthLabel.setVisible(mode == RepeatMode.MONTHLY)
    editView.setVisible(mode == RepeatMode.MONTHLY)

    if (mode == RepeatMode.MONTHLY) {
      // Days are listed in ascending order, so {15, 3} shows as "3, 15", and an empty set shows a
      // placeholder text.
      editView.text = if (daysOfMonth.isEmpty()) context.getString(ResourceIds.no_days_selected) else daysOfMonth.sorted().joinToString(separator = ", ")
    }

    // Shown only when late days are allowed, the mode is monthly and some day exceeds 28, which is
    // a day that some months lack.
    clearView.setVisible(allowLateDays && mode == RepeatMode.MONTHLY && daysOfMonth.any { it > 28 })
  }

  fun clear() {
    monthLabel.highlight()
  }
}
