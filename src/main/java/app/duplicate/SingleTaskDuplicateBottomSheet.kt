/*
 * Shows a sheet for duplicating a single task. A date field opens a date picker seeded with the
 * current choice, and confirming sends the chosen date and checklist mode to onAction. The picker
 * callback and the confirm handler both capture selectedDate, so confirm reports the last date
 * picked, or prefillDate if the user picked none.
 */
package app.duplicate

import android.view.View
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.note.duplicate.DuplicateChecklistComponent
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.onClick
import app.pickers.DatePickerHelper
import app.ui.setVisible
import java.time.LocalDate

object SingleTaskDuplicateBottomSheet {

    fun show(fragment: BaseRouteFragment, prefillDate: LocalDate,
             showChecklist: Boolean, onAction: (SingleTaskDuplicateOptions) -> Unit
    ) {

        val context = fragment.requireContext()

        val sheet = SheetFactory.create(context, R.layout.bottom_sheet_single_reschedule)
        var selectedDate = prefillDate

        val checklistOptions = sheet.findViewById<DuplicateChecklistComponent?>(R.id.confirm_duplicate)
        // Hiding only changes the checklist's visibility; confirm still needs its value.
        if (!showChecklist && checklistOptions != null) {
            checklistOptions.setVisible(false)
        }

        val dateFormat = LocalizedDateFormats.getInstance()

        // If the layout has no time_picker view, no date can be picked and confirm sends
        // prefillDate.
        sheet.findViewById<TextView?>(R.id.time_picker)?.let { dateView ->

            fun openDatePicker(clicked: View) {

                DatePickerHelper.showDate(fragment, selectedDate, null, true) { selected ->
                    selectedDate = selected
                    // Keeps the visible text in step with the date that confirm will send.
                    dateView.text = dateFormat.formatShortDate(selected)
                }
            }

            dateView.setOnClickListener(::openDatePicker)
            // Shows prefillDate before the picker is ever opened.
            dateView.text = dateFormat.formatShortDate(selectedDate)
        }

        sheet.onClick(R.id.confirm) {
            // Confirm is ignored until the checklist component exists and has a value; after
            // onAction runs, the sheet dismisses.
            if (checklistOptions != null) {
                val checklistOption = checklistOptions.value
                if (checklistOption != null) {
                    onAction.invoke(SingleTaskDuplicateOptions(selectedDate, checklistOption))
                    sheet.dismiss()
                }
            }

        }

        sheet.show()

    }

}

// LocalizedDateFormats formats threeten values; the duplicate options carry a java.time date.
private fun LocalizedDateFormats.formatShortDate(date: LocalDate) = formatShortDate(org.threeten.bp.LocalDate.of(date.year, date.monthValue, date.dayOfMonth))
