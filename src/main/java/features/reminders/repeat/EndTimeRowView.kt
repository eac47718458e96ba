/*
 * Drives the end-date row of a repeat editor: tapping either text view opens a date picker whose
 * earliest choice is tomorrow. The pick goes to onSelected as a midnight ZonedDateTime, or as null
 * when the end date is removed. The row stores nothing on a pick; only setEndTime records the
 * value the picker preselects and rewrites the shown text.
 */
package features.reminders.repeat

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.utils.DateFormatter
import pickers.DatePickers
import time.util.toZonedDateTime
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

class EndTimeRowView(
  private val fragment: Fragment,
  root: View,
  onSelected: (ZonedDateTime?) -> Unit
) {

  private val context: Context = fragment.requireContext()

  val endDateView = root.findViewById<TextView>(ViewIds.end_date_title)
  val clearView = root.findViewById<TextView>(ViewIds.end_date_value)
  private val dateFormatter = DateFormatter.getInstance()

  /**
   * Null means no end date, and it decides which picker variant opens and what it preselects.
   */
  private var endTime: ZonedDateTime? = null

  init {
    val callback: (View) -> Unit = {
      showEndDatePicker(onSelected, it)
    }

    endDateView.setOnClickListener { view -> onEndDateClick(callback, view) }
    clearView.setOnClickListener { view -> onClearClick(callback, view) }
  }

  fun clearSelection(callback: (ZonedDateTime?) -> Unit) {
    callback.invoke(null)
  }

  // Picking date will overwrite the time of day.
  private fun onDatePicked(onSelected: (ZonedDateTime?) -> Unit, date: LocalDate) {
    onSelected.invoke(date.toZonedDateTime(LocalTime.MIDNIGHT))
  }

  private fun showEndDatePicker(onSelected: (ZonedDateTime?) -> Unit, anchor: View) {
    val minDate = LocalDate.now().plusDays(1)
    // With no end date the picker opens two months ahead, so a day in March preselects the same
    // day in May.
    val selectedDate = (endTime?.toLocalDate() ?: LocalDate.now().plusMonths(2))

    val callback: (LocalDate) -> Unit = {
      onDatePicked(onSelected, it)
    }

    // Only an existing end date gets the variant with a remove action, and that action reports
    // null through clearSelection.
    if (endTime == null) {
      DatePickers.showDatePicker(fragment, selectedDate, minDate) { callback(it) }
    } else {
      DatePickers.showDatePickerWithCta(context, selectedDate, minDate, false, context.getString(ResourceIds.remove_end_date), { clearSelection(onSelected) }, callback)
    }
  }

  private fun onEndDateClick(callback: (View) -> Unit, view: View) {
    callback.invoke(view)
  }

  private fun onClearClick(callback: (View) -> Unit, view: View) {
    callback.invoke(view)
  }

  fun setEndTime(time: ZonedDateTime?) {
    this.endTime = time
    clearView.text = time?.let { dateFormatter.formatFullDate(it) } ?: context.getString(ResourceIds.no_end_date)
  }
}
