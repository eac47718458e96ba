/*
 * Collects the onboarding reminder's time and enabled flag from actions. When a Reset arrives with
 * the flag on, it creates one daily reminder. Scheduling runs at most once per view model
 * instance, guarded by reminderSet, and happens in a coroutine. The coroutine picks title and
 * message text by the reminder-time experiment flag and, under that flag, by the chosen time of
 * day. It then saves the reminder, sets its alarm and records in settings that the default
 * reminder was added.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.features.onboarding.OnboardingEvent
import com.obnelor.reflog.features.reminders.ReminderToggler
import app.alarm.ReminderManager
import com.obnelor.reflog.utils.e
import experiments.ExperimentManager
import experiments.FeatureFlag2
import app.reminder.model.createReminder
import app.repeat.RepeatMode

class OnboardingReminderViewModel: BaseViewModel2<OnboardingReminderState>(OnboardingReminderState()) {

    /**
     * Set as soon as scheduling starts, so later Reset events skip
     * scheduling.
     */
    private var reminderSet = false

    /**
     * Sends an equal copy of the initial state through updateState at creation.
     */
    init {
        updateState(
            currentState().copy()
        )
    }

    override fun handleAction(action: Action) {
        when (action) {
            is UpdateReminderTime -> {
                updateState(
                    currentState().copy(checkinTime = action.time)
                )
            }
            is EnableReminder -> {
                updateState(
                    currentState().copy(enabled = action.enabled)
                )
            }
            is OnboardingEvent.Reset -> {
                // Reset schedules only if the reminder was left enabled; time and enabled come
                // from earlier actions.
                if (state.enabled) {
                    scheduleReminder()
                }
            }
        }
    }

    private fun scheduleReminder() {
        // A second Reset on the same instance logs and returns, so only one reminder is created.
        if (reminderSet) {
            e { "Reminder was already set-up." }
            return
        }
        // Set before launching, so a Reset arriving while the coroutine still runs is skipped too.
        reminderSet = true

        launch {

            val context = ReflogApp.getInstance()
            val isExperiment = ExperimentManager.instance.isFeatureEnabled(FeatureFlag2.ONBOARDING_REMINDER_TIME_SPLIT)

            val title = if (isExperiment) {
                context.getString(R.string.onboardingReminderTitleSplit)
            } else {
                context.getString(R.string.onboardingReminderTitle)
            }

            // The chosen time as seconds of the day, used both to pick the message and to build
            // the reminder.
            val timeInSeconds = state.checkinTime.toSecondOfDay()
            val message = context.getString(
                    if (ExperimentManager.instance.isFeatureEnabled(FeatureFlag2.ONBOARDING_REMINDER_TIME_SPLIT)) {
                        // split by time of day: before noon, before 18:00, evening
                        when {
                            // For example, 09:30 gives 34200, below 43200, so the morning text;
                            // 15:00 gives 54000, the afternoon text; 18:00 gives 64800, the
                            // evening text.
                            timeInSeconds < 43200 -> {
                                R.string.onboardingReminderMessageMorning
                            }
                            timeInSeconds < 64800 -> {
                                R.string.onboardingReminderMessageAfternoon
                            }
                            else -> {
                                R.string.onboardingReminderMessageEvening
                            }
                        }
                    } else {
                        R.string.onboardingReminderMessage
                    }
            )

            // Built from the chosen time, then forced to repeat daily, enabled, and not deleted.
            val reminder = createReminder(timeInSeconds).copy(
                    title = title,
                    description = message,
                    repeatMode = RepeatMode.DAILY,
                    enabled = true,
                    deleted = false
            )

            // Saved with both tag sets empty; the returned reminder, not the local copy, is passed
            // to the alarm update.
            val saved = ReminderRepositoryImpl.getInstance().saveReminderWithTags(reminder, setOf(), setOf())
            // Its alarm is set at once, as the reminder editor sets it.
            ReminderToggler(ReminderRepositoryImpl.getInstance(), ReminderManager.getInstance(), context.getInitializers()).updateAlarm(saved)
            // Recorded only after the save and alarm calls have both returned.
            SettingsPreferences.getInstance().setDefaultReminderAdded(true)
            reminderSet = true
        }
    }

}
