/*
 * Maps each due-date group to a localized section label. Single buckets use fixed strings, and the
 * other buckets use a count derived from the group's days.
 */
package app.notes.grouping

import android.content.Context
import com.obnelor.reflog.R

fun DueDateGroup.label(context: Context): String {
    return when (this) {
        DueDateGroup.LAST_7_DAYS -> {
            context.getString(R.string.group_last_n_days, 7)
        }

        DueDateGroup.WEEK_1 -> {
            context.getString(R.string.group_last_week)
        }

        DueDateGroup.WEEK_2,
        DueDateGroup.WEEK_3,
        DueDateGroup.WEEK_4 -> {
            // The count is the group's days integer-divided by 7, minus one; the month branch
            // below does the same with 30.
            context.getString(R.string.group_n_weeks_ago, days / 7 - 1)
        }

        DueDateGroup.MONTH_1 -> {
            context.getString(R.string.group_last_month)
        }

        DueDateGroup.YEAR_1 -> {
            context.getString(R.string.group_last_year)
        }

        else -> context.getString(R.string.group_n_months_ago, days / 30 - 1)
    }
}
