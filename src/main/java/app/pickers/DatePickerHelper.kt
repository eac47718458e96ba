/*
 * Opens date pickers. Single-date pickers go through the app's calendar dialogs, built from shared
 * calendar params. The range picker is a Material picker that works in UTC epoch milliseconds: the
 * LocalDate limits and selection are converted to milliseconds, checked by DateRangeValidator, and
 * converted back to LocalDate when the user confirms.
 */
package app.pickers

import com.obnelor.reflog.R
import android.content.Context
import androidx.fragment.app.Fragment
import app.calendar2.DatePickerDialogs
import com.obnelor.reflog.features.calendar.ui.monthly.MonthlyCalendarParams
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import j7.DateDiffs
import java.time.LocalDate
import java.time.ZoneId

object DatePickerHelper {

    /**
     * The calendar opens on maxDate when it is later than startDate, otherwise on startDate. For
     * example, startDate the 10th and maxDate the 20th opens on the 20th. maxDate is passed
     * through as minDate.
     */
    private fun buildOptions(
            startDate: LocalDate,
            maxDate: LocalDate?,
            showDateIndicators: Boolean
    ): MonthlyCalendarParams {
        return MonthlyCalendarParams(
                currentDate = if (maxDate != null && maxDate > startDate) {
                    maxDate
                } else {
                    startDate
                },
                minDate = maxDate,
                showDateIndicators = showDateIndicators,
                showTodayView = true
        )
    }


    /**
     * Same as showDateDialog with identical arguments.
     */
    fun showDate(
            fragment: Fragment,
            date: LocalDate,
            maxDate: LocalDate? = null,
            showDateIndicators: Boolean = false,
            selected: (LocalDate) -> Unit
    ) {
        showDateDialog(fragment, date, maxDate, showDateIndicators, selected)
    }

    fun showDateRange(
            fragment: Fragment,
            range: Pair<LocalDate, LocalDate>,
            limits: Pair<LocalDate, LocalDate>,
            onSelected: (Pair<LocalDate, LocalDate>) -> Unit
    ) {

        // The Material picker reports selections as UTC midnight milliseconds, so converting in
        // UTC keeps each value on its own calendar day.
        val tz = ZoneId.of("UTC")

        val start = DateDiffs.toEpochSeconds(limits.first, tz) * 1000
        // The validator excludes end, so the extra day keeps the last limit day selectable. For
        // limits ending on the 30th, end is midnight on the 31st.
        val end = DateDiffs.toEpochSeconds(limits.second.plusDays(1), tz) * 1000

        val constraints: CalendarConstraints = CalendarConstraints.Builder()
            .setStart(start)
            .setEnd(end)
            .setValidator(DateRangeValidator(start, end))
            .build()

        val picker = MaterialDatePicker.Builder.dateRangePicker()
                .setCalendarConstraints(constraints)
                .setSelection(androidx.core.util.Pair(
                        (DateDiffs.toEpochSeconds(range.first, tz)*1000),
                        (DateDiffs.toEpochSeconds(range.second, tz)*1000)
                ))
                .setTheme(R.style.DateRangePickerTheme)
                .setTitleText("")
                .build()

        // Either end of the selection can be null; onSelected runs only when both are present.
        picker.addOnPositiveButtonClickListener {
            var rangeStart: LocalDate? = null
            var rangeEnd: LocalDate? = null

            if (it.first != null) {
                // Milliseconds are divided back into seconds to match the DateDiffs conversion
                // used above.
                rangeStart = DateDiffs.fromEpochSeconds(it.first!!/1000, tz)
            }

            if (it.second != null) {
                rangeEnd = DateDiffs.fromEpochSeconds(it.second!!/1000, tz)
            }

            if (rangeStart != null && rangeEnd != null) {
                onSelected(rangeStart to rangeEnd)
            }
        }

        // Shown on the parent fragment's manager under the tag "date_range".
        picker.show(fragment.parentFragmentManager, "date_range")
    }

    fun showWithExtraCta(
            context: Context,
            date: LocalDate,
            maxDate: LocalDate?,
            showDateIndicators: Boolean,
            extraCta: String,
            onExtraCta: () -> Unit,
            selected: (LocalDate) -> Unit
    ) {
        // Same calendar as showDateDialog but with the today view turned off, and with an extra
        // button that runs onExtraCta.
        DatePickerDialogs.showCalendarDialogWithCta(
                context,
                buildOptions(
                        startDate = date,
                        maxDate = maxDate,
                        showDateIndicators = showDateIndicators
                ).copy(showTodayView = false),
                extraCta,
                onExtraCta
        ) { it?.let(selected) }
    }

    fun showDateDialog(
            fragment: Fragment,
            date: LocalDate,
            maxDate: LocalDate? = null,
            showDateIndicators: Boolean = false,
            selected: (LocalDate) -> Unit
    ) {
        // A null result from the dialog is ignored, so selected receives only real dates.
        DatePickerDialogs.showCalendarDialog(
                fragment.requireContext(),
                buildOptions(
                        startDate = date,
                        maxDate = maxDate,
                        showDateIndicators = showDateIndicators
                )
        ) { it?.let(selected) }
    }
}
