/*
 * Applies a ReminderAction to an immutable reminder set and returns the new set. When an add or an
 * update would duplicate an existing reminder, it sends a snackbar effect and leaves the set
 * unchanged.
 */
package com.obnelor.reflog.features.reminders.relative

import com.obnelor.reflog.R

import app.ui.UiText

import app.events.UiEffect

import app.alarm.Alarm

object ReminderReducer {
    fun reduce(reminders: Set<Alarm>, action: ReminderAction, dispatchEvent: (UiEffect) -> Unit): Set<Alarm> {
        return when (action) {
            is ReminderAction.AddAction -> {
                if (reminders.contains(action.reminder)) {
                    dispatchEvent(UiEffect.ShowSnackbar(UiText.TextRes(R.string.alarm_already_exists)))
                    return reminders
                }
                return reminders + action.reminder
            }

            is ReminderAction.UpdateAction -> {
                // This check also fires when next equals current, so an edit to the same value
                // shows the snackbar.
                if (reminders.contains(action.next)) {
                    dispatchEvent(UiEffect.ShowSnackbar(UiText.TextRes(R.string.alarm_already_exists)))
                    return reminders
                }

                // If current is not in the set, this simply adds next.
                return (reminders - action.current) + action.next
            }

            is ReminderAction.RemoveAction -> {
                // Removing a reminder that is absent returns an equal set.
                return reminders - action.reminder
            }
        }
    }
}
