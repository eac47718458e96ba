/*
 * Picks default reminder and due times for a date from user settings and free-time suggestions.
 * getTimelineTime reads the "timeline" default option and may ask TimeSuggestionProvider for the
 * next free slot. getDueTimestamp combines that time with the date into a DueTimestamp.
 */
package com.obnelor.reflog.data.notification

import app.alarm.Alarm
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.note.reminders.ReminderMapper
import com.obnelor.reflog.features.suggestions.TimeSuggestionProvider
import due.DueTimestamp
import java.time.LocalDate
import java.time.LocalTime
import app.reminder.model.SingleReminder2
import time.util.DateUtils
import timeline.TimelineTimeOption

suspend fun findSuggestedTime(date: LocalDate): LocalTime? {
    return findNextSuggestion(date)
}

fun getReminderForTimestamp(timestamp: DueTimestamp): SingleReminder2? {
    val spec = SettingsPreferences.instance.getDefaultReminder()
    // If no default reminder is stored, the function returns null without parsing or mapping
    // anything.
    val alarm = spec?.let { Alarm.parse(it) }

    return alarm?.let {
        ReminderMapper.buildTaskFromReminder(it, timestamp)
    }
}

private suspend fun findNextSuggestion(date: LocalDate): LocalTime? {
    val suggestionProvider = TimeSuggestionProvider()
    val suggestions = suggestionProvider.suggestFreeTimesFrom(date, null)
    // For today, suggestions earlier than the current minute are skipped. Other dates start at the
    // provider's day start minute.
    val start = if (date == LocalDate.now()) {
        DateUtils.toMinuteOfDay(LocalTime.now())
    } else {
        suggestionProvider.dayStartMinute
    }
    val range =  IntRange(start, suggestionProvider.dayEndMinute)
    // Returns null when no suggestion falls inside the range, which includes both of its ends.
    return suggestions.firstOrNull {
        range.contains(DateUtils.toMinuteOfDay(it))
    }
}

suspend fun getTimelineTime(date: LocalDate): LocalTime? {
    return when(SettingsPreferences.instance.getTaskDefaultTime("timeline")) {
        TimelineTimeOption.NONE -> null
        TimelineTimeOption.CURRENT_TIME -> LocalTime.now()
        TimelineTimeOption.AUTO -> findNextSuggestion(date)
    }
}

suspend fun getDueTimestamp(date: LocalDate): DueTimestamp {
    // Throws IllegalArgumentException when DueTimestamp.of returns null.
    return requireNotNull(DueTimestamp.of(date, getTimelineTime(date))) {
        "today date must produce a DueTimestamp"
    }
}
