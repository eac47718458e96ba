/*
 * Shows a sheet where the user picks a date and, optionally, a checklist mode for duplicating
 * notes. Confirming passes both choices to onAction as DuplicateOptions, with no list option.
 */
package app.duplicate

import androidx.fragment.app.Fragment
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.duplicate.DuplicateChecklistComponent
import com.obnelor.reflog.features.note.reschedule.BulkRescheduleUI
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.onClick
import app.ui.setVisible

object DuplicateBottomSheet {


    fun show(fragment: Fragment, input: DuplicateBottomSheetInput, onAction: (DuplicateOptions) -> Unit) {
        val context = fragment.requireContext()

        val sheet = SheetFactory.create(context, R.layout.bottom_sheet_action_date)

        val checklistOptions = sheet.findViewById<DuplicateChecklistComponent?>(R.id.confirm_duplicate)
        // Hiding only changes the checklist's visibility; confirm still reads its value.
        if (!input.showChecklistOptions && checklistOptions != null) {
            checklistOptions.setVisible(false)
        }

        val rescheduleUI = sheet.findViewById<BulkRescheduleUI?>(R.id.bulk_date)
        rescheduleUI?.bind(fragment, input.exampleDate, input.showDifferentDatesOption)

        // Confirm does nothing unless both components exist in the layout and both hold a value,
        // so the sheet stays open until then.
        sheet.onClick(R.id.confirm) {
            if (rescheduleUI != null && checklistOptions != null) {
                val date = rescheduleUI.value
                val checklistOption = checklistOptions.value
                if (date != null && checklistOption != null) {
                    onAction(DuplicateOptions(date, checklistOption, null))
                    rescheduleUI.clearFragment()
                    sheet.dismiss()
                }
            }
        }

        sheet.show()
    }
}
