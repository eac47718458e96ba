/*
 * Binds the onboarding reminder page. It shows the reminder time from OnboardingReminderState and
 * opens a time picker when that time is tapped; the chosen time is dispatched as
 * UpdateReminderTime. The yes and no buttons each dispatch EnableReminder and then a NextPage
 * event. A new time appears only after the state changes and bindState runs again.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingEvent
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.tintCompoundDrawables
import pickers.TimePickers
import ui.dp
import java.time.LocalTime

class ReminderTimeViewHolder(
    private val fragment: Fragment,
    itemView: View,
    data: LiveData<*>,
    dispatch: (Action) -> kotlin.Unit
) : OnboardingHolder(itemView, data, dispatch) {

    private val timeView = itemView.findViewById<TextView>(R.id.onboarding_reminder_time_value)

    init {
        timeView.tintCompoundDrawables(timeView.dp(32))

        itemView.findViewById<View>(R.id.onboarding_reminder_yes)
            .setOnClickListener { onYesClick(it, dispatch) }

        itemView.findViewById<View>(R.id.onboarding_reminder_no)
            .setOnClickListener { onNoClick(it, dispatch) }
    }

    /**
     * Yes enables the reminder and sends NextPage(false), while no disables it and sends
     * NextPage(true); only these two flags differ between the paths.
     */
    private fun onYesClick(view: View, dispatch: (Action) -> kotlin.Unit) {
        dispatch(EnableReminder(true))
        dispatch(OnboardingEvent.NextPage(false))
    }

    private fun onNoClick(view: View, dispatch: (Action) -> kotlin.Unit) {
        dispatch(EnableReminder(false))
        dispatch(OnboardingEvent.NextPage(true))
    }

    override fun onDataChanged(t: Any) {
        bindState(t as OnboardingReminderState)
    }

    fun bindState(state: OnboardingReminderState) {
        timeView.text = DateFormatter.getInstance().formatTime(state.time)
        // The listener is replaced on every bind, so the picker always opens at the latest time
        // rather than the time from the first bind.
        timeView.setOnClickListener {
            onTimeClick(state, it)
        }
    }

    private fun onTimeClick(state: OnboardingReminderState, view: View) {
        // the picker reports the chosen hour and minute
        TimePickers.showTimePicker(fragment, state.time) { hour, minute ->
            applyTime(hour, minute)
        }
    }

    private fun applyTime(hour: Int, minute: Int) {
        // LocalTime.of throws DateTimeException if the hour is outside 0..23 or the minute is
        // outside 0..59.
        dispatch(UpdateReminderTime(LocalTime.of(hour, minute)))
    }
}
