/*
 * Lets the user pick a time of day on three wheels: hour, five-minute steps, and an AM/PM wheel
 * shown only in 12-hour mode. The hour wheel always holds 24-hour values 0..23; in 12-hour mode
 * only its formatter relabels them. updateAmPm keeps the AM/PM wheel in step whenever the hour
 * moves, and moving the AM/PM wheel shifts the hour by 12. Minute-wheel wraps carry into the hour.
 * User changes send getTime() to onChangedListener.
 */
package com.obnelor.reflog.widgets.pickers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.isUse24HourFormat
import pickers.tintNumberPicker
import app.ui.setVisible
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder

class EasyTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val hourPicker: NumberPicker
    private val minutePicker: NumberPicker
    private val amPmPicker: NumberPicker

    private val is24Hour: Boolean
    /**
     * Pattern "a" gives the locale's AM/PM marker text, which is used only for the AM/PM wheel
     * labels.
     */
    private val hourFormatter: DateTimeFormatter = DateTimeFormatterBuilder().appendPattern("a").toFormatter()
    /**
     * Pattern "mm" gives two-digit minute labels.
     */
    private val minuteFormatter: DateTimeFormatter = DateTimeFormatterBuilder().appendPattern("mm").toFormatter()

    var onChangedListener: (LocalTime) -> Unit = { }

    init {
        orientation = HORIZONTAL
        layoutDirection = LAYOUT_DIRECTION_LTR
        LayoutInflater.from(context).inflate(R.layout.widget_easy_time_picker, this, true)
        this.hourPicker = findViewById<NumberPicker>(R.id.easy_picker_hour_picker)!!
        this.minutePicker = findViewById<NumberPicker>(R.id.easy_picker_minute_picker)!!
        this.amPmPicker = findViewById<NumberPicker>(R.id.easy_picker_am_pm_picker)!!

        this.hourPicker.tintNumberPicker()
        this.minutePicker.tintNumberPicker()
        this.amPmPicker.tintNumberPicker()

        // The 12/24-hour choice is read once, when the widget is built.
        is24Hour = context.isUse24HourFormat()
        setupHourPicker()
    }

    private fun setupHourPicker() {
        if (is24Hour) {
            hourPicker.minValue = 0
            hourPicker.maxValue = 23
            hourPicker.setFormatter { hour -> String.format("%02d", hour) }

            amPmPicker.setVisible(false)
            // The AM/PM wheel is configured even while hidden, because updateAmPm still writes to
            // it.
            setupAmPmPicker()
            setupMinutePicker()
        } else {
            // values show as 12, 01 ... 11, 12, 01 ... 11
            hourPicker.minValue = 0
            hourPicker.maxValue = 23
            hourPicker.setFormatter { hour ->
                // for 12 hr format, treat hour = 0 as 12.
                // and show hours like 13, 14 ..., 23 as 01, 02... 11 respectively
                val h = when {
                    hour == 0 -> 12
                    // Only the label changes: a stored 13 shows as 01, and the stored value and
                    // getTime stay 24-hour.
                    hour > 12 -> hour - 12
                    else -> hour
                }

                String.format("%02d", h)
            }

            hourPicker.value = 0
            setupAmPmPicker()
            amPmPicker.setVisible(true)
            setupMinutePicker()
        }

        hourPicker.setOnValueChangedListener { _, _, _ ->
            updateAmPm()
            onChangedListener(getTime())
        }
    }

    private fun setupAmPmPicker() {
        amPmPicker.minValue = 0
        amPmPicker.maxValue = 1
        amPmPicker.displayedValues = arrayOf(
            hourFormatter.format(LocalTime.of(8, 0)),
            hourFormatter.format(LocalTime.of(16, 0)))
        amPmPicker.setOnValueChangedListener { _, oldVal, newVal ->
            if (oldVal != newVal) {
                val hour = hourPicker.value
                if (newVal == 0) {
                    // Switching to AM moves, for example, hour 15 to 3, and switching to PM moves
                    // 3 to 15. An hour already on the chosen side is left alone.
                    if (hour >= 12) {
                        hourPicker.value = hour - 12
                    }
                } else {
                    if (hour < 12) {
                        hourPicker.value = hour + 12
                    }
                }
                onChangedListener(getTime())
            }
        }
    }

    private fun setupMinutePicker() {
        minutePicker.minValue = 0
        minutePicker.maxValue = 11
        val displayedValues = mutableListOf<String>()
        // This builds 12 labels for 00..55, one for each position 0..11 of the minute wheel.
        for (i in (0..55 step 5)) {
            displayedValues.add(minuteFormatter.format(LocalTime.of(0, i)))
        }
        minutePicker.displayedValues = displayedValues.toTypedArray()

        minutePicker.setOnValueChangedListener { _, oldVal, newVal ->
            if (oldVal == 11 && newVal == 0) {
                incrementHour()
            } else if (oldVal == 0 && newVal == 11) {
                decrementHour()
            }

            onChangedListener(getTime())
        }
    }

    private fun incrementHour() {
        // The hour wraps around, 23 → 0 and 0 → 23, so the time crosses midnight without any date
        // change.
        if (hourPicker.value == hourPicker.maxValue) {
            hourPicker.value = hourPicker.minValue
        } else {
            hourPicker.value += 1
        }
        updateAmPm()
    }

    private fun decrementHour() {
        if (hourPicker.value == hourPicker.minValue) {
            hourPicker.value = hourPicker.maxValue
        } else {
            hourPicker.value -= 1
        }

        updateAmPm()
    }

    private fun updateAmPm() {
        val hour = hourPicker.value
        if (hour < 12) {
            amPmPicker.value = 0
        } else {
            amPmPicker.value = 1
        }
    }

    fun getTime(): LocalTime {
        // The minute wheel's index times 5 gives the minutes, for example index 7 gives 35.
        return LocalTime.of(hourPicker.value, minutePicker.value * 5)
    }

    fun setTime(time: LocalTime) {
        hourPicker.value = time.hour
        // Integer division truncates rather than rounds: 37 and 39 both land on index 7 (35).
        // Setting the values here directly does not call the NumberPicker change listeners, so
        // onChangedListener is not fired.
        minutePicker.value = time.minute / 5
        updateAmPm()
    }

}
