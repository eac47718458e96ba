/*
 * Stateless helpers that turn relative reminder choices into stored reminder entities and keep the
 * per-note map of pending reminders keyed by tempId. Options are resolved against a task's due
 * timestamp, with absolute times allowed when there is neither a due time nor a pattern.
 * updateReminders applies add or remove events to the map and reports side effects through
 * caller-supplied callbacks for UI events, notification dismissal and analytics.
 */
package com.obnelor.reflog.features.note.reminders

import com.obnelor.reflog.StringRes
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.newId
import analytics.AnalyticsEvents
import dates.timeBetween
import due.DueTimestamp
import app.reminder.model.EventType as ReminderItemType
import app.reminder.model.SingleReminder2
import app.events.subscriptions.Event
import app.events.subscriptions.UiEvent
import app.relative.RelativePatternParser
import app.relative.RelativeReminder
import app.relative.RelativeRelation
import app.relative.SingleRelativeReminder
import app.relative.resolveAt
import app.relative.resolveTime
import app.relative.sameTiming
import app.relative.toPattern
import notes.NoteType as ItemType
import app.ui.fromResId
import app.ui.nullIfEmpty
import java.time.ZonedDateTime

object ReminderHelper {

    /**
     * Reuses an existing entity by copying in the new timestamp and pattern, so its other fields
     * stay the same; with no entity, a new TASK reminder is created.
     */
    private fun buildReminderEntity(
            existingReminder: SingleReminder2?,
            timestamp: ZonedDateTime,
            timeFilter: String?
    ): SingleReminder2 {
        return existingReminder?.copy(
                timestamp = timestamp,
                relativeTime = timeFilter
        ) ?: SingleReminder2.create(timestamp, ReminderItemType.TASK, timeFilter)
    }

    fun createReminderForTask(reminder: RelativeReminder, taskTimestamp: DueTimestamp): SingleReminder2 {
        val timestamp = reminder.resolveAt(taskTimestamp.timestampValue)
        val timeFilter = reminder.toPattern()

        return buildReminderEntity(null, timestamp, timeFilter)
    }

    /**
     * Returns null whenever the option cannot be placed. For example, a BEFORE option on a due
     * timestamp with no time, a pattern with no due timestamp, or a due timestamp without
     * timestampValue all give null.
     */
    fun buildReminderFromOption(
            reminder: SingleRelativeReminder,
            current: SingleReminder2?,
            dueTimestamp: DueTimestamp?
    ): SingleReminder2? {

        if (dueTimestamp == null && reminder.pattern == null) {
            // if there is no relative reminder to be added and there is no base time
            // then the option has an absolute reminder value that can be added irrespective
            // of the scheduled time of the item
            return buildReminderEntity(current, reminder.absTimestamp, null)
        }


        // BEFORE needs a due time and ON_THE_DAY needs a due date; any other relation skips these
        // checks.
        val relation = RelativeReminder.parse(reminder.pattern)?.relation
        when (relation) {
            RelativeRelation.BEFORE -> {
                if (dueTimestamp?.time == null) {
                    return null
                }
            }
            RelativeRelation.ON_THE_DAY -> {
                if (dueTimestamp?.dateValue == null) {
                    return null
                }
            }
            else -> {
                // NO-OP
            }
        }

        if (dueTimestamp != null) {
            val timestamp = dueTimestamp.timestampValue?.let {
                reminder.resolveTime(it)
            } ?: return null

            // The pattern is stored as relativeTime, so a null pattern here gives an entity with
            // no relative time.
            return buildReminderEntity(current, timestamp, reminder.pattern)
        }

        return null
    }

    /**
     * The old keys are dropped, and every value gets a fresh newId() result as both its key and
     * its tempId.
     */
    fun addIdsToReminders(reminders: Map<String, SingleRelativeReminder>): Map<String, SingleRelativeReminder> {
        return reminders.values.map {
            val id = newId()
            id to it.copy(tempId = id)
        }.toMap()
    }

    /**
     * A default is produced only for TASK items that have a due timestamp, a non-empty stored
     * default pattern, and a pattern that resolves to a time; any other case gives null.
     */
    fun createDefaultReminder(type: ItemType, dueTimestamp: DueTimestamp?): SingleRelativeReminder? {
        if (dueTimestamp == null) return null
        if (type == ItemType.TASK) {
            val pattern = SettingsPreferences.getInstance().getDefaultReminder()
                    ?.nullIfEmpty()
            if (pattern != null) {
                val time = RelativePatternParser.resolveIfApplicable(pattern, dueTimestamp)

                if (time != null) {
                    return SingleRelativeReminder(newId(), pattern = pattern, absTimestamp = time, isDefault = true)
                }
            }
        }

        return null
    }

    fun updateReminders(
            reminders: Map<String, SingleRelativeReminder>,
            action: ReminderEvent,
            dueTimestamp: DueTimestamp?,
            /* side effects that can be taken if reminders are updated */
            dispatchEvent: (Event) -> Unit,
            dismissNotification: (String?) -> Unit,
            trackEvent: (app.logging.Event) -> Unit
    ): Map<String, SingleRelativeReminder> {
        return when (action) {
            is ReminderEvent.Update -> {
                // The duplicate check covers every entry, including one with the same tempId, so
                // updating a reminder to its current timing shows the already-added snackbar and
                // leaves the map unchanged.
                val set = reminders.values.any { sameTiming(it, action.reminder) }
                if (set) {
                    dispatchEvent(UiEvent.ShowSnackbar(fromResId(StringRes.reminderAlreadyAdded)))
                    reminders
                } else {
                    dismissNotification(action.reminder.tempId)
                    // Adding by tempId replaces any entry with that id, and its old notification
                    // is dismissed first.
                    val updated = reminders + (action.reminder.tempId to action.reminder)

                    // timeAfter is the span from the due timestamp to the reminder time, or null
                    // when there is no due timestampValue.
                    val timeAfter = dueTimestamp?.timestampValue?.let { due ->
                        timeBetween(due, action.reminder.absTimestamp)
                    }
                    trackEvent(
                            AnalyticsEvents.taskReminderSet(action.source, action.reminder.pattern
                                    ?: "null", timeAfter)
                    )

                    updated
                }
            }

            is ReminderEvent.Removed -> {
                // Removing an absent tempId leaves the map unchanged, but the dismissal and the
                // delete event still happen.
                val updated = reminders - action.reminder.tempId
                dismissNotification(action.reminder.tempId)
                trackEvent(AnalyticsEvents.deleteTaskReminder)
                updated
            }
        }
    }

    /**
     * Keeps an existing reminder's tempId so it can be updated in place, and issues a new id only
     * when there is no reminder.
     */
    fun getReminderId(reminder: SingleRelativeReminder?): String {
        return reminder?.tempId ?: newId()
    }
}
