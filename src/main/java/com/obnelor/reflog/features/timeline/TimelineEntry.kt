/*
 * Models every row of a day-grouped timeline list as one sealed hierarchy: date headers, a today
 * card, notes, tasks, checklist items, repeating tasks, calendar event instances, reminders, ghost
 * rows, and status, empty, error and header cards. Each subclass passes a Long key to the base
 * constructor, taken either from an explicit id or from the hashCode of a string made of a kind
 * prefix and a date. Item rows also implement display interfaces where getWarning maps a
 * DisplayField to a text/flag pair and getIcon maps it to a color int, both read from the row's
 * own fields. Entry and TaskEntry are the only classes with a var, checklistAdded, which isEnabled
 * and setEnabled read and write.
 */
package com.obnelor.reflog.features.timeline

import android.content.Context
import com.obnelor.reflog.features.calendar.access.CalendarSyncError
import com.obnelor.reflog.widgets.EmptyPageState
import com.obnelor.reflog.widgets.adapter.TitleProvider
import com.obnelor.reflog.widgets.adapter.SelectableItem
import app.tags.MiniTag as Tag2
import priority.Priority
import lists.ListSummary
import cards.CardCounts
import app.mapping.resolveColor
import app.priority.ui.colorFor
import app.priority.ui.getPriorityPair
import due.DueTimestamp
import time.util.dateKey
import notes.ItemStatus as TaskStatus
import v5.TextResource
import app.badge.display.MetadataType as DisplayField
import app.badge.display.WarnSource as DisplayableItem
import ui.tags.TaggedItem as MetadataItem
import java.time.LocalDate
import java.time.ZonedDateTime

/**
 * The key is fixed once the subclass constructor runs, because it is a val computed from
 * constructor arguments.
 */
sealed class TimelineEntry(val key: Long) {

    /**
     * Header row for one day; its key comes from dateKey() on the date, and the other fields are
     * stored exactly as given.
     */
    data class Date(
            val date: LocalDate,
            val printDate: String,
            val isToday: Boolean,
            val hasEditableItems: Boolean
    ) : TimelineEntry(date.dateKey())

    /**
     * The key is evaluated from the system clock at construction, so a Today built on epoch day
     * 19000 gets key 19002 and one built the next day gets 19003.
     */
    data class Today(
            val empty: Boolean,
            val cardCounts: CardCounts?
    ) : TimelineEntry(LocalDate.now().toEpochDay() + 2)

    /**
     * The key is noteId.hashCode() widened to Long, so it always lies in Int range, and any two
     * rows built from the same noteId get the same key. TaskEntry uses the same formula, so an
     * Entry and a TaskEntry with equal noteId also share a key.
     */
    data class Entry(
            val noteId: String,
            val checklistId: String? = null,
            override val title: CharSequence,
            override val description: CharSequence,
            val metadata: String,
            val metaTimestamp: String?,
            val metaProgress: Pair<String?, Boolean>,
            override val tags: Set<Tag2>,
            val listId: String?,
            val listName: ListSummary?,
            val date: ZonedDateTime?,
            val rtaskId: String?,
            val hasReminder: Boolean,
            val priority: Priority,
            val end: Boolean = false,
            var checklistAdded: Boolean = false
    ) : TimelineEntry(noteId.hashCode().toLong()), TimelineOptions, TimelineEntry2, MetadataItem, DisplayableItem, TimelineStoreProvider, TitleProvider, SelectableItem {

        /**
         * Exposes priority for TimelineStoreProvider; the PRIORITY branches of getWarning and
         * getIcon read it through this property.
         */
        override val timelineStore: Priority
            get() = priority

        /**
         * Initialized once from noteId; since noteId is a val, the two always stay equal.
         */
        override val noteKey: String = noteId

        /**
         * checklistAdded is a constructor property of a data class, so toggling it through
         * setEnabled also changes equals and hashCode for this row.
         */
        override val isEnabled: Boolean
            get() = checklistAdded

        override fun setEnabled(value: Boolean) {
            checklistAdded = value
        }

        override val isCompleted: Boolean
            get() = end

        override val label: String?
            get() = checklistId

        override val subtitle: String
            get() = metadata

        /**
         * This when has no else branch, so it must list every DisplayField value; adding a value
         * needs a new branch here and in TaskEntry. A non-null first value marks the field as
         * present. The flag is false for every field except PROGRESS, which passes metaProgress
         * through unchanged.
         */
        override fun getWarning(type: DisplayField): Pair<String?, Boolean>? {
            return when (type) {
                DisplayField.TIME -> metaTimestamp to false
                DisplayField.PROGRESS -> metaProgress
                DisplayField.PRIORITY -> timelineStore.getPriorityPair()
                DisplayField.BOARD -> listName?.title to false
                DisplayField.REPEATING_TASK -> rtaskId?.let { "" } to false
                DisplayField.REMINDER -> (if (hasReminder) "" else null) to false
            }
        }

        /**
         * Only PRIORITY and BOARD produce a color. For BOARD, listName may be null, and it is
         * passed to resolveColor as is.
         */
        override fun getIcon(context: Context, type: DisplayField): Int? {
            return when (type) {
                DisplayField.PRIORITY -> timelineStore.colorFor(context)
                DisplayField.BOARD -> resolveColor(listName, context)
                else -> null
            }
        }
    }

    /**
     * Has the same fields and display logic as Entry, but description is a String. It adds status,
     * which is exposed through TimelineSource.
     */
    data class TaskEntry(
            val noteId: String,
            val checklistId: String? = null,
            override val title: CharSequence,
            override val description: String,
            val metadata: String,
            val metaTimestamp: String?,
            val metaProgress: Pair<String?, Boolean>,
            override val tags: Set<Tag2>,
            val date: ZonedDateTime?,
            val listId: String?,
            val listName: ListSummary?,
            val rtaskId: String?,
            val hasReminder: Boolean,
            val priority: Priority,
            val end: Boolean = false,
            val status: TaskStatus,
            var checklistAdded: Boolean = false
    ) : TimelineEntry(noteId.hashCode().toLong()), TimelineOptions, TimelineEntry2, MetadataItem, TimelineSource, DisplayableItem, TimelineStoreProvider, TitleProvider, SelectableItem {

        /**
         * Exposes status for TimelineSource, as the other status-bearing rows do.
         */
        override val timelineSource: TaskStatus
            get() = status

        override val timelineStore: Priority
            get() = priority

        override val noteKey: String = noteId

        override val isEnabled: Boolean
            get() = checklistAdded

        override fun setEnabled(value: Boolean) {
            checklistAdded = value
        }

        override val isCompleted: Boolean
            get() = end

        override val label: String?
            get() = checklistId

        override val subtitle: String
            get() = metadata

        /**
         * Exhaustive over DisplayField, like Entry.getWarning; both must be kept in step when
         * fields change.
         */
        override fun getWarning(type: DisplayField): Pair<String?, Boolean>? {
            return when (type) {
                DisplayField.TIME -> metaTimestamp to false
                DisplayField.PROGRESS -> metaProgress
                DisplayField.PRIORITY -> timelineStore.getPriorityPair()
                DisplayField.BOARD -> listName?.title to false
                DisplayField.REPEATING_TASK -> rtaskId?.let { "" } to false
                DisplayField.REMINDER -> (if (hasReminder) "" else null) to false
            }
        }

        override fun getIcon(context: Context, type: DisplayField): Int? {
            return when (type) {
                DisplayField.PRIORITY -> timelineStore.colorFor(context)
                DisplayField.BOARD -> resolveColor(listName, context)
                else -> null
            }
        }
    }

    /**
     * Nested row under a parent task. It carries the parent's status and priority so it can be
     * drawn without looking up the parent. Its key hashes itemId only.
     */
    data class ChecklistItemEntry(
            val itemId: String,
            val listId: String,
            val parentId: String,
            val parentStatus: TaskStatus,
            val parentPriority: Priority,
            val title: String,
            val date: LocalDate?,
            val status: TaskStatus,
            val showLine: Boolean,
            val last: Boolean
    ) : TimelineEntry(itemId.hashCode().toLong()), TimelineSource {

        override val timelineSource: TaskStatus
            get() = status
    }

    /**
     * The key hashes "rTask:" plus taskId plus the date's text, so one task shown on several days
     * yields a distinct key for each day.
     */
    data class RepeatingTaskEntry(
            val taskId: String,
            override val title: String,
            override val description: String,
            val metadata: String,
            override val tags: Set<Tag2>,
            val metaTimestamp: String?,
            val metaProgress: String?,
            val date: LocalDate,
            val hasReminder: Boolean,
            val priority: Priority,
            val listName: ListSummary?,
            val end: Boolean
    ) : TimelineEntry(("rTask:$taskId-$date").hashCode().toLong()), TimelineEntry2, DisplayableItem, MetadataItem, TimelineStoreProvider {
        override val timelineStore: Priority
            get() = priority

        override val isCompleted: Boolean
            get() = end

        override val subtitle: String
            get() = metadata

        /**
         * Unlike Entry, this when has an else branch, so REPEATING_TASK and any new field return
         * null. metaProgress is a plain String here and always gets a false flag.
         */
        override fun getWarning(type: DisplayField): Pair<String?, Boolean>? {
            return when (type) {
                DisplayField.TIME -> metaTimestamp to false
                DisplayField.PRIORITY -> timelineStore.getPriorityPair()
                DisplayField.PROGRESS -> metaProgress to false
                DisplayField.REMINDER -> (if (hasReminder) "" else null) to false
                DisplayField.BOARD -> listName?.title to false
                else -> null
            }
        }

        override fun getIcon(context: Context, type: DisplayField): Int? {
            return when (type) {
                DisplayField.PRIORITY -> timelineStore.colorFor(context)
                DisplayField.BOARD -> resolveColor(listName, context)
                else -> null
            }
        }
    }

    /**
     * The key is itemId itself, with no hashing, so it is not confined to Int range as the hashed
     * keys are.
     */
    data class EventInstanceEntry(
            val itemId: Long,
            val eventId: Long,
            val calendarId: Long,
            val calendarName: String,
            val startAt: ZonedDateTime,
            val endAt: ZonedDateTime,
            val actualStartAt: Long,
            val color: Int?,
            val `private`: Boolean,
            val supportsActions: Boolean,
            override val title: String,
            override val description: CharSequence,
            val metadata: String,
            val metaTimestamp: String?,
            val timelineDate: LocalDate,
            val end: Boolean
    ) : TimelineEntry(itemId), TimelineEntry2, DisplayableItem {

        override val isCompleted: Boolean
            get() = end

        override val subtitle: String
            get() = metadata

        /**
         * Only TIME has a value; every other field returns null.
         */
        override fun getWarning(type: DisplayField): Pair<String?, Boolean>? {
            return when (type) {
                DisplayField.TIME -> metaTimestamp to false
                else -> null
            }
        }
    }

    /**
     * The key hashes "Reminder:" plus reminderId plus the date, so the same reminder on different
     * days gets separate keys.
     */
    data class ReminderEntry(
            val reminderId: String,
            override val title: CharSequence,
            override val description: String,
            val metadata: String,
            val metaTimestamp: String?,
            override val tags: Set<Tag2>,
            val date: LocalDate,
            val end: Boolean
    ) : TimelineEntry(("Reminder:$reminderId-$date").hashCode().toLong()), TimelineEntry2, MetadataItem, DisplayableItem {

        override val isCompleted: Boolean
            get() = end

        override val subtitle: String
            get() = metadata

        override fun getWarning(type: DisplayField): Pair<String?, Boolean>? {
            return when (type) {
                DisplayField.TIME -> metaTimestamp to false
                else -> null
            }
        }
    }

    /**
     * Uses the caller's _id directly as its key.
     */
    data class ErrorItem(
            val _id: Long,
            val title: TextResource
    ) : TimelineEntry(_id)

    /**
     * One empty-state key per date, from the "empty-" prefix plus the date.
     */
    data class EmptyState(
            val date: LocalDate,
            val data: EmptyPageState
    ) : TimelineEntry(("empty-$date").hashCode().toLong())

    /**
     * One add-task key per date, from the "addtask-" prefix plus the date.
     */
    data class AddTask(
            val date: LocalDate,
            val end: Boolean
    ) : TimelineEntry(("addtask-$date").hashCode().toLong())

    /**
     * Uses the caller's _id as its key.
     */
    data class GhostEventEntry(
            val _id: Long,
            val groupId: String,
            val startAt: ZonedDateTime,
            override val title: CharSequence,
            override val description: CharSequence,
            val metadata: String,
            val end: Boolean
    ) : TimelineEntry(_id), TimelineEntry2, DisplayableItem {

        override val isCompleted: Boolean
            get() = end

        override val subtitle: String
            get() = metadata

        /**
         * TIME shows subtitle, which is metadata, because this row has no separate timestamp
         * field.
         */
        override fun getWarning(type: DisplayField): Pair<String?, Boolean>? {
            return when (type) {
                DisplayField.TIME -> subtitle to false
                else -> null
            }
        }
    }

    /**
     * status defaults to PENDING when the caller omits it. The key is the caller's _id.
     */
    data class GhostTaskEntry(
            val _id: Long,
            val itemId: String,
            val timestamp: DueTimestamp,
            override val title: CharSequence,
            override val description: CharSequence,
            val metadata: String,
            val metaTimestamp: String?,
            val status: TaskStatus = TaskStatus.PENDING,
            val end: Boolean
    ) : TimelineEntry(_id), TimelineEntry2, TimelineSource, DisplayableItem {

        override val timelineSource: TaskStatus
            get() = status

        override val isCompleted: Boolean
            get() = end

        override val subtitle: String
            get() = metadata

        override fun getWarning(type: DisplayField): Pair<String?, Boolean>? {
            return when (type) {
                DisplayField.TIME -> metaTimestamp to false
                else -> null
            }
        }
    }

    /**
     * The "cal-status-" prefix keeps this key apart from the other per-date cards built on the
     * same date.
     */
    data class CalendarStatus(
        val date: LocalDate,
        val state: CalendarSyncError,
    ) : TimelineEntry(("cal-status-$date").hashCode().toLong())

    /**
     * The key is one per date from the "cal-locked-" prefix; text and source do not affect it.
     */
    data class LockedCalendarSummary(
        val date: LocalDate,
        val text: String,
        val source: String,
    ) : TimelineEntry(("cal-locked-$date").hashCode().toLong())

    /**
     * The key is one per date from the "onboarding-empty-" prefix.
     */
    data class OnboardingEmptyState(
        val date: LocalDate,
    ) : TimelineEntry(("onboarding-empty-$date").hashCode().toLong())

    /**
     * The key is one per date from the "horizon-" prefix.
     */
    data class HorizonCard(
        val date: LocalDate,
    ) : TimelineEntry(("horizon-$date").hashCode().toLong())

    /**
     * Uses the caller's _id as its key; navDeeplink is null unless the caller provides one.
     */
    data class BasicHeader(
        val _id: Long,
        val header: TextResource,
        val navDeeplink: String? = null,
    ) : TimelineEntry(_id)
}
