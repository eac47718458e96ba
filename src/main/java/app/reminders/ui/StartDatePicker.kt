/*
 * Shows a start date and opens a date picker from either of two views. Nothing opens until
 * setStartDate has stored a date. Past days can't be chosen, since the minimum is today. A pick
 * goes only to onSelected, and the label changes only through setStartDate.
 */
package app.reminders.ui

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import pickers.DatePickers

import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter

import java.time.LocalDate

class StartDatePicker(private val fragment: Fragment, root: View, onSelected: (LocalDate) -> Unit) {

    private val context = fragment.requireContext()

    val startDateView = root.requireViewById<TextView>(R.id.start_dt)
    /**
     * Despite its name, this view opens the start-date picker.
     */
    val endDateButton = root.requireViewById<TextView>(R.id.end_dt_button)
    private val dateFormatter = DateFormatter.getInstance()

    init {
        endDateButton.setOnClickListener {
            onPickClick(onSelected)
        }

        startDateView.setOnClickListener {
            onPickClick(onSelected)
        }
    }

    private fun onPickClick(onSelected: (LocalDate) -> Unit) {
        val onDatePicked = { date: LocalDate ->
            onSelected.invoke(date)
        }

        val current = startDate
        // A null start, meaning setStartDate was never called, makes taps do nothing.
        if (current != null) {
            DatePickers.showDatePicker(fragment, current, LocalDate.now(), selected = onDatePicked)
        }
    }

    private var startDate: LocalDate? = null

    fun setStartDate(startDate: LocalDate) {
        this.startDate = startDate
        // Stores the date for the next picker opening and shows it in relative form.
        startDateView.text = dateFormatter.formatRelativeDate(context, startDate)
    }
}
