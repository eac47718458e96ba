/*
 * Wires a tappable end-date label and a clear button to a date picker and reports the chosen end
 * as a zoned date-time, or null when the user removes it. Tapping either view opens a picker that
 * starts at the stored end, or two months from today if none is stored. The earliest selectable
 * day is always tomorrow. Picks are only passed to the callback; the stored end and label change
 * only when the caller calls setEnd.
 */
package app.reminders.ui

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import pickers.DatePickers

import com.obnelor.reflog.R
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.DateFormatter

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

internal class EndDatePicker(
    private val fragment: Fragment,
    root: View,
    onSelected: (ZonedDateTime?) -> Unit
) {

    private val context = fragment.requireContext()

    val clearEndButton = root.requireViewById<TextView>(R.id.clear_end_dt)
    val endDateView = root.requireViewById<TextView>(R.id.end_dt)

    private val dateFormatter = DateFormatter.getInstance()
    /**
     * Chooses between the two picker variants and is written only by setEnd, so it can lag behind
     * a date just sent to onSelected.
     */
    private var selectedEnd: ZonedDateTime? = null

    init {
        clearEndButton.setOnClickListener {
            onEndClicked(onSelected)
        }

        endDateView.setOnClickListener {
            onEndClicked(onSelected)
        }
    }

    private fun onEndClicked(onSelected: (ZonedDateTime?) -> Unit) {
        val now = LocalDate.now()
        val minDate = now.plusDays(1)
        val candidate = selectedEnd?.toLocalDate() ?: now.plusMonths(2)

        // A picked day becomes midnight of that day in the device's default time zone.
        val onDatePicked = { date: LocalDate ->
            onSelected.invoke(date.atTime(LocalTime.MIDNIGHT).atZone(ZoneId.systemDefault()))
        }

        val date = selectedEnd
        if (date == null) {
            DatePickers.showDatePicker(fragment, candidate, minDate, selected = onDatePicked)
        } else {
            // With an end already set, this variant offers a remove-end-date action that reports
            // null.
            DatePickers.showDatePickerWithCta(
                context,
                candidate,
                minDate,
                false,
                context.getString(StringRes.remove_end_date),
                {
                    onSelected.invoke(null)
                },
                onDatePicked
            )
        }
    }

    fun setEnd(end: ZonedDateTime?) {
        this.selectedEnd = end

        val endText = end?.let { dateFormatter.formatMediumDate(it) }
            ?: context.getString(StringRes.no_end_date)

        endDateView.text = endText
    }
}
