package com.obnelor.reflog.features.note.shared

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.getLocale
import app.tasks.Note2
import overdue.OverdueGrouper
import sorting.SortMode
import sorting.TaskSorter
import java.time.YearMonth

class NoteGrouper constructor(
    private val context: Context
) {
    private val locale = context.getLocale()
    private val monthFormatter = DateFormatter.instance

    /**
     * Undated notes form a single group placed before all month groups. Month groups follow,
     * oldest first, and each group's items are sorted by due date, newest first. An empty input
     * gives an empty list.
     */
    private fun groupByMonth(list: List<Note2>): List<NoteGroup> {
        val dateMap = HashMap<YearMonth, ArrayList<Note2>>()
        val withoutDateList = ArrayList<Note2>()

        for (task in list) {
            val date = task.getTimestamp()?.dateValue

            if (date == null) {
                withoutDateList.add(task)
                continue
            }

            val monthYear = YearMonth.from(date)
            addToMonthGroup(dateMap, monthYear, task)
        }

        val output = ArrayList<NoteGroup>()
        if (withoutDateList.isNotEmpty()) {
            output.add(
                NoteGroup(
                    type = NoteGroupBy.MONTH,
                    date = null,
                    name = context.getString(R.string.no_date),
                    items = TaskSorter.sort(withoutDateList, SortMode.DUE_DATE_DESC, locale)
                )
            )
        }

        // HashMap iteration order is unspecified, so the keys are sorted to keep months in
        // calendar order.
        for (monthYear in dateMap.keys.sorted()) {

            // Keys come from this same map, so this branch is never taken.
            val items = dateMap[monthYear] ?: continue

            output.add(
                NoteGroup(
                    type = NoteGroupBy.MONTH,
                    date = monthYear,
                    name = monthFormatter.formatMonthYear(monthYear),
                    items = TaskSorter.sort(items, SortMode.DUE_DATE_DESC, locale)
                )
            )
        }

        return output
    }

    private fun addToMonthGroup(groups: HashMap<YearMonth, ArrayList<Note2>>, group: YearMonth, item: Note2) {
        if (!groups.containsKey(group)) {
            groups[group] = ArrayList()
        }

        groups[group]?.add(item)
    }

    fun groupNotes(notes: List<Note2>, groupBy: NoteGroupBy): List<NoteGroup> {
        return when (groupBy) {
            NoteGroupBy.MONTH -> groupByMonth(notes)
            NoteGroupBy.OVERDUE -> OverdueGrouper.group(context, notes)
        }
    }
}
