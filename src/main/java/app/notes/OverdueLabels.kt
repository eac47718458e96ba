/*
 * Formats how long something is overdue as a localized duration, choosing day, week, month or year
 * units by range.
 */
package app.notes

import android.content.Context
import com.obnelor.reflog.StringRes

object OverdueLabels {
    fun formatOverdueDays(context: Context, days: Int): String {
        return when {
            // Zero or negative gives an empty string. Integer division truncates, so 20 days gives
            // 2 weeks and 100 days gives 3 months.
            days <= 0 -> ""
            days == 1 -> context.getString(StringRes.durationFormat, context.getString(StringRes.oneDayLabel))
            days <= 15 -> context.getString(StringRes.durationFormat, context.getString(StringRes.daysCount, days))
            days <= 60 -> context.getString(StringRes.durationFormat, context.getString(StringRes.weeksCount, days / 7))
            days <= 365 -> context.getString(StringRes.durationFormat, context.getString(StringRes.monthsCount, days / 30))
            else -> context.getString(StringRes.durationFormat, context.getString(StringRes.oneYearLabel))
        }
    }
}
