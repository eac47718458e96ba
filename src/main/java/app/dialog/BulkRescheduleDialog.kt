/*
 * Shows a bottom sheet whose BulkRescheduleUI is bound to the fragment and an example date;
 * tapping the positive button passes the UI's current options to onAction, then clears its
 * fragment and dismisses the sheet.
 */
package app.dialog

import androidx.fragment.app.Fragment
import app.reschedule.BulkRescheduleOptions
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.reschedule.BulkRescheduleUI
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.setOnClickListener
import java.time.LocalDate

object BulkRescheduleDialog {
    fun show(fragment: Fragment, exampleDate: LocalDate, onAction: (options: BulkRescheduleOptions) -> Unit) {
        val dialog = BottomSheetHelper.create(fragment.requireContext(), R.layout.dialog_bulk_add_edit_board_list)
        val reschedule = dialog.findViewById<BulkRescheduleUI>(R.id.reschedule)

        reschedule?.let {
            it.bind(fragment, exampleDate)
        }

        dialog.setOnClickListener(R.id.cta_positive) {
            // When the UI yields no value, the tap does nothing and the sheet stays open.
            reschedule?.value?.let {
                onAction(it)
                reschedule.clearFragment()
                dialog.dismiss()
            }
        }

        dialog.show()
    }
}
