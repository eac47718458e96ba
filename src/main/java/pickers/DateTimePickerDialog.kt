/*
 * Shows a bottom sheet with a date picker and a time picker and returns both when the done button
 * is tapped. showDateTimePicker inflates the sheet, sets up the pickers and header, and wires the
 * button to onDateTimeConfirmed. That method reports the values and closes the sheet.
 */
package pickers

import android.content.Context
import android.view.View
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.DialogViewUtils
import com.obnelor.reflog.widgets.pickers.EasyDatePicker
import com.obnelor.reflog.widgets.pickers.EasyTimePicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.time.LocalDate
import java.time.LocalTime

object DateTimePickerDialog {

    private fun onDateTimeConfirmed(datePicker: EasyDatePicker, onSelected: (LocalDate, LocalTime) -> Unit, timePicker: EasyTimePicker, dialog: BottomSheetDialog, it: View?) {
        // With no selected date the method returns early, so the callback is not called and the
        // sheet stays open.
        val date = datePicker.getSelectedDate() ?: return
        onSelected(date, timePicker.getTime())
        dialog.dismiss()
    }

    fun showDateTimePicker(context: Context, header: String, startDate: LocalDate, date: LocalDate, time: LocalTime,
                           onSelected: (LocalDate, LocalTime) -> Unit) {

        val dialog = BottomSheetDialogs.createSheetDefault(context, R.layout.date_time_picker_sheet)
        val datePicker = dialog.findViewById<EasyDatePicker>(R.id.date_picker)
        // If either picker view is missing, the sheet is still shown, but without setup or a done
        // handler.
        if (datePicker != null) {
            val timePicker = dialog.findViewById<EasyTimePicker>(R.id.time_picker)
            if (timePicker != null) {
                datePicker.setDateRange(startDate, date, 32)
                timePicker.setTime(time)

                // The header text goes through setTextOrHide, keyed by the header view's id.
                DialogViewUtils.setTextOrHide(dialog, R.id.picker_header_title, header)

                dialog.findViewById<View>(R.id.done_btn)?.setOnClickListener {
                    onDateTimeConfirmed(datePicker, onSelected, timePicker, dialog, it)
                }
            }
        }

        dialog.show()
    }
}
