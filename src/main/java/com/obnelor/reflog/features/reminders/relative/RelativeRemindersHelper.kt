/*
 * Turns reminder UI events into an options sheet and then into ReminderAction values. Registering
 * itself on the component routes row and button actions into handleAction. Add requests pass
 * through the premium feature guard first, and edit requests open the sheet directly. Anything
 * else, such as a row's RemoveAction, is passed straight to the outer dispatch. A pick from the
 * sheet or the time picker ends in dispatchChange, which emits AddAction or UpdateAction.
 */
package com.obnelor.reflog.features.reminders.relative

import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.routes.RouterPath

import reminder.picker.ReminderTimeDialog as ReminderPicker

import java.time.LocalTime
import java.time.ZonedDateTime

import timeutils.combine

import menu.ActionSheet
import menu.MenuItem2

import premium.PremiumFeature
import formatting.ReminderTextFormatter

import guard.FeatureGuard

import actions.Action

import app.alarm.Alarm
import app.relative.RelativeRelation as AlarmAnchor

class RelativeRemindersHelper(
    private val fragment: BaseRouteFragment,
    private val featureGuard: FeatureGuard,
    private val freemiumMessageHelper: TrialQuotaController,
    component: RelativeRemindersComponent,
    private val dispatch: (Action) -> Unit
) {

    /**
     * Read once at construction, so the fragment must already be attached when the helper is
     * created.
     */
    private val context = fragment.requireContext()

    init {
        component.helper = this
        component.fragment = fragment
    }

    fun handleAction(action: Action) {
        when (action) {
            is RelativeReminderEvent.AddReminderEvent -> {
                // force is true only when the list is empty (totalReminders 0). The sheet opens
                // only through onSuccess.
                guardFeature(action.totalReminders < 1) {
                    showReminderOptions(null, action.baseTime)
                }
            }
            is RelativeReminderEvent.UpdateReminderEvent -> showReminderOptions(action.reminder, action.baseTime)
            else -> dispatch(action)
        }
    }

    private fun showReminderOptions(currentReminder: Alarm?, baseTime: LocalTime?) {
        val defaultReminders = mutableListOf<Alarm>()
        // BEFORE presets are offered only when there is a base time. With one, the sheet lists 1 +
        // 5 + 3 = 9 items; without one, it lists 1 + 3 = 4.
        if (baseTime != null) {
            // Each second argument is a number of minutes times 60, for example 15 * 60 = 900. The
            // time picker converts the same way.
            defaultReminders.addAll(listOf(
                Alarm(AlarmAnchor.BEFORE, 0 * 60),
                Alarm(AlarmAnchor.BEFORE, 5 * 60),
                Alarm(AlarmAnchor.BEFORE, 10 * 60),
                Alarm(AlarmAnchor.BEFORE, 15 * 60),
                Alarm(AlarmAnchor.BEFORE, 60 * 60)
            ))
        }

        defaultReminders.addAll(listOf(
            Alarm(AlarmAnchor.ON_THE_DAY, 540 * 60),
            Alarm(AlarmAnchor.ON_THE_DAY, 780 * 60),
            Alarm(AlarmAnchor.ON_THE_DAY, 960 * 60)
        ))

        val items = mutableListOf<MenuItem2>()
        items.add(
            MenuItem2(
                context.getString(R.string.reminder_pick_time),
                R.drawable.ic_clock
            ) {
                showTimePicker(currentReminder, baseTime)
            }
        )

        val now = ZonedDateTime.now()
        // Without a base time, midnight is used. The combined time only feeds the preset labels.
        val reminderBaseTime = (baseTime ?: LocalTime.of(0, 0))
        val currentTime = combine(now, reminderBaseTime)

        items.addAll(defaultReminders.map { reminder ->
            MenuItem2(ReminderTextFormatter.format(reminder, context, currentTime)) {
                applyPreset(currentReminder, reminder)
            }
        })

        // Routes the sheet asks for are followed only when they are RouterPath values; any other
        // route is ignored.
        ActionSheet(
            context,
            goTo = { route ->
                (route as? RouterPath)?.let { navigate(it) }
            }
        ).show(items, freemiumMessageHelper)
    }

    /**
     * Opens the picker on the current reminder, if there is one, and tells it whether a base time
     * exists. The chosen minutes are multiplied by 60 and truncated to Int before saving.
     */
    private fun showTimePicker(currentReminder: Alarm?, baseTime: LocalTime?) {
        ReminderPicker(
            context,
            onSelected = {
                saveReminder(currentReminder, Alarm(it.relation, (it.minutes * 60).toInt()))
            }
        ).show(currentReminder?.toRelativeReminder(), baseTime != null)
    }

    private fun saveReminder(current: Alarm?, next: Alarm) {
        dispatchChange(current, next)
    }

    private fun applyPreset(current: Alarm?, next: Alarm) {
        dispatchChange(current, next)
    }

    /**
     * A null current means the sheet came from the add path.
     */
    private fun dispatchChange(current: Alarm?, next: Alarm) {
        if (current == null) {
            dispatch(ReminderAction.AddAction(next))
        } else {
            dispatch(ReminderAction.UpdateAction(current, next))
        }
    }

    private fun navigate(path: RouterPath) {
        fragment.path?.pushPathToRouter(path)
    }

    private fun guardFeature(canRun: Boolean, fn: () -> Unit) {
        featureGuard.guardFeature(
            view = fragment.view,
            feature = PremiumFeature.TASK_REMINDERS,
            force = canRun,
            onSuccess = {
                fn()
            },
            onUpgrade = ::onFeatureGuardResult
        )
    }

    /**
     * Pushes the purchase screen for task reminders and passes the guard's flag along.
     */
    private fun onFeatureGuardResult(canRun: Boolean) {
        fragment.path?.pushPathToRouter(PurchaseFeatureUi.getFeatureRoute(PremiumFeature.TASK_REMINDERS, canRun))
    }
}
