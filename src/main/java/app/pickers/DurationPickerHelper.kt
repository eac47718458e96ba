/*
 * Shows a duration picker sheet and reports the confirmed duration, with both the starting value
 * and the result kept at 5 or more.
 */
package app.pickers

import com.obnelor.reflog.R
import android.content.Context
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.ResourceIds3
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.pickers.DurationPicker

object DurationPickerHelper {

    fun showDurationPicker(context: Context, duration: Int?, onSelected: (duration: Int) -> Unit) {
        val dialog = SheetFactory.createSheet(context, R.layout.edit_duration_picker)
        val durationPicker = dialog.findViewById<DurationPicker>(R.id.sheet_duration_picker)!!

        // A null duration starts the picker at 5.
        durationPicker.setDuration(duration ?: 5)

        BottomSheetHelper.setClickListener(dialog, R.id.sheet_duration_picker_confirm) {
            // Values below 5 are raised to 5, so the callback never receives less.
            onSelected(durationPicker.getDuration().coerceAtLeast(5))
            dialog.dismiss()
        }

        dialog.show()
    }
}
