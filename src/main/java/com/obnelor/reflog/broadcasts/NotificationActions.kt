package com.obnelor.reflog.broadcasts

import app.alarm.ReminderManager
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import reminder.ReminderActionType
import java.time.ZonedDateTime

/**
 * The actions a reminder offers outside its notification (the timeline's reminder sheet): complete
 * it like the notification's done button, or snooze it for the duration last picked in the snooze
 * sheet (10 minutes, the sheet's first chip, when none was picked yet).
 */
object NotificationActions {

    fun complete(reminderId: String) {
        ItemStatusActions.markDone(reminderId)
    }

    fun snooze(reminderId: String) {
        val minutes = SettingsPreferences.getInstance().getInt("latest_snooze_duration", 10)
        val trigger = ZonedDateTime.now().plusMinutes(minutes.toLong())
        ReminderManager.getInstance().scheduleSnooze(reminderId, "reminder_id", trigger)
        GlobalScope.launch {
            ReminderRepositoryImpl.getInstance().recordReminderAction(reminderId, ReminderActionType.SNOOZE)
        }
    }
}
