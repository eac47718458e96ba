/*
 * Builds the age text of an overdue task from its days past due by wrapping a day, week, month or
 * year phrase in one template.
 */
package app.notes.grouping

import android.content.Context
import com.obnelor.reflog.R

object DurationFormatter {

    fun formatDuration(context: Context, breakDays: Int): String {
        if (breakDays <= 0) {
            return ""
        }

        if (breakDays == 1) {
            return context.getString(R.string.remove_break_day, context.getString(R.string.dayShort))
        }

        if (breakDays <= 15) {
            return context.getString(R.string.remove_break_day, context.getString(R.string.n_days, breakDays))
        }

        // Weeks are integer-divided, so 16 days gives 2 and 60 gives 8.
        if (breakDays <= 60) {
            return context.getString(R.string.remove_break_day, context.getString(R.string.group_n_weeks_ago, breakDays / 7))
        }

        // Likewise 200 days gives 6 months; anything past 365 uses the year phrase.
        if (breakDays <= 365) {
            return context.getString(R.string.remove_break_day, context.getString(R.string.group_n_months_ago, breakDays / 30))
        }

        return context.getString(R.string.remove_break_day, context.getString(R.string.group_last_year))
    }
}
