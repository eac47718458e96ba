/*
 * Orders due-date groups ascending by their days value.
 */
package app.notes.grouping

import java.util.Comparator

class GroupKeyComparator : Comparator<DueDateGroup> {
    override fun compare(o1: DueDateGroup, o2: DueDateGroup): Int {
        return o1.days.compareTo(o2.days)
    }
}
