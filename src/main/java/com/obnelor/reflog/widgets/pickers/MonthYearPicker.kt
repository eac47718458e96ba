/*
 * Lets the user pick a month and year. The year wheel indexes into a caller-supplied list of
 * years, and the month wheel holds month numbers 1..12 labelled with full month names. For the
 * year matching minYearMonth, the month wheel's lower bound is raised to that month so earlier
 * months cannot be picked; any other year shows all twelve. setYears must be called before
 * setSelection, because the year wheel's value is only an index into the years list. A change on
 * either wheel sends getSelection() to onChangedListener.
 */
package com.obnelor.reflog.widgets.pickers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter
import pickers.tintNumberPicker
import java.time.Month
import java.time.YearMonth

class MonthYearPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val monthPicker: NumberPicker
    private val yearPicker: NumberPicker

    private val dateFormatter = DateFormatter.getInstance()
    /**
     * monthNames[0] is January, so month m is labelled monthNames[m - 1].
     */
    private val monthNames = (1..12).map { dateFormatter.formatFullMonth(Month.of(it)) }

    private var years: List<Int> = emptyList()
    private var minYearMonth: YearMonth? = null

    var onChangedListener: (YearMonth) -> Unit = { }

    init {
        orientation = HORIZONTAL
        layoutDirection = LAYOUT_DIRECTION_LTR
        LayoutInflater.from(context).inflate(R.layout.widget_month_year_picker, this, true)

        this.monthPicker = findViewById<NumberPicker>(R.id.month_year_picker_month)!!
        this.yearPicker = findViewById<NumberPicker>(R.id.month_year_picker_year)!!
        this.monthPicker.tintNumberPicker()
        this.yearPicker.tintNumberPicker()

        // minValue is still the default 0 here, so setMinMonth(1) passes its early return and
        // installs all twelve labels.
        monthPicker.maxValue = 12
        setMinMonth(1)
        monthPicker.setOnValueChangedListener { _, _, _ -> notifyChanged() }
        yearPicker.setOnValueChangedListener { _, _, idx ->
            updateMinMonth(years.getOrNull(idx))
            notifyChanged()
        }
    }

    private fun setMinMonth(minMonth: Int) {
        // When the lower bound is unchanged, the labels and value are left as they are.
        if (monthPicker.minValue == minMonth) {
            return
        }
        // The current value is captured before the range changes and pulled into the new range.
        // For example, month 2 with a new minimum of 5 becomes 5.
        val currentValue = monthPicker.value.coerceIn(minMonth, 12)

        // clear the old labels before changing the range
        monthPicker.displayedValues = null

        monthPicker.minValue = minMonth
        monthPicker.displayedValues = (minMonth..12).map { monthNames[it - 1] }.toTypedArray()

        // wrap only when all twelve months are shown
        monthPicker.wrapSelectorWheel = minMonth == 1
        monthPicker.value = currentValue
    }

    private fun updateMinMonth(year: Int?) {
        // If both the year and minYearMonth are null, they compare equal, but the elvis operator
        // still gives a minimum of 1.
        val min = if (year == minYearMonth?.year) {
            minYearMonth?.monthValue ?: 1
        } else {
            1
        }

        setMinMonth(min)
    }

    private fun notifyChanged() {
        onChangedListener(getSelection())
    }

    /**
     * Provides the YearMonth selected in the picker.
     * If no year is selected, the first year is used, and if there are no years,
     * the current year is used.
     */
    fun getSelection(): YearMonth {
        val year = years.getOrNull(yearPicker.value) ?: years.firstOrNull() ?: YearMonth.now().year
        val month = monthPicker.value
        return YearMonth.of(year, month)
    }

    fun setYears(years: List<Int>, minYearMonth: YearMonth?) {
        this.years = years
        this.minYearMonth = minYearMonth
        yearPicker.displayedValues = null
        yearPicker.minValue = 0
        // An empty list leaves a single position 0 with no labels, and getSelection then falls
        // back to the current year.
        yearPicker.maxValue = (years.size - 1).coerceAtLeast(0)
        // The wheel ends do not wrap, so scrolling past the last year cannot jump back to the
        // first.
        yearPicker.displayedValues = years.map { it.toString() }.toTypedArray().takeIf { it.isNotEmpty() }
        yearPicker.wrapSelectorWheel = false
    }

    fun setSelection(yearMonth: YearMonth) {
        // A year not in the list selects the first entry instead.
        val idx = years.indexOf(yearMonth.year).takeIf { it >= 0 } ?: 0
        yearPicker.value = idx
        updateMinMonth(years.getOrNull(idx))
        // The month minimum is applied before the month is set, so a month earlier than the
        // minimum is raised. For example, March with a minimum of May selects May.
        monthPicker.value = yearMonth.monthValue.coerceAtLeast(monthPicker.minValue)
    }
}
