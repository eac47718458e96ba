/*
 * Opens date pickers for fragments and contexts. showDateRangePicker uses the Material range
 * picker: LocalDates become UTC epoch milliseconds on the way in and are converted back on
 * confirm. The single-date pickers pass MonthlyCalendarParams from createRange to
 * DatePickerDialogs. createRange moves the initial date up to minDate when it is earlier. A
 * dismissed or empty single-date result never reaches the callback.
 */
package pickers

import android.content.Context
import androidx.fragment.app.Fragment
import app.calendar2.DatePickerDialogs
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.ui.monthly.MonthlyCalendarParams
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import time.util.DateUtils
import java.time.LocalDate
import java.time.ZoneId

object DatePickers {

    @Deprecated("Use showDatePickerFragment")
    fun showDatePicker(
        fragment: Fragment,
        date: LocalDate,
        minDate: LocalDate? = null,
        showIndicators: Boolean = false,
        selected: (LocalDate) -> Unit
    ) {
        showDatePickerFragment(fragment, date, minDate, showIndicators, selected)
    }

    fun showDateRangePicker(fragment: Fragment, range: Pair<LocalDate, LocalDate>, limits: Pair<LocalDate, LocalDate>,
                            onSelected: (Pair<LocalDate, LocalDate>) -> Unit) {

        // One fixed zone is used for every conversion here, so a day turned into milliseconds and
        // back yields the same LocalDate.
        val zoneId = ZoneId.of("UTC")

        val startMillis: Long = DateUtils.toEpochSeconds(limits.first, zoneId) * 1000
        // The day after the last limit is used so that DateRange, whose end is exclusive, still
        // accepts the whole last day.
        val endMillis: Long = DateUtils.toEpochSeconds(limits.second.plusDays(1), zoneId) * 1000

        // The start and end limits bound the months the picker shows, and the validator uses the
        // same millis to disable the days outside them.
        val constraints: CalendarConstraints = CalendarConstraints.Builder()
                .setStart(startMillis)
                .setEnd(endMillis)
                .setValidator(DateRange(startMillis, endMillis))
                .build()

        val picker = MaterialDatePicker.Builder.dateRangePicker()
                .setCalendarConstraints(constraints)
                .setSelection(
                        androidx.core.util.Pair(
                                DateUtils.toEpochSeconds(range.first, zoneId) * 1000,
                                DateUtils.toEpochSeconds(range.second, zoneId) * 1000
                        )
                )
                .setTheme(R.style.DateRangePickerTheme)
                .setTitleText("")
                .build()

        // The picker's millis are divided by 1000 to get back the epoch seconds that DateUtils
        // expects.
        picker.addOnPositiveButtonClickListener { selection: androidx.core.util.Pair<Long?, Long?> ->
            var from: LocalDate? = null
            var to: LocalDate? = null

            if (selection.first != null) {
                from = DateUtils.toLocalDate(selection.first!! / 1000, zoneId)
            }

            if (selection.second != null) {
                to = DateUtils.toLocalDate(selection.second!! / 1000, zoneId)
            }

            // A selection that lacks either end is ignored, so onSelected always gets a complete
            // pair.
            if (from != null && to != null) {
                onSelected.invoke(from to to)
            }
        }

        // The picker is attached to the parent fragment's manager under the tag "date_range".
        picker.show(fragment.parentFragmentManager, "date_range")
    }

    /**
     * Same calendar as showDatePickerFragment, but the today view is turned off and an extra
     * action button with the label extraCta calls onExtraCta.
     */
    fun showDatePickerWithCta(
            context: Context,
            date: LocalDate,
            minDate: LocalDate?,
            showIndicators: Boolean,
            extraCta: String,
            onExtraCta: () -> Unit,
            selected: (LocalDate) -> Unit
    ) {
        val calendarParams = createRange(date, minDate, showIndicators)
                .copy(showTodayView = false)

        // A null result from the dialog skips selected entirely.
        DatePickerDialogs.showCalendarDialogWithCta(context, calendarParams, extraCta, onExtraCta) { it?.let(selected) }
    }

    fun showDatePickerFragment(
            fragment: Fragment,
            date: LocalDate,
            minDate: LocalDate? = null,
            showIndicators: Boolean = false,
            selected: (LocalDate) -> Unit
    ) {
        DatePickerDialogs.showExpandedCalendarSheet(
                fragment.requireContext(),
                createRange(date, minDate, showIndicators)
        ) { it?.let(selected) }
    }

    private fun createRange(selectedDate: LocalDate, minDate: LocalDate?, showIndicators: Boolean): MonthlyCalendarParams {
        // the selected date is never earlier than the minimum date
        val validSelectedDate = if (minDate == null || minDate <= selectedDate) {
            selectedDate
        } else {
            minDate
        }

        return MonthlyCalendarParams(
                currentDate = validSelectedDate,
                minDate = minDate,
                showDateIndicators = showIndicators
        )
    }
}
