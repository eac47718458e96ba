/*
 * Reads calendars and event instances from the Android calendar provider through the app's
 * ContentResolver and maps each cursor row into the app's database entities. getAccounts returns
 * one entity per calendar row. getEventInstances reads the instances in a millisecond window,
 * converts their times to epoch seconds, snaps all-day instances to midnight, and filters or logs
 * bad rows. Both methods return an empty list when the provider returns no cursor, and the error
 * reporter fetched at construction is shared by every instance row that fails or is skipped.
 */
package com.obnelor.reflog.features.calendar.sync

import android.content.Context
import android.provider.CalendarContract
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.entity.CalendarAccountEntity
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceEntity
import com.obnelor.reflog.core.db.entity.isPrivate
import com.obnelor.reflog.core.utils.getIntOrNull
import com.obnelor.reflog.core.utils.getStringOrNull
import org.threeten.bp.DateTimeException
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import datetime.DateDiffs
import datetime.EpochDates
import com.obnelor.reflog.utils.d
import colors.toHexString

class CalendarDataSource(context: Context) : CalendarDataSource2 {

    /**
     * Keeps the application context rather than the one passed in, so this object does not hold an
     * Activity alive while it queries the provider.
     */
    private val context = context.applicationContext
    private val errorReporter = ReflogApp.getInstance().getInitializers()

    override fun getAccounts(): List<CalendarAccountEntity> {
        // The getters below read by position, so this order must match the indexes used there;
        // reordering the array silently shifts every field.
        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
        )

        val cursor = context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null)
            ?: return emptyList()
        val accounts = ArrayList<CalendarAccountEntity>()
        if (cursor.moveToFirst()) {
            do {
                // A missing account name falls back to "Unknown" and a missing owner to an empty
                // string, while a null color stays null instead of being turned into hex.
                accounts.add(CalendarAccountEntity(
                    id = cursor.getLong(0),
                    name = cursor.getStringOrNull(1) ?: "Unknown",
                    displayName = cursor.getString(2),
                    owner = cursor.getStringOrNull(3) ?: "",
                    color = cursor.getIntOrNull(4)?.toHexString(),
                    systemVisible = cursor.getInt(5)
                ))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return accounts
    }

    /**
     * The provider expands recurring events, so one event can yield several rows with the same
     * EVENT_ID but different _ID values.
     */
    override fun getEventInstances(startMillis: Long, endMillis: Long): List<CalendarEventInstanceEntity> {
        val projection = arrayOf(
            CalendarContract.Instances._ID,
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.EVENT_COLOR,
            CalendarContract.Instances.START_MINUTE,
            CalendarContract.Instances.END_MINUTE,
            CalendarContract.Instances.EVENT_TIMEZONE,
            CalendarContract.Instances.ACCESS_LEVEL,
            CalendarContract.Instances.AVAILABILITY
        )

        val cursor = CalendarContract.Instances.query(
            context.contentResolver,
            projection,
            startMillis,
            endMillis
        ) ?: return emptyList()

        fun describeSkippedInstance(instance: CalendarEventInstanceEntity): String {
            return "instance is skipped: ${instance}"
        }

        val now = ZonedDateTime.now()
        val nowDay = DayOfWeek.from(now)

        val instances = ArrayList<CalendarEventInstanceEntity>()
        if (cursor.moveToFirst()) {
            do {
                try {
                    // Provider times are in milliseconds, and integer division turns them into
                    // epoch seconds while dropping the fraction, so 1_700_000_000_999 becomes
                    // 1_700_000_000.
                    val start = cursor.getLong(4) / 1_000
                    val end = cursor.getLong(5) / 1_000
                    var startEpoch = start
                    var endEpoch = end

                    // START_MINUTE and END_MINUTE are minutes within the day, so a span from 0 to
                    // 1440 covers the whole day and serves as the test for all-day instances.
                    val startMinuteOfDay = cursor.getInt(7).toLong()
                    val endMinuteOfDay = cursor.getInt(8).toLong()
                    // All-day events: align start and end to midnight of their dates in the event's timezone
                    if (startMinuteOfDay == 0L && endMinuteOfDay == 1440L) {
                        // A missing timezone falls back to UTC; an unknown zone id makes ZoneId.of
                        // throw DateTimeException, which the catch below logs before moving on to
                        // the next row.
                        val tz = cursor.getStringOrNull(9) ?: "UTC"
                        val timezone = ZoneId.of(tz)
                        val startDay = EpochDates.toDateTimeAtZone(start, timezone).toLocalDate()
                        val endDay = EpochDates.toDateTimeAtZone(end, timezone).toLocalDate()
                        startEpoch = DateDiffs.atTime(startDay, LocalTime.MIDNIGHT).toEpochSecond()
                        endEpoch = DateDiffs.atTime(endDay, LocalTime.MIDNIGHT).toEpochSecond()
                    }

                    // startTime and endTime take the possibly aligned values, while
                    // actualStartTime and actualEndTime keep the raw provider seconds.
                    val instance = CalendarEventInstanceEntity(
                        id = cursor.getLong(0),
                        eventId = cursor.getLong(1),
                        calendarId = cursor.getLong(2),
                        title = cursor.getStringOrNull(3) ?: "",
                        description = "",
                        startTime = startEpoch,
                        endTime = endEpoch,
                        actualStartTime = start,
                        actualEndTime = end,
                        color = cursor.getIntOrNull(6)?.toHexString(),
                        access = cursor.getIntOrNull(10),
                        availability = cursor.getIntOrNull(11)
                    )

                    // A row with an empty title is dropped and reported unless isPrivate() is true
                    // for it, so private entries without a title still reach the result.
                    if (instance.title.isEmpty() && !instance.isPrivate()) {
                        d {  describeSkippedInstance(instance) }
                        errorReporter.logError("Calendar event instance title is empty")
                        errorReporter.logException(RuntimeException("Calendar event instance title is empty"))

                    } else {
                        instances.add(instance)
                    }

                } catch (error: DateTimeException) {
                    // Either caught exception drops only the current row, and the loop goes on
                    // with the next one.
                    errorReporter.logException(error)

                } catch (error: IllegalStateException) {
                    errorReporter.logException(error)
                }
            } while (cursor.moveToNext())
        }
        cursor.close()
        return instances
    }

}
