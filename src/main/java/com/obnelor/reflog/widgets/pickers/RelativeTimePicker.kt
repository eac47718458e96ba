/*
 * A horizontal widget that picks a duration in minutes with three NumberPickers: days 0 to 2,
 * hours 0 to 23 and minutes in 5-minute steps. The duration property reads the pickers back into
 * one minute count and, when set, splits a count with splitDuration and writes the parts into the
 * pickers. Each picker's change callback reports the new total through onChangedListener, and the
 * minute picker first carries a wrap-around into the hour picker. init inflates the layout, finds
 * and tints the pickers, then setupPickers sets the ranges that the duration setter clamps
 * against.
 */
package com.obnelor.reflog.widgets.pickers

import com.obnelor.reflog.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ViewIds
import pickers.tintNumberPicker
import java.time.LocalTime
import java.time.format.DateTimeFormatterBuilder

class RelativeTimePicker @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the total duration in minutes after a user change; assigning duration in code does
     * not call it, since NumberPicker.setValue does not notify value-change listeners.
     */
    var onChangedListener: (Int) -> Unit = {}

    /**
     * Two-digit minute pattern, so minute 5 is shown as 05.
     */
    private val timeFormatter = DateTimeFormatterBuilder().appendPattern("mm").toFormatter()

    private val dayPicker: NumberPicker
    private val hourPicker: NumberPicker
    private val minutePicker: NumberPicker

    /**
     * Total minutes; day 1, hour 2 and minute index 3 read back as 1440 + 120 + 15 = 1575.
     */
    var duration: Int
        get() {
            return dayPicker.value * 1440 +
                    hourPicker.value * 60 +
                    minutePicker.value * 5
        }
        set(duration) {
            // Days are capped at the day picker's maximum, and minutes round down to a 5-minute
            // step, so 1577 shows as 1 day, 2 hours, index 3 (15).
            val (days, hours, minutes) = splitDuration(duration)

            dayPicker.value = minOf(days, dayPicker.maxValue)
            hourPicker.value = minOf(hours, hourPicker.maxValue)
            minutePicker.value = minutes / 5
        }

    init {
        orientation = LinearLayout.HORIZONTAL
        layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
        // Attaching to this view makes the three pickers its children, which the findViewById
        // calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.relative_time_picker_layout, this, true)

        dayPicker = findViewById<NumberPicker>(R.id.dayPicker)!!
        hourPicker = findViewById<NumberPicker>(R.id.hourPicker)!!
        minutePicker = findViewById<NumberPicker>(R.id.minutePicker)!!

        dayPicker.tintNumberPicker()
        hourPicker.tintNumberPicker()
        minutePicker.tintNumberPicker()


        setupPickers()
    }

    /**
     * 1577 splits into (1, 2, 17).
     */
    private fun splitDuration(duration: Int): Triple<Int, Int, Int> {
        val days = duration / 1440
        val remainingMinutes = duration - days * 1440
        val hours = remainingMinutes / 60
        val minutes = remainingMinutes - hours * 60

        return Triple(days, hours, minutes)
    }

    private fun decrementHour() {
        hourPicker.value = if (hourPicker.value == hourPicker.minValue) {
            hourPicker.maxValue
        } else {
            hourPicker.value - 1
        }
    }

    private fun incrementHour() {
        // Wraps 23 back to 0 without changing the day picker.
        hourPicker.value = if (hourPicker.value == hourPicker.maxValue) {
            hourPicker.minValue
        } else {
            hourPicker.value + 1
        }
    }

    private fun setupPickers() {
        hourPicker.minValue = 0
        hourPicker.maxValue = 23
        hourPicker.setFormatter { formatHour(it) }
        hourPicker.setOnValueChangedListener(this::onHourChanged)

        dayPicker.minValue = 0
        dayPicker.maxValue = 2
        dayPicker.setOnValueChangedListener(this::onDayChanged)

        minutePicker.minValue = 0
        minutePicker.maxValue = 11

        // Minute picker shows values in steps of 5 minutes
        val values = (0..55 step 5)
                .map { timeFormatter.format(LocalTime.of(0, it)) }
                .toTypedArray()

        // The twelve labels match indices 0 to 11, so the picker value is the minute count divided
        // by 5.
        minutePicker.displayedValues = values

        minutePicker.setOnValueChangedListener(this::onMinuteChanged)
    }

    private fun formatHour(hour: Int): String {
        return "%02d".format(hour)
    }


    private fun onHourChanged(picker: NumberPicker, old: Int, new: Int) {
        onChangedListener.invoke(this.duration)
    }

    private fun onDayChanged(picker: NumberPicker, old: Int, new: Int) {
        onChangedListener.invoke(this.duration)
    }

    private fun onMinuteChanged(picker: NumberPicker, old: Int, new: Int) {
        // Wrapping around the minute picker carries over into the hour picker
        if (old == 11 && new == 0) {
            incrementHour()
        } else if (old == 0 && new == 11) {
            decrementHour()
        }

        onChangedListener.invoke(this.duration)
    }

}
