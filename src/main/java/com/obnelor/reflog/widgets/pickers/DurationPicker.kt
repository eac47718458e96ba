/*
 * Lets the user pick a duration as whole hours plus five-minute steps and reports it as a total
 * number of minutes. The layout supplies two wheels: an hour wheel holding 0..23 and a minute
 * wheel whose value is an index into the minute steps. A change on either wheel sends
 * getDuration() to onChangedListener. When the minute wheel wraps, the hour is carried forward or
 * back. setDuration does the reverse, rounding any minute count to the nearest step.
 */
package com.obnelor.reflog.widgets.pickers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.obnelor.reflog.R
import pickers.tintNumberPicker

class DurationPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Holds 0, 5, ..., 55, which is 12 entries, so minute-wheel positions 0..11 map to these
         * minutes.
         */
        private val MINUTE_STEPS = (0 until 60 step 5).toList()
        const val COLUMN_COUNT = 8
    }

    private val hourPicker: NumberPicker
    private val minutePicker: NumberPicker

    /**
     * Receives the total in minutes, already clamped by getDuration.
     */
    var onChangedListener: (Int) -> Unit = { }

    init {
        orientation = HORIZONTAL
        layoutDirection = LAYOUT_DIRECTION_LTR
        LayoutInflater.from(context).inflate(R.layout.widget_duration_picker, this, true)

        this.hourPicker = findViewById<NumberPicker>(R.id.easy_picker_hour_picker)!!
        this.minutePicker = findViewById<NumberPicker>(R.id.easy_picker_minute_picker)!!
        this.hourPicker.tintNumberPicker()
        this.minutePicker.tintNumberPicker()

        setupPickers()
    }

    private fun setupPickers() {
        hourPicker.minValue = 0
        hourPicker.maxValue = 23
        hourPicker.setFormatter { v -> String.format("%02d", v) }
        hourPicker.setOnValueChangedListener { _, _, _ ->
            onChangedListener(getDuration())
        }

        minutePicker.minValue = 0
        minutePicker.maxValue = MINUTE_STEPS.size - 1
        minutePicker.displayedValues = MINUTE_STEPS.map { String.format("%02d", it) }.toTypedArray()
        minutePicker.setOnValueChangedListener { _, oldVal, newVal ->
            if (oldVal == 11 && newVal == 0) {
                if (hourPicker.value < 23) {
                    hourPicker.value += 1
                }
            } else if (oldVal == 1 && newVal == 0) {
                if (hourPicker.value == 0) {
                    minutePicker.value = 1
                }
            } else if (oldVal == 0 && newVal == 11) {
                if (hourPicker.value > 0) {
                    hourPicker.value -= 1
                }
            }
            onChangedListener(getDuration())
        }
    }

    fun getDuration(): Int {
        val minutes = MINUTE_STEPS[minutePicker.value]
        val duration = hourPicker.value * 60 + minutes
        // The result stays within 5..1435, so 0:00 reports 5, and 23:55 (23*60+55 = 1435) is the
        // largest value.
        return duration.coerceIn(5, 1435)
    }

    fun setDuration(duration: Int) {
        val clamped = duration.coerceIn(5, 1435)

        hourPicker.value = clamped / 60

        val rawMinutes = clamped % 60
        // Adding 2 before the integer division rounds to the nearest step: 37 → 39/5*5 = 35, and
        // 38 → 40. A value of 58 or 59 gives 60, which is turned into 55 so the hour is unchanged.
        val nearest5 = (rawMinutes + 2) / 5 * 5
        val normalizedMinutes = if (nearest5 == 60) 55 else nearest5
        // The coercion keeps an indexOf miss of -1 at position 0.
        val index = MINUTE_STEPS.indexOf(normalizedMinutes).coerceIn(0, MINUTE_STEPS.lastIndex)
        minutePicker.value = index
    }

}
