/*
 * Implements ReminderTexts with Android string resources and LocalizedDateFormats, so every label
 * and format follows the Context's resources. Both label properties are getters, so each access
 * reads the string resource again.
 */
package app.notification

import android.content.Context
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.LocalizedDateFormats
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

class ReminderStrings(
    private val context: Context,
    private val dateFormatter: LocalizedDateFormats
) : ReminderTexts {
    override fun formatWhenText(whenText: String) =
        context.getString(StringRes.reminder_when, whenText)

    override fun formatTime(time: LocalTime) =
        dateFormatter.formatTime(time)

    override fun formatDate(date: LocalDate) =
        dateFormatter.formatWeekdayMonthDay(date)

    override fun formatDayAndTime(day: String, time: String) =
        context.getString(StringRes.reminder_day_time, day, time)

    override val noDateLabel get() = context.getString(StringRes.tomorrow)
    override val laterLabel get() = context.getString(StringRes.reminder_later)
}
