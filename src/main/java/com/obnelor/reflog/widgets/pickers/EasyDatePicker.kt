/*
 * Shows one wheel of consecutive days, each labelled with relative date text, and maps the wheel
 * position to a date offset from a start date. setDateRange sets the wheel's range, the initial
 * selection and the labels together. getSelectedDate returns null until setDateRange has been
 * called. After that, it returns the start date plus the wheel's value in days.
 */
package com.obnelor.reflog.widgets.pickers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.dateRange
import com.obnelor.reflog.utils.DateFormatter
import time.util.DateUtils
import pickers.tintNumberPicker
import java.time.LocalDate

class EasyDatePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val dayPicker: NumberPicker
    /**
     * Stays null until setDateRange runs. getSelectedDate depends on it.
     */
    private var startDate: LocalDate? = null
    private val dateFormatter = DateFormatter.create(context)

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.widget_easy_date_picker, this, true)

        this.dayPicker = findViewById<NumberPicker>(R.id.easy_picker_day_picker)!!
        dayPicker.tintNumberPicker()
    }

    private fun formatDate(date: LocalDate): String {
        return dateFormatter.formatRelativeDate(context, date)
    }

    fun setDateRange(startDate: LocalDate, selectedDate: LocalDate, daysCount: Int) {
        dayPicker.minValue = 0
        dayPicker.maxValue = daysCount - 1

        this.startDate = startDate
        val index = DateUtils.daysBetween(selectedDate, startDate)
        // The offset is applied only when it falls inside the wheel's range. Otherwise the wheel
        // keeps whatever value it had before.
        if (index in 0..dayPicker.maxValue) {
            dayPicker.value = index.toInt()
        }

        // This is the last of daysCount days. For example, daysCount 3 gives startDate plus 2
        // days, so the labels run from startDate through endDate.
        val endDate = startDate.plusDays((daysCount - 1).toLong())
        // The ends do not wrap, so scrolling past the last day cannot jump back to the first.
        dayPicker.wrapSelectorWheel = false
        val dates = (startDate..endDate).dateRange()
        dayPicker.displayedValues = dates.map { formatDate(it) }.toTypedArray()
    }

    fun getSelectedDate(): LocalDate? {
        return startDate?.plusDays(dayPicker.value.toLong());
    }

}
