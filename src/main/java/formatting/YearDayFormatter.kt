package formatting

import app.calendar.YearDay
import com.obnelor.reflog.utils.DateFormatter
import java.time.MonthDay

object YearDayFormatter {
    /** The days in calendar order, each as the locale's month and day, joined with ", ". */
    fun format(days: Collection<YearDay>, formatter: DateFormatter): String =
        days.sorted().joinToString(", ") { formatter.formatMonthDay(MonthDay.of(it.month, it.day)) }
}
