/*
 * Defines the row models for a timeline list as one sealed hierarchy, so callers can branch on
 * every row kind with an exhaustive when. Each subtype passes its own Long id to the base class,
 * computed from its fields, so the same content keeps the same id when the list is rebuilt. Most
 * ids are the hashCode of a string key with a prefix for its kind. The entry kinds also act as
 * WarnSource: getWarning maps a MetadataType to a text and flag pair, and a few also supply an
 * icon colour through getIcon.
 */
package com.obnelor.reflog.features.timeline

import android.content.Context
import app.badge.display.MetadataType
import app.badge.display.WarnSource
import due.DueTimestamp
import app.mapping.ColorResolver
import app.priority.ui.PriorityHelper
import boards.BoardList
import app.tags.MiniTag
import notes.ItemStatus as TaskStatus
import app.ui.UiText
import com.obnelor.reflog.widgets.adapter.LabelledItem
import priority.Priority
import screenshot.ScreenshotData
import dates.DateDiffs
import ui.tags.TaggedItem
import xk.f_2
import xk.t_2

/**
 * Ids built from String.hashCode are only 32 bits wide, widened to Long, so two different keys can
 * still collide.
 */
sealed class TimelineItem(id: Long) {

    val id: Long = id

    /**
     * The id is the epoch day of f_2.R() plus 2, read once when the object is built, so it changes
     * whenever that day value changes.
     */
    data class Today(val empty: Boolean, val cardCounts: ScreenshotData?) : TimelineItem(f_2.R().toEpochDay() + 2)

    data class Date(
        val date: f_2,
        val printDate: String,
        val isToday: Boolean,
        val hasEditableItems: Boolean
    ) : TimelineItem(DateDiffs.dateKey(date))

    data class AddTask(
        val date: f_2,
        val end: Boolean
    ) : TimelineItem(("addtask-" + date).hashCode().toLong())

    /**
     * The id hashes only noteId, which is the same formula Entry uses, so a TaskEntry and an Entry
     * for one note get equal ids.
     */
    data class TaskEntry(
        val noteId: String,
        override val checklistId: String? = null,
        override val title: CharSequence,
        override val description: String,
        override val metadata: String,
        val metaTimestamp: String?,
        val metaProgress: Pair<String?, Boolean>,
        override val tags: Set<MiniTag>,
        val date: t_2?,
        val listId: String?,
        val listName: BoardList?,
        val rtaskId: String?,
        val hasReminder: Boolean,
        override val priority: Priority,
        override val end: Boolean = false,
        override val status: TaskStatus,
        override var checklistAdded: Boolean = false
    ) : TimelineItem(noteId.hashCode().toLong()), ExpandableItem, TimelineEntry, TaggedItem, TimelineSource, WarnSource, TimelineStatsProvider, LabelledItem  {

        /**
         * The LabelledItem label is the raw noteId.
         */
        override val label: String = noteId

        /**
         * The when has no else branch and its result is non-null, so every MetadataType value must
         * be listed here, and adding a new one fails to compile until it is handled. Only PROGRESS
         * and PRIORITY carry their own flag; every other case pairs with false.
         */
        override fun getWarning(type: MetadataType): Pair<String?, Boolean> {
            return when (type) {
                MetadataType.TIME -> metaTimestamp to false
                MetadataType.PROGRESS -> metaProgress
                MetadataType.PRIORITY -> PriorityHelper.getPriorityPair(priority)
                MetadataType.BOARD -> listName?.getName() to false
                // A non-null empty string marks that a value is present, and null marks that it is
                // absent. For example, rtaskId "r1" gives ("", false) and a null rtaskId gives
                // (null, false).
                MetadataType.REPEATING_TASK -> (if (rtaskId == null) null else "") to false
                MetadataType.REMINDER -> (if (hasReminder) "" else null) to false
            }
        }

        /**
         * Only PRIORITY and BOARD resolve a colour from the context; every other type returns
         * null.
         */
        override fun getIcon(context: Context, type: MetadataType): Int? {
            return when (type) {
                MetadataType.PRIORITY -> PriorityHelper.colorFor(priority, context)
                MetadataType.BOARD -> ColorResolver.resolveColor(listName, context)
                else -> null
            }
        }
    }

    /**
     * The id depends on itemId alone, not on date or parent, so one checklist item yields one id
     * wherever it appears.
     */
    data class ChecklistItemEntry(
        val itemId: String, // id of the checklist item
        val listId: String,
        val parentId: String,
        val parentStatus: TaskStatus,
        val parentPriority: Priority,
        val title: String,
        val date: f_2?,
        override val status: TaskStatus,
        val showLine: Boolean,
        val last: Boolean
    ) : TimelineItem(itemId.hashCode().toLong()), TimelineSource

    /**
     * The id hashes "rTask:" + taskId + "-" + date, so one repeating task gets a separate row id
     * for each date. For example, taskId "a" on two dates gives two different keys.
     */
    data class RepeatingTaskEntry(
        val taskId: String,
        override val title: String,
        override val description: String,
        override val metadata: String,
        override val tags: Set<MiniTag>,
        val metaTimestamp: String?,
        val metaProgress: String?,
        val date: f_2,
        val hasReminder: Boolean,
        override val priority: Priority,
        val listName: BoardList?,
        override val end: Boolean
    ) : TimelineItem(("rTask:" + taskId + "-" + date).hashCode().toLong()), TimelineEntry, WarnSource, TaggedItem, TimelineStatsProvider {

        /**
         * This version may return null. REPEATING_TASK and any other unlisted type fall to null,
         * and PROGRESS wraps a plain string with a false flag instead of passing a stored pair.
         */
        override fun getWarning(type: MetadataType): Pair<String?, Boolean>? {
            return when (type) {
                MetadataType.TIME -> metaTimestamp to false
                MetadataType.PRIORITY -> PriorityHelper.getPriorityPair(priority)
                MetadataType.PROGRESS -> metaProgress to false
                MetadataType.REMINDER -> (if (hasReminder) "" else null) to false
                MetadataType.BOARD -> listName?.getName() to false
                else -> null
            }
        }

        override fun getIcon(context: Context, type: MetadataType): Int? {
            return when (type) {
                MetadataType.PRIORITY -> PriorityHelper.colorFor(priority, context)
                MetadataType.BOARD -> ColorResolver.resolveColor(listName, context)
                else -> null
            }
        }
    }

    /**
     * Holds the same fields as TaskEntry minus status, with description widened to CharSequence.
     * Its id formula matches TaskEntry.
     */
    data class Entry(
        val noteId: String,
        override val checklistId: String? = null,
        override val title: CharSequence,
        override val description: CharSequence,
        override val metadata: String,
        val metaTimestamp: String?,
        val metaProgress: Pair<String?, Boolean>,
        override val tags: Set<MiniTag>,
        val listId: String?,
        val listName : BoardList?,
        val date : t_2?,
        val rtaskId: String?,
        val hasReminder: Boolean,
        override val priority: Priority,
        override val end: Boolean = false,
        override var checklistAdded: Boolean = false
    ) : TimelineItem(noteId.hashCode().toLong()), ExpandableItem, TimelineEntry, TaggedItem, WarnSource, TimelineStatsProvider, LabelledItem {

        override val label: String = noteId

        /**
         * The mapping is identical to TaskEntry.getWarning, so change both together to keep the
         * badges consistent.
         */
        override fun getWarning(type: MetadataType): Pair<String?, Boolean> {
            return when (type) {
                MetadataType.TIME -> metaTimestamp to false
                MetadataType.PROGRESS -> metaProgress
                MetadataType.PRIORITY -> PriorityHelper.getPriorityPair(priority)
                MetadataType.BOARD -> listName?.getName() to false
                MetadataType.REPEATING_TASK -> (if (rtaskId == null) null else "") to false
                MetadataType.REMINDER -> (if (hasReminder) "" else null) to false
            }
        }

        override fun getIcon(context: Context, type: MetadataType): Int? {
            return when (type) {
                MetadataType.PRIORITY -> PriorityHelper.colorFor(priority, context)
                MetadataType.BOARD -> ColorResolver.resolveColor(listName, context)
                else -> null
            }
        }
    }

    /**
     * The id includes the date, so a reminder that appears on several days gets a distinct row
     * each time.
     */
    data class ReminderEntry(
        val reminderId: String,
        override val title: CharSequence,
        override val description: String,
        override val metadata: String,
        val metaTimestamp: String?,
        override val tags: Set<MiniTag>,
        val date: f_2,
        override val end: Boolean
    ) : TimelineItem(("Reminder:" + reminderId + "-" + date).hashCode().toLong()), TimelineEntry, TaggedItem, WarnSource {

        /**
         * Only TIME yields a badge; every other type returns null.
         */
        override fun getWarning(type: MetadataType): Pair<String?, Boolean>? {
            return when (type) {
                MetadataType.TIME -> metaTimestamp to false
                else -> null
            }
        }
    }

    /**
     * itemId is used as the id as it is, without hashing, so it shares one number space with the
     * hashed ids of the other rows.
     */
    data class EventInstanceEntry(
        val itemId: Long,
        val eventId: Long,
        val calendarId: Long,
        val calendarName: String,
        val startAt: t_2,
        val endAt: t_2,
        val actualStartAt: Long,
        val color: Int?,
        val `private`: Boolean,
        val supportsActions: Boolean,
        override val title: String,
        override val description: CharSequence,
        override val metadata: String,
        val metaTimestamp: String?,
        val timelineDate: f_2,
        override val end: Boolean
    ) : TimelineItem(itemId), TimelineEntry, WarnSource {

        /**
         * TIME returns the preformatted metaTimestamp; no other type yields a badge.
         */
        override fun getWarning(type: MetadataType): Pair<String?, Boolean>? {
            return when (type) {
                MetadataType.TIME -> metaTimestamp to false
                else -> null
            }
        }
    }

    /**
     * The id is the caller-supplied _id, not derived from groupId or startAt.
     */
    data class GhostEventEntry(
        val _id: Long,
        val groupId: String,
        val startAt: t_2,
        override val title: CharSequence,
        override val description: CharSequence,
        override val metadata: String,
        override val end: Boolean
    ) : TimelineItem(_id), TimelineEntry, WarnSource {

        /**
         * Without a separate timestamp field, TIME returns the whole metadata string.
         */
        override fun getWarning(type: MetadataType): Pair<String?, Boolean>? {
            return when (type) {
                MetadataType.TIME -> metadata to false
                else -> null
            }
        }
    }

    /**
     * status defaults to PENDING, and the id is the caller's _id, not derived from itemId.
     */
    data class GhostTaskEntry(
        val _id: Long,
        val itemId: String,
        val timestamp: DueTimestamp,
        override val title: CharSequence,
        override val description: CharSequence,
        override val metadata: String,
        val metaTimestamp: String?,
        override val status: TaskStatus = TaskStatus.PENDING,
        override val end: Boolean
    ) : TimelineItem(_id), TimelineEntry, TimelineSource, WarnSource {

        override fun getWarning(type: MetadataType): Pair<String?, Boolean>? {
            return when (type) {
                MetadataType.TIME -> metaTimestamp to false
                else -> null
            }
        }
    }

    /**
     * The id comes from the caller, so distinct headers need distinct _id values. navDeeplink is
     * null when the header has no navigation target.
     */
    data class BasicHeader(
        val _id: Long,
        val header: UiText,
        val navDeeplink: String? = null
    ) : TimelineItem(_id)

    /**
     * The caller's _id is the row id, so it must not clash with the other rows' ids.
     */
    data class ErrorItem(
        val _id: Long,
        val title: UiText
    ) : TimelineItem(_id)

    /**
     * The id hashes "empty-" plus the date, so there is one key per date.
     */
    data class EmptyState(
        val date: f_2,
        val data: com.obnelor.reflog.widgets.EmptyState
    ) : TimelineItem(("empty-" + date).hashCode().toLong())

    /**
     * The "onboarding-empty-" prefix keeps this key apart from EmptyState's key for the same date.
     */
    data class OnboardingEmptyState(
        val date: f_2
    ) : TimelineItem(("onboarding-empty-" + date).hashCode().toLong())
}
