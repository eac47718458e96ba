/*
 * Sorts a mutable list of SectionItem in place for one of four TimelineSortOrder modes, optionally
 * putting timed items first. The comparators chain together: the timestamp orders fall back to
 * manual timeline order, then priority, then title. The priority orders fall back to the ascending
 * timestamp chain, so items of equal priority always appear in ascending time.
 */
package com.obnelor.reflog.features.timeline.utils

import tasks.getDueTime
import com.obnelor.reflog.features.timeline.configuration.TimelineSortOrder

class TimelineSorter {
    private val timestampAsc = Comparator { k: SectionItem, k2: SectionItem -> compareTimestampAsc(k, k2) }
    private val timestampDesc = Comparator { k: SectionItem, k2: SectionItem -> compareTimestampDesc(k, k2) }
    /**
     * priorityAsc and priorityDesc rank by priority level before time, using the helpers below.
     */
    private val priorityAsc = Comparator { k: SectionItem, k2: SectionItem -> compareByTimeAsc(k, k2) }
    private val priorityDesc = Comparator { k: SectionItem, k2: SectionItem -> compareByTimeDesc(k, k2) }

    private fun compareByTimeAsc(k: SectionItem, k2: SectionItem): Int {
        // A lower level sorts first: levels 1 and 3 give 1 - 3 = -2, so the level-1 item leads.
        var compare = k.priority.level - k2.priority.level
        if (compare != 0) {
            return compare
        }

        compare = timestampAsc.compare(k, k2)
        return compare
    }

    private fun compareByTimeDesc(k: SectionItem, k2: SectionItem): Int {
        var compare = k2.priority.level - k.priority.level
        if (compare != 0) {
            return compare
        }

        // Ties use the ascending timestamp chain even in this descending-priority order, so time
        // order within one priority is never reversed.
        compare = timestampAsc.compare(k, k2)
        return compare
    }

    private fun compareByPriorityThenTitle(k: SectionItem, k2: SectionItem): Int {
        var order1: Float?
        var order2: Float?

        // Notes without a due time carry a manual timeline order, which comes first
        order1 = if (k is SectionItem.SectionNote && getDueTime(k.note) == null) k.note.timelineOrder else null
        order2 = if (k2 is SectionItem.SectionNote && getDueTime(k2.note) == null) k2.note.timelineOrder else null

        if (order1 != null && order2 != null) {
            return order1.compareTo(order2)
        } else if (order1 != null) {
            return -1
        } else if (order2 != null) {
            return 1
        }

        // This is reached only when neither item carries a manual order. A higher level sorts
        // first: with k at level 3 and k2 at level 1, 1 - 3 = -2 puts k ahead.
        var compare = k2.priority.level - k.priority.level
        if (compare != 0) {
            return compare
        }

        compare = k.title.compareTo(k2.title)
        return compare
    }

    private fun compareTimestampAsc(k: SectionItem, k2: SectionItem): Int {
        val compare = k.timeOfDay.p(k2.timeOfDay)
        if (compare != 0) {
            return compare
        }
        return compareByPriorityThenTitle(k, k2)
    }

    private fun compareTimestampDesc(k: SectionItem, k2: SectionItem): Int {
        // The arguments are swapped so later times come first, but ties still use the same
        // unreversed chain of manual order, priority and title.
        val compare = k2.timeOfDay.p(k.timeOfDay)
        if (compare != 0) {
            return compare
        }
        return compareByPriorityThenTitle(k, k2)
    }

    private fun pinnedFirst(comparator: Comparator<SectionItem>): Comparator<SectionItem> {
        return Comparator { k, k2 -> comparePinnedFirst(comparator, k, k2) }
    }

    // Timed items are placed before untimed ones
    private fun comparePinnedFirst(base: Comparator<SectionItem>, k: SectionItem, k2: SectionItem): Int {
        if (k.isTimed != k2.isTimed) {
            return if (k.isTimed) {
                -1
            } else {
                1
            }
        }

        return base.compare(k, k2)
    }

    fun sort(items: MutableList<SectionItem>, order: TimelineSortOrder, pinned: Boolean) {
        val comparator = when (order) {
            TimelineSortOrder.TIMESTAMP_ASC -> timestampAsc
            TimelineSortOrder.TIMESTAMP_DESC -> timestampDesc
            TimelineSortOrder.PRIORITY_DESC -> priorityDesc
            TimelineSortOrder.PRIORITY_ASC -> priorityAsc
        }

        // sortWith is stable, so items that are equal under every key keep their incoming order.
        items.sortWith(if (pinned) pinnedFirst(comparator) else comparator)
    }
}
