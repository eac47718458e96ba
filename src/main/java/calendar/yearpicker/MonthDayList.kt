/*
 * Sorts MonthDayEntry collections into calendar order and joins them into a comma-separated string
 * of formatted month-days.
 */
package calendar.yearpicker

import com.obnelor.reflog.utils.DateFormatter
import model.MonthDayEntry
import java.time.MonthDay

fun Collection<MonthDayEntry>.sortedByMonthDay(): List<MonthDayEntry> {
    // Because day never exceeds 31, month*31+day always increases through the year. For example,
    // Jan 31 scores 62 and sorts before Feb 1 at 63.
    return this.sortedBy { it.month * 31 + it.day }
}

fun MonthDayEntry.formatString(formatter: DateFormatter): String {
    val monthDay = MonthDay.of(month, day)
    return formatter.formatMonthDay(monthDay)
}

fun Collection<MonthDayEntry>.joinMonthDays(formatter: DateFormatter): String {
    return this.sortedByMonthDay().joinToString(", ") {
        it.formatString(formatter)
    }
}
