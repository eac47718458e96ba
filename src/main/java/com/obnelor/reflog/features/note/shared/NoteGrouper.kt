/*
 * Splits notes into titled groups, either by the calendar month of each note's timestamp or, for
 * the overdue option, by handing the list to an imported grouper. The month path puts undated
 * notes in one list and dated notes in a HashMap keyed by YearMonth. It then emits the no-date
 * group followed by one group per month, each sorted by DUE_DATE_DESC. The context supplies the
 * locale used for sorting and the title of the no-date group.
 */
package com.obnelor.reflog.features.note.shared

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.getLocale
import app.tasks.Note2
import app.notes.NoteGrouper as OverdueGrouper
import app.sorting.SortMode
import app.sorting.sortBySortMode
import java.time.YearMonth

class NoteGrouper constructor(
    private val context: Context
) {
    private val locale = context.getLocale()
    private val monthFormatter = DateFormatter.getInstance()

    private fun groupByMonth(list: List<Note2>): List<NotesGroup> {
        val dateMap = HashMap<YearMonth, ArrayList<Note2>>()
        val withoutDateList = ArrayList<Note2>()

        for (task in list) {
            // A note with no timestamp, or a timestamp with no date value, counts as undated.
            val date = task.timestamp?.dateValue

            if (date == null) {
                withoutDateList.add(task)
                continue
            }

            val monthYear = YearMonth.from(date)
            addToMonthGroup(dateMap, monthYear, task)
        }

        val output = ArrayList<NotesGroup>()
        // The no-date group is added only when it has items, and it always comes before every
        // month group.
        if (withoutDateList.isNotEmpty()) {
            output.add(
                NotesGroup(
                    groupBy = DueDateGrouping.MONTH,
                    group = null,
                    groupTitle = context.getString(R.string.no_date),
                    items = withoutDateList.sortBySortMode(SortMode.DUE_DATE_DESC, locale)
                )
            )
        }

        // HashMap keys have no order, so they are sorted ascending: every month of an earlier year
        // comes first, and within a year March precedes November.
        for (monthYear in dateMap.keys.sorted()) {

            // Every key comes from the map, so this skip never fires in practice.
            val items = dateMap[monthYear] ?: continue

            output.add(
                NotesGroup(
                    groupBy = DueDateGrouping.MONTH,
                    group = monthYear,
                    groupTitle = monthFormatter.formatMonthYear(monthYear),
                    items = items.sortBySortMode(SortMode.DUE_DATE_DESC, locale)
                )
            )
        }

        return output
    }

    /**
     * Creates the list the first time a month is seen, then appends, keeping input order until the
     * group is sorted.
     */
    private fun addToMonthGroup(groups: HashMap<YearMonth, ArrayList<Note2>>, group: YearMonth, item: Note2) {
        if (!groups.containsKey(group)) {
            groups[group] = ArrayList()
        }

        groups[group]?.add(item)
    }

    fun groupNotes(notes: List<Note2>, groupBy: DueDateGrouping): List<NotesGroup> {
        return when (groupBy) {
            DueDateGrouping.MONTH -> groupByMonth(notes)
            // For this option the context is passed along, and only the imported grouper's output
            // is returned.
            DueDateGrouping.OVERDUE -> OverdueGrouper.groupNotes(context, notes)
        }
    }
}
