/*
 * Shows bottom-sheet date pickers that SheetFactory builds around a MonthlyCalendar. Both
 * date-picker variants share setupCalendar, which wires confirm, cancel and an optional extra
 * button, and holds the tapped date until confirm. The caller's lambda receives null when the
 * extra button is pressed. showCalendarPicker has no confirm step and returns on the first
 * expanded-calendar tap.
 */
package app.ui.calendar

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.ui.setVisible
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.ResourceIds3
import com.obnelor.reflog.features.calendar.ui.monthly.MonthlyCalendar
import com.obnelor.reflog.features.calendar.ui.monthly.MonthlyCalendarParams
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.setClickListener
import app.calendar.model.DateSelection
import app.calendar.model.SelectionSource
import org.threeten.bp.LocalDate

object CalendarPickerDialogs {
    private fun setupCalendar(
        dialog: AppCompatDialog,
        params: MonthlyCalendarParams,
        extraCta: String,
        selected: (LocalDate?) -> Unit
    ): MonthlyCalendar? {
        // Without a calendar view nothing is wired and null is returned, but callers still show
        // the dialog.
        val calendar = dialog.findViewById<MonthlyCalendar>(ResourceIds2.calendarView) ?: return null
        // A local var captured by the lambdas: the confirm lambda reads it at click time, so it
        // sends the latest date set by the selection listener, starting from the params value.
        var selectedDate = params.getCurrentDateValue()

        setClickListener(
            dialog,
            ResourceIds2.confirmButton
        ) { confirmSelection(selected, selectedDate, dialog, it) }
        setClickListener(
            dialog,
            ResourceIds2.cancelButton
        ) { dismissOnClick(dialog, it) }

        val extraView = dialog.findViewById<TextView>(ResourceIds2.extraCtaButton)
        extraView?.apply {
            text = extraCta
            // A blank label hides the button, so the "" that showDatePicker passes leaves only
            // confirm and cancel.
            setVisible(!extraCta.isBlank())
            setOnClickListener { clearSelection(selected, dialog, it) }
        }

        // Listeners are attached before render, and every selection updates selectedDate whatever
        // its source.
        calendar.setOnDateSelected { selectedDate = updateSelectedDate(calendar, it) }
        calendar.render(params)
        return calendar
    }

    private fun confirmSelection(
        selected: (LocalDate?) -> Unit,
        selectedDate: LocalDate?,
        dialog: AppCompatDialog,
        view: View
    ) {
        selected.invoke(selectedDate)
        dialog.dismiss()
    }

    private fun dismissOnClick(dialog: AppCompatDialog, view: View) {
        dialog.dismiss()
    }

    private fun clearSelection(
        selected: (LocalDate?) -> Unit,
        dialog: AppCompatDialog,
        view: View
    ) {
        selected.invoke(null)
        dialog.dismiss()
    }

    private fun updateSelectedDate(calendar: MonthlyCalendar, selection: DateSelection): LocalDate? {
        val dateValue = selection.getDateValue()
        // Only expanded-calendar selections are pushed back into the calendar's highlighted date;
        // the others just update the stored value.
        if (selection.getSourceValue() == SelectionSource.EXPANDED_CALENDAR) {
            calendar.selectDate(selection.getDateValue())
        }
        return dateValue
    }

    fun showDatePicker(
        context: Context,
        params: MonthlyCalendarParams,
        selected: (LocalDate) -> Unit
    ) {
        val dialog = SheetFactory.create(context, ResourceIds3.datePickerSheet)
        // Any null selection is dropped, so selected only ever sees real dates.
        setupCalendar(dialog, params, "") { selection ->
            selection?.let(selected)
        }
        dialog.show()
    }

    fun showDatePickerWithExtra(
        context: Context,
        params: MonthlyCalendarParams,
        extraCta: String,
        onExtraCta: () -> Unit,
        selected: (LocalDate) -> Unit
    ) {
        val dialog = SheetFactory.create(context, ResourceIds3.datePickerSheet)
        // A null selection is routed to onExtraCta instead of selected.
        setupCalendar(dialog, params, extraCta) { selection ->
            if (selection != null) {
                selected.invoke(selection)
            } else {
                onExtraCta.invoke()
            }
        }
        dialog.show()
    }

    fun showCalendarPicker(
        context: Context,
        params: MonthlyCalendarParams,
        selected: (LocalDate) -> Unit
    ) {
        val dialog = SheetFactory.create(context, ResourceIds3.calendarPickerSheet)
        // A missing calendar view returns before show, so no dialog appears.
        val calendar = dialog.findViewById<MonthlyCalendar>(ResourceIds2.calendarView) ?: return
        calendar.setOnDateSelected {
            // Taps from other sources are ignored; an expanded-calendar tap highlights the date,
            // reports it and closes the dialog at once.
            if (it.getSourceValue() == SelectionSource.EXPANDED_CALENDAR) {
                calendar.selectDate(it.getDateValue())
                selected.invoke(it.getDateValue())
                dialog.dismiss()
            }
        }
        calendar.render(params)
        dialog.show()
    }
}
