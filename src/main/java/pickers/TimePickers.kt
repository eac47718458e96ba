/*
 * Shows a Material clock-style time picker that starts at a given LocalTime. It returns the chosen
 * hour and minute when the positive button is pressed. showTimePicker picks 12- or 24-hour display
 * from the context's setting, and buildTimePicker configures the picker and attaches the listener.
 */
package pickers

import android.view.View
import androidx.fragment.app.Fragment
import com.obnelor.reflog.features.timeline.isUse24HourFormat
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import java.time.LocalTime

object TimePickers {

    private fun buildTimePicker(selectedTime: LocalTime, is24HourView: Boolean,
                                selectedTimeCallback: (hour: Int, minute: Int) -> Unit): MaterialTimePicker {

        val hour = selectedTime.hour
        val minute = selectedTime.minute

        val builder = MaterialTimePicker.Builder()
                .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                .setHour(hour)
                .setMinute(minute)

        // Only the display format depends on is24HourView; the initial hour passed above is the
        // LocalTime's 0 to 23 hour in both cases.
        val picker = builder.setTimeFormat(if (is24HourView) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
                .build()

        // The values are read from the picker when the button is pressed, so the callback gets the
        // user's final choice, not the initial time.
        picker.addOnPositiveButtonClickListener(View.OnClickListener {
            selectedTimeCallback(picker.hour, picker.minute)
        })

        return picker
    }

    fun showTimePicker(fragment: Fragment, time: LocalTime, selected: (hour: Int, minute: Int) -> Unit) {
        val is24HourView = fragment.requireContext().isUse24HourFormat()
        val picker = buildTimePicker(time, is24HourView, selected)
        // The picker is attached to the parent fragment's manager under the tag "time_picker".
        picker.show(fragment.parentFragmentManager, "time_picker")
    }
}
