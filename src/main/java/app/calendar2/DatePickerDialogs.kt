/*
 * Shows bottom-sheet date pickers built around a MonthlyCalendar and reports the outcome through
 * callbacks. The two confirm-style dialogs share setupCalendar, which tracks the last tapped date
 * and hands it over only when the user confirms. A null passed to the callback stands for the
 * extra action button. The expanded sheet skips the confirm step and reports a date as soon as one
 * is picked in the expanded calendar.
 */
package app.calendar2

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.calendar.ui.monthly.MonthlyCalendar
import com.obnelor.reflog.features.calendar.ui.monthly.MonthlyCalendarParams
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.setClickListener
import calendar.DateSource
import app.ui.setVisible
import java.time.LocalDate

object DatePickerDialogs {

    private fun setupCalendar(
        dialog: AppCompatDialog,
        params: MonthlyCalendarParams,
        extraCta: String,
        selected: (LocalDate?) -> Unit
    ): MonthlyCalendar? {
        // If the layout has no calendar, nothing is wired and null is returned; the callers ignore
        // the result.
        val picker = dialog.findViewById<MonthlyCalendar>(ViewIds.monthlyCalendar) ?: return null

        // Holds the pending choice, starting at params.currentDate, so confirming without tapping
        // a day returns that initial date.
        var date = params.currentDate
        dialog.setClickListener(ViewIds.confirmButton) {
            selected.invoke(date)
            dialog.dismiss()
        }

        dialog.setClickListener(ViewIds.cancelButton) {
            dialog.dismiss()
        }

        // A blank label hides the button; tapping it sends null, which callers take as the extra
        // action rather than a date.
        dialog.findViewById<TextView>(ViewIds.extraCta)?.run {
            text = extraCta
            setVisible(!extraCta.isBlank())
            setOnClickListener {
                selected(null)
                dialog.dismiss()
            }
        }

        // Every selection updates the pending date, and a selection from the expanded calendar is
        // also pushed back with chooseDate so the calendar marks it.
        picker.onDateSelected = {
            date = it.date

            if (it.source == DateSource.EXPANDED_CALENDAR) {
                picker.chooseDate(it.date)
            }
        }

        picker.applyParams(params)
        return picker
    }

    fun showCalendarDialog(
        context: Context,
        params: MonthlyCalendarParams,
        selected: (LocalDate?) -> Unit
    ) {
        val dialog = BottomSheetDialogs.createSheetDefault(context, LayoutIds.calendarPickerSheet).apply {
            // An empty label keeps the extra button hidden, so only non-null dates are forwarded
            // and a null is dropped.
            setupCalendar(this, params, "") {
                if (it != null) {
                    selected(it)
                }
            }
        }

        dialog.show()
    }

    fun showCalendarDialogWithCta(
        context: Context,
        params: MonthlyCalendarParams,
        extraCta: String,
        onExtraCta: () -> Unit,
        selected: (LocalDate?) -> Unit
    ) {
        val dialog = BottomSheetDialogs.createSheetDefault(context, LayoutIds.calendarPickerSheet).apply {
            // A null result is routed to onExtraCta instead of selected.
            setupCalendar(this, params, extraCta) {
                if (it != null) {
                    selected.invoke(it)
                } else {
                    onExtraCta.invoke()
                }
            }
        }

        dialog.show()
    }

    fun showExpandedCalendarSheet(
        context: Context,
        params: MonthlyCalendarParams,
        selected: (LocalDate?) -> Unit
    ) {
        val dialog = BottomSheetDialogs.createSheetDefault(context, LayoutIds.expandedCalendarSheet)

        val calendar = dialog.findViewById<MonthlyCalendar>(ViewIds.monthlyCalendar) ?: return

        // Only selections from the expanded calendar count: the date is marked, reported and the
        // sheet closes at once, and other sources are ignored.
        calendar.onDateSelected = {
            if (it.source == DateSource.EXPANDED_CALENDAR) {
                calendar.chooseDate(it.date)
                selected.invoke(it.date)
                dialog.dismiss()
            }
        }

        calendar.applyParams(params)
        dialog.show()
    }
}
