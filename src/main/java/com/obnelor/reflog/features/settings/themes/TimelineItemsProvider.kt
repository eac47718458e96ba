/*
 * Builds a fixed sample timeline for previews: two past day groups of notes and tasks with set
 * titles, times, tags and checklist progress, plus an optional header and summary for the current
 * day. buildItems gets every label from the given Context's resources and reads the clock on each
 * call, so the dates and times are relative to when it runs. Four small tag objects are built once
 * per call and shared between entries. The order of the returned list is the order the timeline
 * shows.
 */
package com.obnelor.reflog.features.settings.themes

import android.content.Context
import app.checklist.ChecklistMetadata
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import com.obnelor.reflog.features.timeline.createDayHeader
import com.obnelor.reflog.features.timeline.formatDate
import app.checklist.ChecklistFormatter
import priority.Priority
import cards.CardCounts
import tagcolors.TagColorSets
import app.tags.MiniTag as Tag2
import app.notes.InstanceStatusFactory
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

class TimelineItemsProvider(private val context: Context) {

    /**
     * Builds a sample tag whose id is the number as a string and whose label comes from the given
     * string resource; the other two arguments are always null and false here.
     */
    private fun createItem(id: Int, labelRes: Int, tagColor: String?): Tag2 {
        return Tag2(id.toString(), null, context.getString(labelRes), tagColor, false)
    }

    /**
     * Each call returns a new list. With hideMainHeader true there are 9 entries: a header for
     * yesterday with five items, then a header for three days ago with two items. With false, a
     * current-day header and a summary card come first, making 11.
     */
    fun buildItems(hideMainHeader: Boolean = false): List<TimelineItem> {
        val list = mutableListOf<TimelineItem>()

        // Both checklists are formatted with the same "%d/%d" pattern from two counts; only
        // checklist2 has true as the pair's second value.
        val checklist1 = Pair(ChecklistFormatter.format(ChecklistMetadata("", 3, 1), "%d/%d"), false)
        val checklist2 = Pair(ChecklistFormatter.format(ChecklistMetadata("", 2, 2), "%d/%d"), true)
        // An empty string with false is used by entries that show no checklist progress.
        val emptyChecklist = Pair("", false)

        // getOrNull returns null when the color set has too few entries, so the tag is then built
        // with no color, just like no_date.
        val inbox = createItem(1, ResourceIds.groupInbox, TagColorSets.primary().getOrNull(3))
        val no_date = createItem(2, ResourceIds.groupNoDate, null)
        val today = createItem(3, ResourceIds.groupToday, TagColorSets.secondary().getOrNull(2))
        val later = createItem(4, ResourceIds.groupLater, TagColorSets.accent().getOrNull(4))

        // The current date in the system default time zone anchors both past day headers.
        val today_header = LocalDate.now()
        // TimelinePreview passes true, so the preview never gets the current-day header or the
        // summary card.
        if (!hideMainHeader) {
            list.add(createDayHeader(context, today_header))
            list.add(TimelineItem.Today(true, CardCounts(2, 1, 3)))
        }

        // The five items added from here to the next header are grouped under yesterday.
        val yesterday = today_header.minusDays(1)
        list.add(createDayHeader(context, yesterday))
        // Every item's date is the current instant, whatever header it sits under. Only the hour
        // and minute of metaTimestamp are fixed; seconds and nanoseconds still come from now.
        list.add(
            TimelineItem.Entry(
                noteId = "1",
                title = context.getString(ResourceIds.item1Title),
                description = context.getString(ResourceIds.item1Description),
                metaTimestamp = formatDate(LocalTime.now().withHour(10).withMinute(0)),
                metadata = "",
                metaProgress = emptyChecklist,
                tags = setOf(inbox, no_date),
                hasReminder = false,
                listId = null,
                listName = null,
                date = ZonedDateTime.now(),
                rtaskId = null,
                checklistAdded = false,
                priority = Priority.UNPRIORITZED
            )
        )
        // Task entries also take a status, here the factory default, which TimelinePreview uses to
        // choose the task icon and the title style.
        list.add(
            TimelineItem.TaskEntry(
                noteId = "6",
                title = context.getString(ResourceIds.item6Title),
                description = context.getString(ResourceIds.item6Description),
                metaTimestamp = formatDate(LocalTime.now().withHour(11).withMinute(0)),
                metadata = "",
                metaProgress = emptyChecklist,
                tags = setOf(later),
                date = ZonedDateTime.now(),
                hasReminder = false,
                listId = null,
                listName = null,
                rtaskId = null,
                checklistAdded = false,
                priority = Priority.MEDIUM,
                end = false,
                status = InstanceStatusFactory.defaultStatus()
            )
        )
        list.add(
            TimelineItem.Entry(
                noteId = "2",
                title = context.getString(ResourceIds.item2Title),
                description = context.getString(ResourceIds.item2Description),
                metaTimestamp = formatDate(LocalTime.now().withHour(12).withMinute(30)),
                metadata = "",
                metaProgress = emptyChecklist,
                tags = setOf(today),
                hasReminder = false,
                listId = null,
                listName = null,
                date = ZonedDateTime.now(),
                rtaskId = null,
                checklistAdded = false,
                priority = Priority.UNPRIORITZED
            )
        )
        // checklist1's progress is on a task with no tags, so the preview shows a task with
        // progress text and an empty tag row.
        list.add(
            TimelineItem.TaskEntry(
                noteId = "7",
                title = context.getString(ResourceIds.item7Title),
                description = context.getString(ResourceIds.item7Description),
                metaTimestamp = formatDate(LocalTime.now().withHour(14).withMinute(0)),
                metadata = "",
                metaProgress = checklist1,
                tags = emptySet(),
                date = ZonedDateTime.now(),
                hasReminder = false,
                listId = null,
                listName = null,
                rtaskId = null,
                checklistAdded = false,
                priority = Priority.HIGH,
                end = false,
                status = InstanceStatusFactory.defaultStatus()
            )
        )
        // end = true is passed only for notes 3 and 5, the last item under each of the two past
        // headers.
        list.add(
            TimelineItem.Entry(
                noteId = "3",
                title = context.getString(ResourceIds.item3Title),
                description = context.getString(ResourceIds.item3Description),
                metaTimestamp = formatDate(LocalTime.now().withHour(16).withMinute(0)),
                metadata = "",
                metaProgress = checklist2,
                tags = emptySet(),
                hasReminder = false,
                listId = null,
                listName = null,
                date = ZonedDateTime.now(),
                rtaskId = null,
                checklistAdded = false,
                priority = Priority.LOW,
                end = true
            )
        )

        // Two days are taken from yesterday, so this date is three days before today. For example,
        // on day 10 yesterday is day 9 and this header is for day 7.
        val threeDaysAgo = yesterday.minusDays(1).minusDays(1)
        list.add(createDayHeader(context, threeDaysAgo))
        list.add(
            TimelineItem.Entry(
                noteId = "4",
                title = context.getString(ResourceIds.item4Title),
                description = context.getString(ResourceIds.item4Description),
                metaTimestamp = formatDate(LocalTime.now().withHour(10).withMinute(10)),
                metadata = "",
                metaProgress = emptyChecklist,
                tags = setOf(inbox),
                hasReminder = false,
                listId = null,
                listName = null,
                date = ZonedDateTime.now(),
                rtaskId = null,
                checklistAdded = false,
                priority = Priority.UNPRIORITZED
            )
        )
        list.add(
            TimelineItem.Entry(
                noteId = "5",
                title = context.getString(ResourceIds.item5Title),
                description = context.getString(ResourceIds.item5Description),
                metaTimestamp = formatDate(LocalTime.now().withHour(13).withMinute(0)),
                metadata = "",
                metaProgress = emptyChecklist,
                tags = emptySet(),
                hasReminder = false,
                listId = null,
                listName = null,
                date = ZonedDateTime.now(),
                rtaskId = null,
                checklistAdded = false,
                priority = Priority.UNPRIORITZED,
                end = true
            )
        )

        // The list is mutable, but callers get it as a read-only List.
        return list
    }
}
