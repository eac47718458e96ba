/*
 * Turns reminder actions from the note screen into pickers, dialogs, navigation or dispatched
 * events. handleAction is the entry point: add-reminder requests pass a feature guard and then
 * open the suggestion flow, date and time requests go through the notification-channel dialog into
 * pickers, and all other actions go straight to dispatch. Each picked suggestion, date or time
 * ends as a ReminderEvent.ReminderSelected sent through dispatch. The component receives this
 * handler and the fragment at construction, so the fragment must already have a context by then.
 */
package com.obnelor.reflog.features.note.reminders

import com.obnelor.reflog.R
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.FreeTrialMessagePresenter as FreemiumMessageHelper
import com.obnelor.reflog.features.purchases.createRoute
import com.obnelor.reflog.features.settings.task.TaskSettingsRoute
import com.obnelor.reflog.utils.showSnackbar
import actions.Action
import dates.laterOf
import dates.withTime
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import app.notifications.NotificationChannelDialog
import app.pickers.DatePickerHelper
import app.pickers.TimePickerHelper
import app.relative.SingleRelativeReminder
import reminder.suggestions.ReminderSuggestionFlow
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

class ReminderActionHandler(
    private val fragment: BaseRouteFragment,
    private val featureGuard: FeatureGuard,
    private val freemiumMessageHelper: FreemiumMessageHelper,
    component: TaskReminderComponent,
    private val dispatch: (Action) -> Unit
) {
    /**
     * requireContext runs once at construction, so building this handler before the fragment is
     * attached throws instead of failing later.
     */
    private val context = fragment.requireContext()

    /**
     * Suggestions chosen in this flow come back through handleReminderSelected, so they reach
     * dispatch like picker results do.
     */
    private val reminderHelper = ReminderSuggestionFlow(fragment, freemiumMessageHelper) { option ->
        handleReminderSelected(option)
    }

    init {
        // The init block runs after the property initializers above it, so context and
        // reminderHelper are ready when the component gets this instance.
        component.setHelper(this)
        component.setFragment(fragment)
    }

    /**
     * Wraps a block in the TASK_REMINDERS check; when the feature is unavailable, the snack
     * callback routes to a purchase route built from the feature and the value the guard passes
     * in.
     */
    private fun runWithFeatureGuard(passesLimitCheck: Boolean, block: () -> Unit) {
        featureGuard.checkAndRun(
            view = fragment.view,
            feature = Feature.TASK_REMINDERS,
            passesLimitCheck = passesLimitCheck,
            onFeatureAvailable = block,
            onFeatureUnavailableSnack = {
                val router = fragment.findRouter()
                router?.navigateTo(createRoute(Feature.TASK_REMINDERS, it))
            }
        )
    }

    private fun showTaskReminderChannelDialog(onEnabled: () -> Unit) {
        // The picker callbacks run only through onEnabled, so nothing opens unless the dialog
        // helper invokes it.
        NotificationChannelDialog.showDisabledDialog(context, "task_reminders", onEnabled)
    }

    fun handleAction(action: Action) {
        when (action) {
            is ReminderAction.AddReminder -> runWithFeatureGuard(action.totalCount < 1) {
                handleAddReminder(action)
            }
            is ReminderAction.ShowDatePicker -> addReminderWithDatePicker(action.timestamp, action.tempId)
            is ReminderAction.ShowTimePicker -> addReminderWithTimePicker(action.timestamp, action.tempId)
            is ReminderAction.ReminderLimitReached -> {
                fragment.findRouter()?.navigateTo(TaskSettingsRoute(R.id.task_reminder_settings))
            }
            is ReminderAction.ShowReminderOptions -> {
                reminderHelper.showReminderOptions(action.baseTime, action.current, option = action.option)
            }
            else -> dispatch(action)
        }
    }

    private fun handleAddReminder(action: ReminderAction.AddReminder) {
        reminderHelper.showSuggestions(action.baseTime, option = action.option)
    }

    private fun handleReminderSelected(reminder: SingleRelativeReminder) {
        // A suggestion without a pattern is reported with the source "custom", the same label the
        // date and time pickers use.
        dispatch(ReminderEvent.ReminderSelected(reminder, reminder.pattern ?: "custom"))
    }

    private fun addReminderWithDatePicker(baseTime: ZonedDateTime, tempId: String) {
        val selectedDate = baseTime.t()
        showTaskReminderChannelDialog {
            showDatePickerDialog(baseTime, selectedDate, tempId)
        }
    }

    private fun showDatePickerDialog(baseTime: ZonedDateTime, selectedDate: LocalDate, tempId: String) {
        // LocalDate.now() is passed as minDate, and the past-date check in onDateSelected still
        // guards the result.
        DatePickerHelper.showDate(fragment, selectedDate, minDate = LocalDate.now()) { date ->
            onDateSelected(baseTime, tempId, date)
        }
    }

    private fun onDateSelected(baseTime: ZonedDateTime, tempId: String, date: LocalDate) {
        // The new timestamp is derived from baseTime and the picked date before any checks, so it
        // is also what the time picker starts from.
        val rtime = baseTime.n0(date.K())
            .k0(date.I())
            .g0(date.E())
            .m0(0)
        val today = LocalDate.now()
        val now = LocalTime.now().L(1L)

        // A date before today shows a snackbar and stops, so no event is dispatched.
        if (date.o(today) < 0) {
            showPastDateError()
            return
        }

        // When the date is today and this comparison of baseTime with now is negative, the user
        // must choose a time as well; otherwise the date alone produces a custom reminder.
        if (date == today && baseTime.v().p(now) < 0) {
            addReminderWithTimePicker(rtime, tempId)
        } else {
            dispatch(ReminderEvent.ReminderSelected(SingleRelativeReminder(tempId, absTimestamp = rtime), "custom"))
        }
    }

    private fun showPastDateError() {
        fragment.view?.showSnackbar(StringRes.reminderDateInPast, 0)
    }

    private fun addReminderWithTimePicker(baseTime: ZonedDateTime, tempId: String) {
        showTaskReminderChannelDialog {
            showTimePickerDialog(baseTime, tempId)
        }
    }

    private fun showTimePickerDialog(baseTime: ZonedDateTime, tempId: String) {
        val now = LocalTime.now().L(1L)
        // The initial time is laterOf the adjusted current time and baseTime's value.
        TimePickerHelper.showTime(
            fragment = fragment,
            initialTime = laterOf(now, baseTime.v())
        ) { hour, minute -> onTimeSelected(baseTime, tempId, hour, minute) }
    }

    private fun onTimeSelected(baseTime: ZonedDateTime, tempId: String, hour: Int, minute: Int) {
        val chosenTime = LocalTime.of(hour, minute)
        // The picked hour and minute go onto baseTime through withTime, followed by m0(0), and the
        // result is dispatched as a custom absolute reminder.
        val rtime = withTime(baseTime, chosenTime).m0(0)
        dispatch(ReminderEvent.ReminderSelected(SingleRelativeReminder(tempId, absTimestamp = rtime), "custom"))
    }
}
