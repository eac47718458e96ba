/*
 * Drives the start-date row: tapping either text view opens a date picker that starts at the
 * current start date and allows nothing before today. The pick goes unchanged to onSelected. The
 * row keeps no pick itself, and setStartDate stores the date the picker opens on and shows it as a
 * relative date.
 */
package features.reminders.repeat

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.utils.DateFormatter
import pickers.DatePickers
import java.time.LocalDate

class StartDateRowView(
  private val fragment: Fragment,
  root: View,
  onSelected: (LocalDate) -> Unit
) {

  private val context: Context = fragment.requireContext()

  val startDateView = root.findViewById<TextView>(ViewIds.start_date_title)
  val clearView = root.findViewById<TextView>(ViewIds.start_date_value)
  private val dateFormatter = DateFormatter.getInstance()

  private var startDate: LocalDate? = null

  init {
    val callback: (View) -> Unit = {
      showStartDatePicker(onSelected, it)
    }

    startDateView.setOnClickListener { view -> onStartDateClick(callback, view) }
    clearView.setOnClickListener { view -> onClearClick(callback, view) }
  }

  private fun onStartDatePicked(onSelected: (LocalDate) -> Unit, date: LocalDate) {
    onSelected.invoke(date)
  }

  private fun showStartDatePicker(onSelected: (LocalDate) -> Unit, anchor: View) {
    val callback: (LocalDate) -> Unit = {
      onStartDatePicked(onSelected, it)
    }

    // Before the first setStartDate call the start date is null, so a tap opens nothing.
    startDate?.let {
      DatePickers.showDatePicker(fragment, it, LocalDate.now()) { date -> callback(date) }
    }
  }

  private fun onStartDateClick(callback: (View) -> Unit, view: View) {
    callback.invoke(view)
  }

  private fun onClearClick(callback: (View) -> Unit, view: View) {
    callback.invoke(view)
  }

  fun setStartDate(startDate: LocalDate) {
    this.startDate = startDate
    // The label is refreshed only here, not when a date is picked.
    clearView.text = dateFormatter.formatRelativeDate(context, startDate)
  }
}
