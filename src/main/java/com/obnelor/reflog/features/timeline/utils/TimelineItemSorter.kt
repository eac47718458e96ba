/*
 * Orders timeline sections in place for the chosen sort order. Timestamp orders break ties with
 * comparePriorityThenDate, and priority orders break ties with ascending timestamp. An optional
 * wrapper puts completable sections ahead of the rest before any of these orders apply.
 */
package com.obnelor.reflog.features.timeline.utils

import com.obnelor.reflog.features.timeline.configuration.TimelineSortOrder
import app.notes.getTimeOfDay

internal class TimelineItemSorter {

    private fun timestampAsc(o1: TimelineSection2, o2: TimelineSection2) = o1.sectionTime.compareTo(o2.sectionTime)

    private fun timestampDesc(o1: TimelineSection2, o2: TimelineSection2) = o2.sectionTime.compareTo(o1.sectionTime)

    /**
     * This is negative when o1 has the larger priority value. For example, values 3 and 1 give 1 -
     * 3 = -2, so the higher value sorts first.
     */
    private fun priority(o1: TimelineSection2, o2: TimelineSection2) = o2.priority.value - o1.priority.value

    private val timestampAscComparator = Comparator<TimelineSection2> { o1, o2 ->
        timestampAsc(o1, o2).let {
            if (it != 0) {
                it
            } else {
                comparePriorityThenDate(o1, o2)
            }
        }
    }

    private val timestampDescComparator = Comparator<TimelineSection2> { o1, o2 ->
        timestampDesc(o1, o2).let {
            if (it != 0) {
                it
            } else {
                comparePriorityThenDate(o1, o2)
            }
        }
    }

    private val priorityAscComparator = Comparator<TimelineSection2> { o1, o2 ->
        val priority = priority(o2, o1)
        if (priority != 0) {
            priority
        } else {
            timestampAscComparator.compare(o1, o2)
        }
    }

    private val priorityDescComparator = Comparator<TimelineSection2> { o1, o2 ->
        val priority = priority(o1, o2)
        if (priority != 0) {
            priority
        } else {
            timestampAscComparator.compare(o1, o2)
        }
    }

    private fun comparePriorityThenDate(o1: TimelineSection2, o2: TimelineSection2): Int {
        // Only notes without a time of day contribute their timelineOrder; every other section
        // yields null.
        val sort1 = if (o1 is TimelineSection2.SectionNote && o1.note.getTimeOfDay() == null) {
            o1.note.timelineOrder
        } else {
            null
        }

        val sort2 = if (o2 is TimelineSection2.SectionNote && o2.note.getTimeOfDay() == null) {
            o2.note.timelineOrder
        } else {
            null
        }

        if (sort1 != null && sort2 != null) {
            return sort1.compareTo(sort2)
        } else if (sort1 != null) {
            return -1
        } else if (sort2 != null) {
            return 1
        }

        val priority = priority(o1, o2)

        if (priority != 0) {
            return priority
        }

        // The final tie-break is the natural order of the titles.
        return o1.title.compareTo(o2.title)
    }

    private fun withPinnedFirst(base: Comparator<TimelineSection2>): Comparator<TimelineSection2> {
        return Comparator { o1, o2 ->
            if (o1.completable != o2.completable) {
                // Completable sections go first, whatever the base order says.
                if (o1.completable) -1 else +1
            } else {
                base.compare(o1, o2)
            }
        }
    }

    fun sort(items: MutableList<TimelineSection2>, order: TimelineSortOrder, pinnedFirst: Boolean) {

        val comparator = when (order) {
            TimelineSortOrder.TIMESTAMP_ASC -> timestampAscComparator
            TimelineSortOrder.TIMESTAMP_DESC -> timestampDescComparator

            TimelineSortOrder.PRIORITY_DESC -> priorityDescComparator
            TimelineSortOrder.PRIORITY_ASC -> priorityAscComparator
        }

        // sortWith is stable, so sections that are equal under the comparator keep their input
        // order.
        items.sortWith(if (pinnedFirst) withPinnedFirst(comparator) else comparator)
    }
}
