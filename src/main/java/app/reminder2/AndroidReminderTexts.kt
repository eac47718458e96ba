/*
 * Supplies the ReminderTexts that NotificationContentBuilder needs by reading Android string
 * resources through the Context and passing dates and times to DateFormatter. The labels are
 * getters, so each read looks the resource up again.
 */
package app.reminder2

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter
import java.time.LocalDate
import java.time.LocalTime

internal class AndroidReminderTexts(
    private val context: Context,
    private val dateFormatter: DateFormatter
) : ReminderTexts {

    override val tomorrowLabel: String get() = context.getString(R.string.tomorrow)
    override val allDayLabel: String get() = context.getString(R.string.reminder_all_day)

    /**
     * The formatWhen and formatDayAtTime methods pass their arguments as format arguments into the
     * resource strings.
     */
    override fun formatWhen(whenText: String) = context.getString(R.string.reminder_when_format, whenText)
    override fun formatDayAtTime(day: String, time: String) = context.getString(R.string.reminder_day_at_time_format, day, time)
    override fun formatTime(time: LocalTime) = dateFormatter.formatTime(time)
    override fun formatDate(date: LocalDate) = dateFormatter.formatWeekdayMonthDay(date)
}
