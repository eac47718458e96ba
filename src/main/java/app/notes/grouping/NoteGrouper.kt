/*
 * Splits notes into display sections by due date. Notes with no date, or with a day count of zero
 * or less, share one section. The rest fall into week, month or year buckets by their day count
 * from today. Buckets exist only once a note lands in them and are ordered by GroupKeyComparator.
 * Each section's notes are sorted by due date, descending, using the context's locale.
 */
package app.notes.grouping

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.shared.DueGroupType
import com.obnelor.reflog.features.note.shared.NotesGroup
import com.obnelor.reflog.utils.getLocale
import f7.SortOrder
import f7.Sorter
import k7.DateSpan
import q7.Note
import java.time.LocalDate

object NoteGrouper {

    /**
     * Creates the bucket's list on first use, so only non-empty buckets ever become keys.
     */
    private fun addToGroup(map: HashMap<DueDateGroup, MutableList<Note>>, group: DueDateGroup, note: Note) {
        if (!map.containsKey(group)) {
            map[group] = ArrayList()
        }

        map[group]?.add(note)
    }

    fun groupNotes(context: Context, notes: List<Note>): List<NotesGroup> {
        val groups = HashMap<DueDateGroup, MutableList<Note>>()
        // Notes without a due date, or whose due date is not in the past
        val nodueNotes = ArrayList<Note>()

        // Read once so that every note is measured against the same day.
        val today = LocalDate.now()
        notes.forEach { note ->
            val date = note.dueDate?.date

            if (date == null) {
                nodueNotes.add(note)
                return@forEach
            }

            // Day count from today to the due date, narrowed to Int.
            val delta = DateSpan.daysBetween(today, date).toInt()

            if (delta <= 0) {
                nodueNotes.add(note)
                return@forEach
            }

            // The first matching bound wins: 10 gives WEEK_1, 45 gives MONTH_1 and 364 gives
            // MONTH_12, while 365 or more gives YEAR_1.
            val group: DueDateGroup = when {
                delta < 7 ->  DueDateGroup.LAST_7_DAYS
                delta < 14 -> DueDateGroup.WEEK_1
                delta < 21 -> DueDateGroup.WEEK_2
                delta < 28 -> DueDateGroup.WEEK_3
                delta < 30 -> DueDateGroup.WEEK_4

                delta < 60 -> DueDateGroup.MONTH_1
                delta < 90 -> DueDateGroup.MONTH_2
                delta < 120 -> DueDateGroup.MONTH_3
                delta < 150 -> DueDateGroup.MONTH_4
                delta < 180 -> DueDateGroup.MONTH_5
                delta < 210 -> DueDateGroup.MONTH_6
                delta < 240 -> DueDateGroup.MONTH_7
                delta < 270 -> DueDateGroup.MONTH_8
                delta < 300 -> DueDateGroup.MONTH_9
                delta < 330 -> DueDateGroup.MONTH_10
                delta < 360 -> DueDateGroup.MONTH_11
                delta < 365 -> DueDateGroup.MONTH_12

                else -> DueDateGroup.YEAR_1
            }


            addToGroup(groups, group, note)
        }

        val sections = ArrayList<NotesGroup>()

        val locale = context.getLocale()

        // The undated section always comes first and is left out when empty, so an empty input
        // yields an empty list.
        if (nodueNotes.isNotEmpty()) {
            sections.add(
                    NotesGroup(
                            DueGroupType.OVERDUE,
                            null,
                            context.getString(R.string.no_due_date),
                            Sorter.sort(nodueNotes, SortOrder.DUE_DATE_DESC, locale))
            )
        }

        // Ascending by each group's days value.
        val order = groups.keys.sortedWith(GroupKeyComparator())

        order.forEach { group ->
            groups[group]?.let { list ->
                sections.add(
                        NotesGroup(
                                DueGroupType.OVERDUE,
                                group,
                                group.label(context),
                                Sorter.sort(list, SortOrder.DUE_DATE_DESC, locale)
                        )
                )
            }
        }

        return sections
    }
}
