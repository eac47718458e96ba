/*
 * Keeps the onboarding reminder choice (time of day and on/off) and, when the user moves on with
 * reminders enabled, creates one daily reminder. handleAction replaces the state with a copy for
 * time and enable actions. A Next action instead calls setupReminder. That launches a coroutine
 * which picks the reminder name and message from an experiment flag and the chosen time, saves the
 * reminder through the repository, then records in settings that the onboarding reminder exists.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import app.experiments.ExperimentManager
import app.experiments.Feature
import reminder.createReminder
import app.repeat.RepeatMode
import app.tags.MiniTag
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.utils.e

internal class OnboardingReminderPage : ValueViewModel<OnboardingReminderState>(OnboardingReminderState()) {

    /**
     * Set true only at the end of the coroutine, after the save and the settings update;
     * setupReminder checks it first and returns if it is set.
     */
    private var reminderSet: Boolean = false

    init {
        value = state
    }

    private val state: OnboardingReminderState
        get() = value

    override fun handleAction(action: Action) {
        if (action is UpdateReminderTimeAction) {
            value = state.copy(checkinTime = action.time)
        } else if (action is EnableReminderState) {
            value = state.copy(enabled = action.isEnabled)
        } else if (action is OnboardingAction.Next && state.enabled) {
            setupReminder()
        }
    }

    private fun setupReminder() {
        if (reminderSet) {
            e { "Reminder was already set-up." }
            return
        }

        launch {
            val context = ReflogApp.getInstance()
            val name = if (ExperimentManager.getInstance().isFeatureEnabled(Feature.ONBOARDING_REMINDER_TIME_SPLIT)) {
                context.getString(StringRes.evening_note_reminder_title)
            } else {
                context.getString(StringRes.morning_check_reminder_title)
            }

            // Seconds since midnight; for example, 13:30 gives 48600. That is at least 43200 and
            // below 64800, so with the split flag it selects the evening note message.
            val time = state.checkinTime.toSecondOfDay()
            // Thresholds are seconds of the day: before 12:00, before 18:00, later
            val notes = if (ExperimentManager.getInstance().isFeatureEnabled(Feature.ONBOARDING_REMINDER_TIME_SPLIT)) {
                when {
                    time < 43200 -> {
                        context.getString(StringRes.morning_check_reminder_spaced)
                    }
                    time < 64800 -> {
                        context.getString(StringRes.evening_note_reminder)
                    }
                    else -> {
                        context.getString(StringRes.daily_note_reminder)
                    }
                }
            } else {
                context.getString(StringRes.onboarding_morning_checkin)
            }

            // createReminder builds a reminder for that time. The copy then overrides name,
            // message and repeat mode, and stores it as enabled, not deleted and not yet synced.
            val reminder = createReminder(time).copy(
                    name = name,
                    message = notes,
                    reminderMode = RepeatMode.DAILY,
                    enabled = true,
                    deleted = false,
                    synced = false
            )

            // Both tag sets are empty, so the reminder is saved with no tags.
            ReminderRepositoryImpl.getInstance().saveReminderWithTags(reminder, emptySet<MiniTag>(), emptySet<MiniTag>())
            SettingsPreferences.getInstance().setOnboardingReminderCreated(true)

            reminderSet = true
        }
    }
}
