package pickers

import android.view.View
import androidx.fragment.app.Fragment
import com.obnelor.reflog.features.timeline.isUse24HourFormat
import com.google.android.material.timepicker.MaterialTimePicker
import java.time.LocalTime

object TimePickers {

    private fun buildTimePicker(selectedTime: LocalTime, is24HourView: Boolean,
                                selectedTimeCallback: (hour: Int, minute: Int) -> Unit): MaterialTimePicker {

        // Seconds and nanoseconds of selectedTime are dropped.
        val hour = selectedTime.hour
        val minute = selectedTime.minute

        val builder = MaterialTimePicker.Builder()
                .l(0)
                .k(hour)
                .m(minute)

        // n receives 1 when the 24-hour setting is on, else 0.
        val picker = builder.n(if (is24HourView) 1 else 0)
                .build()

        picker.K2(View.OnClickListener {
            // The values are read when the listener fires, not taken from selectedTime.
            selectedTimeCallback(picker.M2(), picker.N2())
        })

        return picker
    }

    fun showTimePicker(fragment: Fragment, time: LocalTime, selected: (hour: Int, minute: Int) -> Unit) {
        // The clock format follows the setting read from the fragment's context.
        val is24HourView = fragment.requireContext().isUse24HourFormat()
        val picker = buildTimePicker(time, is24HourView, selected)
        picker.show(fragment.K(), "time_picker")
    }
}
