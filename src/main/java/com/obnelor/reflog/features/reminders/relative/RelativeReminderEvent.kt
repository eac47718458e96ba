/*
 * Events the reminder list view sends to RelativeRemindersHelper: a request to add a reminder,
 * carrying the base time and the current reminder count, and a request to edit a tapped reminder.
 */
package com.obnelor.reflog.features.reminders.relative

import java.time.LocalTime

import actions.Action

import app.alarm.Alarm

sealed class RelativeReminderEvent : Action {
    data class AddReminderEvent(val baseTime: LocalTime?, val totalReminders: Int) : RelativeReminderEvent() {
        override fun toString(): String = "AddReminder(baseTime=$baseTime, totalReminders=$totalReminders)"
    }

    data class UpdateReminderEvent(val reminder: Alarm, val baseTime: LocalTime?) : RelativeReminderEvent() {
        override fun toString(): String = "UpdateReminder(reminder=$reminder, baseTime=$baseTime)"
    }
}
