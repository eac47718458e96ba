package app.sheet2

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.pickers.MonthYearPicker
import com.obnelor.reflog.widgets.setViewClick
import xk.f_2
import xk.p_2

object MonthYearPickerSheet {

    fun show(
        context: Context,
        current: p_2,
        years: List<Int>,
        selected: f_2?,
        onSelected: (p_2) -> Unit
    ) {
        // An empty year list shows no sheet and never calls onSelected.
        if (years.isEmpty()) {
            return
        }

        val dialog = SheetFactory.create(context, R.layout.bottom_sheet_month_year_picker)

        // The layout must contain the picker, or this throws.
        val picker = dialog.findViewById<MonthYearPicker>(R.id.bottom_sheet_month_year_picker)!!

        // selected is converted with p_2.s. A null selected is passed on as null.
        picker.setYears(
            years,
            selected?.let { p_2.s(it) }
        )

        picker.setSelection(current)

        dialog.setViewClick(R.id.bottom_sheet_month_year_picker_cta) {
            onSelected(picker.getSelection())
            dialog.dismiss()
        }

        dialog.show()
    }
}
