/*
 * Turns an age bucket into a localized label, deriving week and month counts from the bucket's
 * days field.
 */
package app.notes

import android.content.Context
import com.obnelor.reflog.StringRes

fun AgeBucket.labelFor(context: Context): String {
    return when(this) {
        AgeBucket.LAST_7_DAYS -> context.getString(StringRes.lastNDays, 7)
        AgeBucket.WEEK_1 -> context.getString(StringRes.oneWeekLabel)
        // Weeks two to four print days / 7 - 1; every bucket not listed, such as MONTH_2, falls to
        // the else branch and prints days / 30 - 1.
        AgeBucket.WEEK_2 -> context.getString(StringRes.weeksCount, days / 7 - 1)
        AgeBucket.WEEK_3 -> context.getString(StringRes.weeksCount, days / 7 - 1)
        AgeBucket.WEEK_4 -> context.getString(StringRes.weeksCount, days / 7 - 1)
        AgeBucket.MONTH_1 -> context.getString(StringRes.oneMonthLabel)
        AgeBucket.YEAR_1 -> context.getString(StringRes.oneYearLabel)
        else -> context.getString(StringRes.monthsCount, days / 30 - 1)
    }
}
