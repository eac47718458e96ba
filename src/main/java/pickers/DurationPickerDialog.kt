/*
 * Shows a bottom sheet with a duration picker in minutes and returns the chosen value through a
 * callback, with a lower bound of 5 both for the initial value and the result.
 */
package pickers

import android.content.Context
import android.view.View
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.DialogViewUtils
import com.obnelor.reflog.widgets.pickers.DurationPicker
import com.google.android.material.bottomsheet.BottomSheetDialog

object DurationPickerDialog {

    private fun onDurationConfirmed(picker: DurationPicker, onSelected: (minutes: Int) -> Unit, dialog: BottomSheetDialog, it: View) {
        val duration = picker.getDuration()
        // Values below 5 are raised to 5, so a picked 3 is reported as 5 while 20 stays 20.
        onSelected(duration.coerceAtLeast(5))
        dialog.dismiss()
    }

    fun showDurationPicker(context: Context, duration: Int?, onSelected: (duration: Int) -> Unit) {
        val dialog = BottomSheetDialogs.createSheetDefault(context, R.layout.duration_picker_sheet)
        // The !! throws if the layout has no view with this id.
        val picker = dialog.findViewById<DurationPicker>(R.id.duration_picker)!!
        picker.setDuration(duration ?: 5)

        DialogViewUtils.setClickListenerAll(dialog, R.id.done_cta) {
            onDurationConfirmed(picker, onSelected, dialog, it)
        }

        dialog.show()
    }
}
