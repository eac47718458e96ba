/*
 * Turns reminder actions from a task screen into pickers and reminder events. Date and time picks
 * pass through a permission gate and are checked against now plus one minute, then become
 * ReminderEvent.Update dispatches. Adding a reminder first passes the premium feature guard and
 * then opens the reminder picker, whose result is dispatched the same way. Actions it does not
 * handle are forwarded unchanged to dispatch.
 */
package com.obnelor.reflog.features.note.reminders

import actions.Action
import app.relative.SingleRelativeReminder as Reminder2
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.reflog.features.settings.task.TaskSettingsRoute
import com.obnelor.reflog.utils.showSnackbar
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import permissions.PermissionGate
import pickers.DatePickers
import pickers.TimePickers
import reminders.ui.ReminderPicker
import time.util.EpochConverter

class ReminderPresenter(private val fragment: BaseRouteFragment, private val featureGuard: FeatureGuard,
                        private val freemiumMessageHelper: TrialQuotaController,
                        component: TaskReminderComponent, private val dispatch: (Action) -> Unit) {

    /**
     * The fragment must be attached when the presenter is built.
     */
    private val context = fragment.requireContext()

    private val reminderHelper = ReminderPicker(fragment, freemiumMessageHelper) {
        dispatchReminder(it)
    }

    /**
     * Registers this presenter and its fragment on the component.
     */
    init {
        component.helper = this
        component.fragment = fragment
    }

    /**
     * onSuccess runs the block; onUpgrade opens the purchase route for task reminders with the
     * value the guard supplies.
     */
    private fun guardFeature(showPaywall: Boolean, block: () -> Unit) {
        featureGuard.guardFeature(fragment.view, Feature.TASK_REMINDERS, showPaywall, onSuccess = {
            block.invoke()
        }, onUpgrade = {
            fragment.routerPath()?.pushPathToRouter(PurchaseFeatureUi.getFeatureRoute(Feature.TASK_REMINDERS, it))
        })
    }

    private fun runForTaskReminders(block: () -> Unit) {
        // Both pickers run only through this gate, under the key "task_reminders".
        PermissionGate.runFor(context, "task_reminders", block)
    }

    fun handleAction(action: Action) {
        when (action) {
            is ReminderAction.ShowDatePicker -> {
                showDatePicker(action.timestamp, action.tempId)
            }

            is ReminderAction.ShowTimePicker -> {
                showTimePicker(action.timestamp, action.tempId)
            }

            is ReminderAction.ShowReminderOptions -> {
                reminderHelper.showReminderPicker(action.baseTime, action.current,
                        action.option)
            }

            is ReminderAction.AddReminder -> {
                // The paywall is shown only for the first reminder: totalCount 0 gives showPaywall
                // true, and 2 gives false.
                guardFeature(action.totalCount < 1) {
                    addReminderAction(action)
                }
            }

            is ReminderAction.ReminderLimitReached -> {
                fragment.routerPath()?.pushPathToRouter(TaskSettingsRoute(R.id.task_reminder_settings))
            }

            else -> {
                dispatch(action)
            }
        }
    }

    private fun addReminderAction(action: Action) {
        // Only reached from the AddReminder branch, so the cast holds.
        action as ReminderAction.AddReminder

        reminderHelper.showReminderPicker(action.baseTime, option = action.option)
    }

    private fun dispatchReminder(reminder: Reminder2) {
        // Picker results without a pattern are tagged "custom" as the event source.
        dispatch(ReminderEvent.Update(reminder, reminder.pattern ?: "custom"))
    }

    private fun showDatePicker(timestamp: ZonedDateTime, tempId: String) {
        val date = timestamp.toLocalDate()
        runForTaskReminders {
            handleDatePickerAction(date, timestamp, tempId)
        }
    }

    private fun handleDatePickerAction(date: LocalDate, timestamp: ZonedDateTime, tempId: String) {
        DatePickers.showDatePicker(fragment, date, LocalDate.now()) { d ->
            handleDatePicked(timestamp, tempId, d)
        }
    }

    private fun handleDatePicked(timestamp: ZonedDateTime, tempId: String, date: LocalDate) {
        // Takes the picked date, keeps the time of day and zone, and drops the seconds.
        val updatedTimestamp = timestamp.withYear(date.year).withMonth(date.monthValue)
                .withDayOfMonth(date.dayOfMonth)
                .withSecond(0)

        val today = LocalDate.now()
        // One minute ahead, so a time about to pass counts as elapsed; at 14:30 now, a stored
        // 14:20 on today's date opens the time picker.
        val now = LocalTime.now().plusMinutes(1)
        // A past date is rejected; today with an elapsed time asks for a new time.
        if (date < today) {
            showPastDateError()
        } else if (date == today && timestamp.toLocalTime() < now) {
            showTimePicker(updatedTimestamp, tempId)
        } else {
            dispatch(ReminderEvent.Update(Reminder2(tempId, absTimestamp = updatedTimestamp), "custom"))
        }
    }

    private fun showPastDateError() {
        // Without a view the error is silently dropped; nothing is dispatched either way.
        fragment.view?.let {
            it.showSnackbar(R.string.common_err_reminder_time_in_past, 0)
        }
    }

    private fun showTimePicker(timestamp: ZonedDateTime, tempId: String) {
        runForTaskReminders {
            handleTimePickerAction(timestamp, tempId)
        }
    }

    private fun handleTimePickerAction(timestamp: ZonedDateTime, tempId: String) {
        val now = LocalTime.now().plusMinutes(1)
        // The picker starts at whichever time is later: a stored 09:00 at 14:30 now opens at
        // 14:31.
        TimePickers.showTimePicker(fragment, maxOf(now, timestamp.toLocalTime())) { hour, minute ->
            handleTimePicked(timestamp, tempId, hour, minute)
        }
    }

    private fun handleTimePicked(timestamp: ZonedDateTime, tempId: String, hour: Int, minute: Int) {
        val time = LocalTime.of(hour, minute)
        // Seconds are zeroed so the stored time matches what the picker showed.
        val absTimestamp = EpochConverter.atTime(timestamp, time).withSecond(0)

        dispatch(ReminderEvent.Update(Reminder2(tempId, absTimestamp = absTimestamp), "custom"))
    }
}
