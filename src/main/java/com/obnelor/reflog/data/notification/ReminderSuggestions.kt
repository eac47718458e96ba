/*
 * Derives due timestamps and default reminders from user settings. getDueTimestamp asks
 * getTimelineTime for a time according to the timeline mode: the first suggested free time,
 * h_2.B(), or none. The date and that time then form a DueTimestamp, and a null result throws.
 * createReminderForTimestamp builds a reminder only when a default task reminder is stored and
 * parses.
 */
package com.obnelor.reflog.data.notification

import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.note.reminders.ReminderHelper
import com.obnelor.reflog.features.suggestions.TimeSuggestionProvider
import time.util.DateUtils
import due.DueTimestamp
import app.relative.RelativeReminder
import app.reminder.model.SingleReminder2
import spans.TimelineMode
import xk.f_2
import xk.h_2

fun createReminderForTimestamp(timestamp: DueTimestamp): SingleReminder2? {
    val s = SettingsPreferences.getInstance()
    val pref = s.defaultTaskReminder()

    val reminder = if (pref != null) {
        RelativeReminder.parse(pref)
    } else {
        null
    }

    return if (reminder != null) {
        ReminderHelper.createReminderForTask(reminder, timestamp)
    } else {
        null
    }
}

private suspend fun findSuggestedTime(date: f_2): h_2? {
    val provider = TimeSuggestionProvider()
    val times = provider.suggestFreeTimes(date, null)
    // When the date equals f_2.R(), the window opens at the minute of day of h_2.B() rather than
    // at the provider's day start, so earlier suggestions are skipped.
    val start = if (date == f_2.R()) {
        DateUtils.toMinuteOfDay(h_2.B())
    } else {
        provider.dayStartMinute
    }
    val end = provider.dayEndMinute
    val interval = start..end

    return times.firstOrNull { DateUtils.toMinuteOfDay(it) in interval }
}

suspend fun getTimelineTime(date: f_2): h_2? {
    return when(SettingsPreferences.getInstance().timelineMode("timeline")) {
        TimelineMode.AUTO -> findSuggestedTime(date)
        TimelineMode.CURRENT_TIME -> h_2.B()
        TimelineMode.NONE -> null
    }
}

suspend fun getDueTimestamp(date: f_2): DueTimestamp {
    val timeline = getTimelineTime(date)
    return requireNotNull(DueTimestamp.create(date, timeline)) { "today date must produce a DueTimestamp" }
}
