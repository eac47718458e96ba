/*
 * Opens a Material clock-style time picker preset to a given time. It uses 12 or 24 hour format
 * according to the fragment's Context, and reports the hour and minute only when the user
 * confirms.
 */
package app.pickers

import androidx.fragment.app.Fragment
import com.obnelor.reflog.features.timeline.isUse24HourFormat
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import org.threeten.bp.LocalTime

object TimePickerHelper {

    private fun createTimePicker(
            time: LocalTime,
            is24HourMode: Boolean,
            onSelected: (hour: Int, min: Int) -> Unit
    ): MaterialTimePicker {
        val picker = MaterialTimePicker.Builder()
                .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                .setHour(time.hour)
                .setMinute(time.minute)
                .setTimeFormat(if (is24HourMode) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
                .build()

        // Hour and minute are read from the picker at confirm time, so they reflect the user's
        // edits rather than the initial time.
        picker.addOnPositiveButtonClickListener {
            onSelected(picker.hour, picker.minute)
        }

        return picker
    }


    fun showTime(
            fragment: Fragment,
            time: LocalTime,
            selected: (hour: Int, min: Int) -> Unit
    ) {
        // The clock format follows the context's 24-hour setting, not the LocalTime passed in.
        val is24HourMode = fragment.requireContext().isUse24HourFormat()
        val picker = createTimePicker(time, is24HourMode, selected)
        // Shown on the parent fragment's manager under the tag "time_picker".
        picker.show(fragment.parentFragmentManager, "time_picker")
    }
}
