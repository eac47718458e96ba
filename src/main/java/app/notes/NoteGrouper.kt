/*
 * Splits notes into due-date groups for display: each note's day difference from today picks an
 * AgeBucket, while notes that lack a date or have a difference of zero or less collect in one
 * overdue list. The overdue group, if any, comes first. One group follows for each non-empty
 * bucket, ordered by the bucket's days. Every group's notes are sorted by due date descending
 * using the context locale. Bucket labels come from labelFor in AgeLabels.
 */
package app.notes

import android.content.Context
import time.util.daysBetween
import app.sorting.SortMode
import app.sorting.sortBySortMode
import app.tasks.Note2
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.note.shared.DueDateGrouping
import com.obnelor.reflog.features.note.shared.NotesGroup
import com.obnelor.reflog.utils.getLocale
import java.time.LocalDate

object NoteGrouper {

    fun groupNotes(context: Context, notes: List<Note2>): List<NotesGroup> {
        // Only buckets that receive a note get a key, so empty buckets never become groups.
        val agedNotes = HashMap<AgeBucket, MutableList<Note2>>()

        val overDueItems = ArrayList<Note2>()

        fun addToGroup(key: AgeBucket, note: Note2) {
            if (!agedNotes.containsKey(key)) {
                agedNotes[key] = ArrayList()
            }

            agedNotes[key]?.add(note)
        }

        // Read once so every note is measured against the same day, even if the loop crosses
        // midnight.
        val currentDate = LocalDate.now()

        notes.forEach {
            val dueDate = it.timestamp?.dateValue
            // Notes with no timestamp, or a timestamp with no date, are treated as overdue.
            if (dueDate == null) {
                overDueItems.add(it)
            } else {
                val diff = daysBetween(currentDate, dueDate).toInt()

                if (diff > 0) {
                    // Thresholds are checked in ascending order and the first match wins. For
                    // example, a diff of 10 fails < 7 and lands in WEEK_1, 29 lands in WEEK_4, and
                    // 365 or more lands in YEAR_1.
                    when {
                        diff < 7 -> {
                            addToGroup(AgeBucket.LAST_7_DAYS, it)
                        }
                        diff < 14 -> {
                            addToGroup(AgeBucket.WEEK_1, it)
                        }
                        diff < 21 -> {
                            addToGroup(AgeBucket.WEEK_2, it)
                        }
                        diff < 28 -> {
                            addToGroup(AgeBucket.WEEK_3, it)
                        }
                        diff < 30 -> {
                            addToGroup(AgeBucket.WEEK_4, it)
                        }
                        diff < 60 -> {
                            addToGroup(AgeBucket.MONTH_1, it)
                        }
                        diff < 90 -> {
                            addToGroup(AgeBucket.MONTH_2, it)
                        }
                        diff < 120 -> {
                            addToGroup(AgeBucket.MONTH_3, it)
                        }
                        diff < 150 -> {
                            addToGroup(AgeBucket.MONTH_4, it)
                        }
                        diff < 180 -> {
                            addToGroup(AgeBucket.MONTH_5, it)
                        }
                        diff < 210 -> {
                            addToGroup(AgeBucket.MONTH_6, it)
                        }
                        diff < 240 -> {
                            addToGroup(AgeBucket.MONTH_7, it)
                        }
                        diff < 270 -> {
                            addToGroup(AgeBucket.MONTH_8, it)
                        }
                        diff < 300 -> {
                            addToGroup(AgeBucket.MONTH_9, it)
                        }
                        diff < 330 -> {
                            addToGroup(AgeBucket.MONTH_10, it)
                        }
                        diff < 360 -> {
                            addToGroup(AgeBucket.MONTH_11, it)
                        }
                        diff < 365 -> {
                            addToGroup(AgeBucket.MONTH_12, it)
                        }
                        else -> {
                            addToGroup(AgeBucket.YEAR_1, it)
                        }
                    }
                } else {
                    // A difference of zero or below joins the overdue list alongside undated
                    // notes.
                    overDueItems.add(it)
                }
            }
        }

        val out = ArrayList<NotesGroup>()
        val locale = context.getLocale()

        if (overDueItems.isNotEmpty()) {
            out.add(NotesGroup(DueDateGrouping.OVERDUE, null, context.getString(StringRes.overdueTitle), overDueItems.sortBySortMode(SortMode.DUE_DATE_DESC, locale)))
        }

        // HashMap keys have no order, so they are sorted by bucket days to fix the group sequence.
        val keys  = agedNotes.keys.sortedWith(AgeBucketComparator())
        keys.forEach {
            val items = agedNotes[it]
            if (items == null) {

            } else {
                val group = items.sortBySortMode(SortMode.DUE_DATE_DESC, locale)

                out.add(NotesGroup(DueDateGrouping.OVERDUE, it, it.labelFor(context), group))
            }
        }

        return out
    }

    private class AgeBucketComparator : Comparator<AgeBucket> {
        override fun compare(first: AgeBucket, second: AgeBucket): Int {
            // Ascending by days, so shorter ages come first.
            return compareValues(first.days, second.days)
        }
    }
}
