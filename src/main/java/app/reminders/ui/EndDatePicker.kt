package app.reminders.ui

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.dates.toDateTime
import app.pickers.DatePickerHelper

import com.obnelor.reflog.R
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.LocalizedDateFormats

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

internal class EndDatePicker(
    private val fragment: Fragment,
    root: View,
    onSelected: (ZonedDateTime?) -> Unit
) {

    private val context = fragment.requireContext()

    val clearEndButton = root.requireViewById<TextView>(R.id.clear_end_dt)
    val endDateView = root.requireViewById<TextView>(R.id.end_dt)

    private val dateFormatter = LocalizedDateFormats.factory.instance()
    /**
     * Stays null until setEnd runs, so taps before then open the plain picker without a remove
     * option.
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

    /**
     * Picking or removing only reports through onSelected; selectedEnd and the label change only
     * when the caller passes the result back to setEnd.
     */
    private fun onEndClicked(onSelected: (ZonedDateTime?) -> Unit) {
        val now = LocalDate.now()
        val minDate = now.Y(1)
        val candidate = selectedEnd?.t() ?: now.Z(2)

        val onDatePicked = { date: LocalDate ->
            onSelected.invoke(date.toDateTime(LocalTime.MIDNIGHT))
        }

        val date = selectedEnd
        // The remove-end-date action is offered only when an end date already exists.
        if (date == null) {
            DatePickerHelper.showDate(fragment, candidate, minDate, onSelected = onDatePicked)
        } else {
            DatePickerHelper.showWithExtraCta(
                context,
                candidate,
                minDate,
                false,
                context.getString(StringRes.remove_end_date),
                {
                    // Null means no end date; setEnd(null) shows the no-end-date text.
                    onSelected.invoke(null)
                },
                onDatePicked
            )
        }
    }

    fun setEnd(end: ZonedDateTime?) {
        this.selectedEnd = end

        val endText = end?.let { dateFormatter.formatDateWithYear(it) }
            ?: context.getString(StringRes.no_end_date)

        endDateView.text = endText
    }
}
