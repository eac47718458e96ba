/*
 * Lets the user pick a month and year in a bottom sheet and passes the choice to onSelected. With
 * an empty year list it returns before building anything. Otherwise it loads the years and the
 * optional selected date into the picker, then preselects current. It reads the picker's selection
 * only when the CTA is tapped, then dismisses the sheet.
 */
package app.sheet2

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.pickers.MonthYearPicker
import com.obnelor.reflog.widgets.setViewClick
import java.time.LocalDate
import java.time.YearMonth

object MonthYearPickerSheet {

    fun show(
        context: Context,
        current: YearMonth,
        years: List<Int>,
        selected: LocalDate?,
        onSelected: (YearMonth) -> Unit
    ) {
        if (years.isEmpty()) {
            return
        }

        val dialog = SheetFactory.create(context, R.layout.bottom_sheet_month_year_picker)

        // The !! makes a layout without this picker throw instead of silently skipping it.
        val picker = dialog.findViewById<MonthYearPicker>(R.id.bottom_sheet_month_year_picker)!!

        // selected is converted with YearMonth.from. A null selected is passed on as null.
        picker.setYears(
            years,
            selected?.let { YearMonth.from(it) }
        )

        picker.setSelection(current)

        // onSelected is only called from this CTA click.
        dialog.setViewClick(R.id.bottom_sheet_month_year_picker_cta) {
            onSelected(picker.getSelection())
            dialog.dismiss()
        }

        dialog.show()
    }
}
