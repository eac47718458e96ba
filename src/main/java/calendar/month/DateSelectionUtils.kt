/*
 * Sorting, formatting and joining helpers for YearDay values, which have a month and day but no
 * year.
 */
package calendar.month

import app.calendar.YearDay
import com.obnelor.reflog.utils.LocalizedDateFormats
import org.threeten.bp.MonthDay

fun Collection<YearDay>.sortedByDate(): List<YearDay> {
    return this.sortedWith(object : Comparator<YearDay> {
        override fun compare(item1: YearDay, item2: YearDay): Int {
            // Multiplying the month by 31 keeps the key in calendar order because no day exceeds
            // 31: Jan 31 gives 62 and Feb 1 gives 63.
            val v1 = (item1.month * 31 + item1.day)
            val v2 = (item2.month * 31 + item2.day)
            return compareValues(v1, v2)
        }
    })
}

fun YearDay.formatDate(formatter: LocalizedDateFormats): String {
    return formatter.formatMonthDay(MonthDay.of(this.month, this.day))
}

fun Collection<YearDay>.joinDates(formatter: LocalizedDateFormats): String {
    // Sorting first makes the joined list read in calendar order.
    return this.sortedByDate().joinToString(", ") { it.formatDate(formatter) }
}
