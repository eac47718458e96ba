/*
 * Shows a bottom sheet with a date picker and a time picker. It returns the chosen pair through
 * onSelected when Done is tapped. The date picker's range starts at startDate with date
 * preselected, the time picker starts at time, and the header text goes into the sheet's title.
 */
package app.pickers

import com.obnelor.reflog.R
import android.content.Context
import android.view.View
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.ResourceIds3
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.pickers.EasyDatePicker
import com.obnelor.reflog.widgets.pickers.EasyTimePicker
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

object DateTimePickerHelper {

    fun showDateTimePicker(
        context: Context,
        header: String,
        startDate: LocalDate,
        date: LocalDate,
        time: LocalTime,
        onSelected: (date: LocalDate, time: LocalTime) -> Unit
    ) {
        val dialog = SheetFactory.createSheet(context, R.layout.edit_date_time_picker)
        val datePicker = dialog.findViewById<EasyDatePicker>(R.id.sheet_date_time_picker_sheet_date)
        // If either picker view is missing, the sheet is still shown but nothing is configured and
        // Done has no listener.
        if (datePicker != null) {
            val timePicker = dialog.findViewById<EasyTimePicker>(R.id.sheet_date_time_picker_sheet_time)
            if (timePicker != null) {
                datePicker.setRange(startDate, date, 32)
                timePicker.setTime(time)

                BottomSheetHelper.setText(dialog, R.id.sheet_date_time_picker_title, header)

                dialog.findViewById<View>(R.id.sheet_date_time_picker_done)?.setOnClickListener {

                    // With no selected date, the tap does nothing and the sheet stays open.
                    val date1: LocalDate = datePicker.getSelectedDate() ?: return@setOnClickListener
                    onSelected(date1, timePicker.getTime())
                    dialog.dismiss()
                }
            }
        }
        dialog.show()
    }
}
