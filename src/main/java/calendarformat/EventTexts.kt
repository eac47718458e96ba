package calendarformat

import android.content.Context
import app.calendar.CalendarEventInstance
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter
import eventdisplay.formatEventTime
import eventdisplay.supportsActions
import java.time.LocalDate

/**
 * The event's time label on the timeline day [date].
 */
fun CalendarEventInstance.getTimeText(context: Context, formatter: DateFormatter, date: LocalDate): String =
    formatEventTime(this, context, formatter, date)

/**
 * Whether a task can be made from the event or its status set.
 */
fun CalendarEventInstance.isActionable(): Boolean = supportsActions()

/**
 * The event's title; a private event without one shows the private-event label.
 */
fun CalendarEventInstance.title(context: Context): String =
    if (title.isBlank() && `private`) context.getString(R.string.timeline_header_private_event) else title
