/*
 * Reminder list changes, produced by the helper and the row views and applied by ReminderReducer:
 * add one, replace current with next, or remove one.
 */
package com.obnelor.reflog.features.reminders.relative

import actions.Action

import app.alarm.Alarm

sealed class ReminderAction : Action {
    data class AddAction(val reminder: Alarm) : ReminderAction() {
        override fun toString(): String = "Add(reminder=$reminder)"
    }

    data class UpdateAction(val current: Alarm, val next: Alarm) : ReminderAction() {
        override fun toString(): String = "Update(current=$current, new=$next)"
    }

    data class RemoveAction(val reminder: Alarm) : ReminderAction() {
        override fun toString(): String = "Remove(reminder=$reminder)"
    }
}
