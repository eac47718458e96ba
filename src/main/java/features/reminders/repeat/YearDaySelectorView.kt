/*
 * Shows and edits the days of the year used by a yearly repeat, with a warning view for February
 * 29 when leap days are allowed. A tap on the label or the summary opens the year-day dialog, but
 * only after bind has stored a day set. The dialog hands its result straight to onSelected, and
 * the summary text changes only on the next bind. clear highlights the label and leaves the stored
 * days as they are.
 */
package features.reminders.repeat

import android.content.Context
import android.view.View
import android.widget.TextView
import app.calendar.YearDay
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.utils.DateFormatter
import app.repeat.RepeatMode
import views.highlight
import app.ui.setVisible
import calendar.yearpicker.YearDaysDialog
import yeardays.formatYearDays

class YearDaySelectorView(
  private val context: Context,
  root: View,
  private val allowLeapDay: Boolean,
  onSelected: (Set<YearDay>) -> Unit
) {

  val monthLabel = root.findViewById<TextView>(ViewIds.year_days_label)
  val summaryView = root.findViewById<TextView>(ViewIds.year_days_value)
  val leapDayView = root.findViewById<TextView>(ViewIds.year_days_leap_warning)
  private val dateFormatter = DateFormatter.getInstance()

  /**
   * Null until the first bind, which keeps taps from opening the dialog.
   */
  private var daysOfYear: Set<YearDay>? = null

  init {
    val callback: (View) -> Unit = {
      onEditClick(onSelected, it)
    }

    monthLabel.setOnClickListener { view -> handleEditClick(callback, view) }
    summaryView.setOnClickListener { view -> handleClearClick(callback, view) }
  }

  private fun onEditClick(onSelected: (Set<YearDay>) -> Unit, view: View) {
    daysOfYear?.let {
      YearDaysDialog.show(context, it, onSelected)
    }
  }

  private fun handleEditClick(callback: (View) -> Unit, view: View) {
    callback.invoke(view)
  }

  private fun handleClearClick(callback: (View) -> Unit, view: View) {
    callback.invoke(view)
  }

  fun bind(mode: RepeatMode, daysOfYear: Set<YearDay>) {
    this.daysOfYear = daysOfYear

    monthLabel.setVisible(mode == RepeatMode.YEARLY)
    summaryView.setVisible(mode == RepeatMode.YEARLY)
    // February 29
    leapDayView.setVisible(allowLeapDay && mode == RepeatMode.YEARLY && daysOfYear.contains(YearDay(2, 29)))

    // Text is set only in yearly mode, so in other modes the hidden view keeps its old text. An
    // empty set shows the placeholder, and any other set is formatted by formatYearDays.
    if (mode == RepeatMode.YEARLY) {
      summaryView.text = if (daysOfYear.isEmpty()) context.getString(ResourceIds.no_days_selected) else formatYearDays(daysOfYear, dateFormatter)
    }
  }

  fun clear() {
    monthLabel.highlight()
  }
}
