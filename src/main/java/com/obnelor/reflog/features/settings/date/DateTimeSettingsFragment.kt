/*
 * Shows the current first day of the week and lets the user change it. Tapping the row opens an
 * OptionDialog offering Sunday, Monday and Saturday, labelled by DateFormatter and preselected on
 * the current getWeekStart value. Picking one stores its number under week_starts_on in
 * SettingsPreferences and refreshes the label.
 */
package com.obnelor.reflog.features.settings.date

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.getWeekStart
import tracking.ScreenTracker
import dialogs.OptionDialog
import java.time.DayOfWeek

class DateTimeSettingsFragment : BaseRouteFragment() {

    private lateinit var weekStartsOnValue: TextView

    override fun getTitle(context: Context): String {
        return context.getString(ResourceIds.dateTimeSettingsTitle)
    }

    override fun getScreenName(): String = "date time settings"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.fragmentDateTimeSettings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenTracker.trackScreen(this)

        weekStartsOnValue = view.findViewById(ViewIds.weekStartsOnValue)
        view.findViewById<View>(ViewIds.weekStartsOnRow).setOnClickListener { onWeekStartRowClicked(it) }

        updateWeekStartText()
    }

    private fun showWeekStartPicker() {
        val dateFormatter = DateFormatter.getInstance()
        val values = listOf(
            DayOfWeek.SUNDAY,
            DayOfWeek.MONDAY,
            DayOfWeek.SATURDAY
        )
        val options = values.map {
            // Option ids are java.time DayOfWeek numbers, 1 for Monday through 7 for Sunday, so
            // the three choices carry 7, 1 and 6.
            OptionDialog.OptionItem(id = it.value, label = dateFormatter.formatWeekday(it))
        }

        val context = requireContext()
        OptionDialog.show(
            context,
            "",
            options,
            context.getWeekStart().value,
            onClick = ::onWeekStartSelected
        )
    }

    private fun updateWeekStartText() {
        val weekStartsOn = requireContext().getWeekStart()
        // The label is re-read from getWeekStart rather than taken from the picked option, so it
        // shows whatever that value reports after the write.
        weekStartsOnValue.text = DateFormatter.getInstance().formatWeekday(weekStartsOn)
    }

    private fun onWeekStartSelected(option: OptionDialog.OptionItem) {
        // Ids outside 1..7, the range of DayOfWeek numbers, are dropped without storing anything
        // or refreshing the label. Example: picking Saturday passes 6, which is stored as 6.
        if (option.id !in (1..7)) return
        SettingsPreferences
            .getInstance()
            .putInt("week_starts_on", option.id)
        updateWeekStartText()
    }

    private fun onWeekStartRowClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        showWeekStartPicker()
    }
}
