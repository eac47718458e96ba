/*
 * Binds the onboarding reminder page: it shows the check-in time, opens a time picker on tap, and
 * turns button taps into dispatched actions. Each CTA dispatches a subscription choice before a
 * NextPage action. A picked time is only dispatched; the title changes when new state arrives
 * through onDataChanged.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.widgets.WidgetTextHelper
import java.time.LocalTime
import pickers.TimePickers as TimePickerHelper
import v5.DimensUtils

class ReminderViewHolder(private val fragment: Fragment, itemView: View, data: LiveData<*>, dispatch: (Action) -> Unit):
    OnboardingHolder(itemView, data, dispatch) {

    private val titleView = itemView.findViewById<TextView>(R.id.onboarding_reminder_time_title)

    init {
        // Sizes the title's drawable to 32dp converted to pixels.
        DimensUtils.dpToPx(titleView, 32).also {
            WidgetTextHelper.setDrawableSize(titleView, it)
        }

        // The primary CTA runs onDisableClick and the secondary CTA runs onEnableClick.
        itemView.findViewById<View>(R.id.onboarding_primary_cta).setOnClickListener {
            onDisableClick(dispatch, it)
        }

        itemView.findViewById<View>(R.id.onboarding_secondary_cta).setOnClickListener {
            onEnableClick(dispatch, it)
        }
    }

    override fun onDataChanged(item: Any) {
        // Any item that is not an OnboardingReminderState throws ClassCastException here.
        bindState(item as OnboardingReminderState)
    }

    fun bindState(state: OnboardingReminderState) {
        titleView.text = DateFormatter.getInstance().formatTime(state.checkinTime)

        // The listener is replaced on every bind, so the picker opens at the latest checkinTime
        // rather than the first one bound.
        titleView.setOnClickListener {
            onTimeClick(this, state, it)
        }
    }

    private fun onDisableClick(dispatch: (Action) -> Unit, v: View) {
        dispatch.invoke(EnableReminder(false))
        dispatch.invoke(OnboardingAction.NextPage(true))
    }

    private fun onEnableClick(dispatch: (Action) -> Unit, v: View) {
        dispatch.invoke(EnableReminder(true))
        dispatch.invoke(OnboardingAction.NextPage(false))
    }

    private fun onTimeClick(holder: ReminderViewHolder, state: OnboardingReminderState, v: View) {
        TimePickerHelper.showTimePicker(holder.fragment, state.checkinTime) { hour, minute ->
            applyTime(holder, hour, minute)
        }
    }

    private fun applyTime(holder: ReminderViewHolder, hour: Int, minute: Int) {
        // For example, hour 7 and minute 30 become 07:30; LocalTime.of throws if either value is
        // out of range.
        holder.dispatch.invoke(UpdateReminderTime(LocalTime.of(hour, minute)))
    }
}
