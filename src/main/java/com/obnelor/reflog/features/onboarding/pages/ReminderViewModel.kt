/*
 * Holds the onboarding reminder choice and turns it into one stored reminder. reduce updates the
 * check-in time and enabled flag from actions. scheduleDefaultReminder is then called from a
 * coroutine and writes a daily reminder only when reminders are enabled and none was added before.
 * The title and description depend on the ONBOARDING_REMINDER_TIME_SPLIT flag.
 */
package com.obnelor.reflog.features.onboarding.pages

import app.repeat.RepeatMode
import com.obnelor.reflog.R.string as AppStrings
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.AppDatabase
import com.obnelor.reflog.utils.e
import experiments.ExperimentManager
import flags.FeatureFlag
import w7.ReminderTimes
import actions.Action

class ReminderViewModel : BaseViewModel<ReminderState>(ReminderState()) {

    private var reminderScheduled = false

    init {
        currentState = state
    }

    suspend fun scheduleDefaultReminder() {
        if (!state.enabled) {
            return
        }

        // Two guards keep it to one reminder: the in-memory flag for this view model and the
        // stored preference across launches.
        if (reminderScheduled || SettingsPreferences.getInstance().isDefaultReminderAdded()) {
            e { "Reminder was already set-up." }
            return
        }

        val context = ReflogApp.getInstance()
        val billing = ExperimentManager.instance
        val remindersCheckinsSplitEnabled = billing.isEnabled(FeatureFlag.ONBOARDING_REMINDER_TIME_SPLIT)
        val title = if (remindersCheckinsSplitEnabled) {
            context.getString(AppStrings.reminderTitleSplit)
        } else {
            context.getString(AppStrings.reminderTitleDefault)
        }

        val time = state.checkinTime.toSecondOfDay()
        val description = if (ExperimentManager.instance.isEnabled(FeatureFlag.ONBOARDING_REMINDER_TIME_SPLIT)) {
            // Seconds of the day pick the text: under 43200 is morning, under 64800 is afternoon,
            // the rest is evening. Example: 09:00 gives 32400, so morning; 18:00 gives 64800, so
            // evening.
            if (time < (12 * 3600)) {
                context.getString(AppStrings.reminderDescriptionMorning)
            } else if (time < (18 * 3600)) {
                context.getString(AppStrings.reminderDescriptionAfternoon)
            } else {
                context.getString(AppStrings.reminderDescriptionEvening)
            }
        } else {
            context.getString(AppStrings.reminderDescriptionDefault)
        }

        val reminder = ReminderTimes.toTriggerTime(time = state.checkinTime.toSecondOfDay()).copy(
            title = title,
            description = description,
            repeatDaily = RepeatMode.DAILY,
            active = true,
            showNotification = false,
            markComplete = false
        )

        val dao = AppDatabase.getInstance()
        // Both guards are set only after this write, so if it throws, neither is set and a later
        // call tries again.
        dao.updateReminder(reminder, emptySet(), emptySet())
        SettingsPreferences.getInstance().setDefaultReminderAdded(true)
        reminderScheduled = true
    }

    override fun handleAction(action: Action) {
        // Any other action leaves the state unchanged.
        if (action is UpdateReminderTimeAction) {
            currentState = state.copy(
                checkinTime = action.time
            )
        } else if (action is EnableReminder) {
            currentState = state.copy(enabled = action.enabled)
        }
    }
}
