/*
 * Reads the device calendar provider through the content resolver and maps its rows into the app's
 * calendar types for sync. Each public method runs its own query. Calendar rows become either pick
 * infos or account entities, and event instances inside a time window become instance entities
 * with times in epoch seconds. Whole-day instances have their start and end moved to midnight of
 * their dates. Rows that fail to parse are logged and dropped, so a bad row does not fail the
 * whole read.
 */
package com.obnelor.reflog.features.calendar.sync

import android.content.Context
import android.provider.CalendarContract
import app.ui.toHexString
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.entity.CalendarAccountEntity
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceEntity
import com.obnelor.reflog.core.db.entity.isPrivate
import com.obnelor.reflog.core.utils.getIntOrNull
import com.obnelor.reflog.core.utils.getStringOrNull
import com.obnelor.reflog.utils.d
import time.util.toZonedDateTime
import time.util.zonedDateTimeOf
import java.time.DateTimeException
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime

class AndroidCalendarRepository(context: Context) : CalendarSyncRepository {

    /**
     * Only the application context is kept, so the repository does not hold on to a caller's
     * activity.
     */
    private val context = context.applicationContext

    /**
     * Receives the logError and logException reports for instance rows that are skipped or fail to
     * parse.
     */
    private val logger = ReflogApp.getInstance().getInitializers()

    override fun getPickInfos(): List<CalendarPickInfo> {
        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.IS_PRIMARY
        )

        val cursor = context
            .contentResolver
            .query(
                CalendarContract.Calendars.CONTENT_URI,
                projection,
                null,
                null,
                null
            )

        // use closes the cursor even when an exception is thrown, and a null cursor from the
        // resolver falls through to an empty list.
        cursor?.use {
            val ids = mutableListOf<CalendarPickInfo>()
            while (it.moveToNext()) {
                // A null access level counts as CAL_ACCESS_NONE, and a calendar is primary only
                // when IS_PRIMARY is exactly 1, so null and 0 both give false.
                ids += CalendarPickInfo(
                    it.getLong(0),
                    it.getIntOrNull(1) ?: CalendarContract.Calendars.CAL_ACCESS_NONE,
                    it.getIntOrNull(2) == 1
                )
            }
            return ids.toList()
        }
        return emptyList()
    }

    override fun getAccounts(): List<CalendarAccountEntity> {
        val projection = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
        )

        val cursor = context
            .contentResolver
            .query(
                CalendarContract.Calendars.CONTENT_URI,
                projection,
                null,
                null,
                null
            )

        val calendarList: ArrayList<CalendarAccountEntity> = ArrayList()
        var calId: Long
        var displayName: String
        var accountName: String
        var ownerName: String
        var visible: Int
        var color: String?

        if (cursor == null) {
            // A null cursor means the provider returned nothing, so no accounts are reported.
            return emptyList()
        }

        try {
        // moveToFirst returns false on an empty result, which leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                calId = cursor.getLong(0)
                // Missing names get fallbacks: the account name becomes "Unknown" and the display
                // and owner names become empty, while a null colour stays null instead of being
                // formatted.
                accountName = cursor.getStringOrNull(1) ?: "Unknown"
                displayName = cursor.getStringOrNull(2) ?: ""
                ownerName = cursor.getStringOrNull(3) ?: ""
                color = cursor.getIntOrNull(4)?.let(::toHexString)
                visible = cursor.getInt(5)
                calendarList.add(
                    CalendarAccountEntity(
                        id = calId,
                        name = accountName,
                        displayName = displayName,
                        owner = ownerName,
                        color = color,
                        systemVisible = visible
                    )
                )
            } while (cursor.moveToNext())
        }
        } finally {
            // The finally block closes the cursor even if building an entity throws.
            cursor.close()
        }

        return calendarList
    }

    /**
     * startDate and endDate go straight to Instances.query, which takes them as epoch
     * milliseconds, while the returned entities hold epoch seconds.
     */
    override fun getEventInstances(
        startDate: Long,
        endDate: Long
    ): List<CalendarEventInstanceEntity> {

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
            CalendarContract.Events.ACCESS_LEVEL,
            CalendarContract.Events.AVAILABILITY
        )

        // Instances.query expands recurring events, so one event can give several rows that share
        // an EVENT_ID but differ in _ID and BEGIN.
        val cursor = CalendarContract.Instances
            .query(context.contentResolver, projection, startDate, endDate)

        if (cursor == null) {
            return emptyList()
        }

        val instances = ArrayList<CalendarEventInstanceEntity>()
        var id: Long
        var eventId: Long
        var calendarId: Long
        var title: String
        var beginTime: Long
        var endTime: Long
        var startStamp: Long
        var endStamp: Long
        var startMinute: Long
        var endMinute: Long
        var color: String?
        var availability: Int?
        var accessLevel: Int?

        val offset = ZoneOffset.from(ZonedDateTime.now())

        if (cursor.moveToFirst()) {
            do {
                // The try sits inside the loop, so one bad row, such as one with an unknown
                // time-zone id or an unreadable column, is logged and skipped while the remaining
                // rows are still read.
                try {
                    id = cursor.getLong(0)
                    eventId = cursor.getLong(1)
                    calendarId = cursor.getLong(2)
                    title = cursor.getStringOrNull(3) ?: ""

                    beginTime = cursor.getLong(4)
                    endTime = cursor.getLong(5)

                    // BEGIN and END are in milliseconds, and integer division truncates them to
                    // seconds; for example, 90_061_500 ms gives 90_061 s.
                    startStamp = beginTime / 1000
                    endStamp = endTime / 1000

                    startMinute = cursor.getInt(7).toLong()
                    endMinute = cursor.getInt(8).toLong()

                    // An instance running from minute 0 to minute 1440 (24 × 60) is treated as
                    // whole-day. Its stored start and end move to midnight of the date each
                    // instant falls on in the event's time zone, which defaults to UTC. An invalid
                    // zone id throws DateTimeException, and the row is dropped.
                    if (startMinute == 0L && endMinute == 1440L) {
                        val tz = ZoneId.of(cursor.getStringOrNull(9) ?: "UTC")
                        val startDate = zonedDateTimeOf(startStamp, tz)
                        val endDate = zonedDateTimeOf(endStamp, tz)

                        startStamp = startDate.toLocalDate().toZonedDateTime(LocalTime.MIDNIGHT)
                            .toEpochSecond()
                        endStamp = endDate.toLocalDate().toZonedDateTime(LocalTime.MIDNIGHT)
                            .toEpochSecond()
                    }

                    // The colour is formatted the same way as calendar colours in getAccounts, and
                    // null stays null.
                    color = cursor.getIntOrNull(6)?.let(::toHexString)

                    accessLevel = cursor.getIntOrNull(10)

                    availability = cursor.getIntOrNull(11)

                    // startTime and endTime may be the whole-day midnights, while the actual times
                    // always keep the provider's own instants in seconds.
                    val instance = CalendarEventInstanceEntity(
                        id = id,
                        calendarId = calendarId,
                        eventId = eventId,
                        title = title,
                        description = "",
                        startTime = startStamp,
                        endTime = endStamp,
                        actualStartTime = beginTime / 1000,
                        actualEndTime = endTime / 1000,
                        color = color,
                        availability = availability,
                        access = accessLevel
                    )

                    // Non-private instances with an empty title are skipped and reported.
                    if (instance.title.isEmpty()  && !instance.isPrivate()) {
                        // The skipped instance goes to the debug log, and the logger receives both
                        // an error message and an exception.
                        d { "instance is skipped: $instance" }
                        logger.logError("Calendar event instance title is empty")
                        logger.logException(RuntimeException("Calendar event instance title is empty"))
                    } else {
                        instances.add(instance)
                    }
                } catch (ex: DateTimeException) {
                    logger.logException(ex)
                } catch (ex: IllegalStateException) {
                    logger.logException(ex)
                }
            } while (cursor.moveToNext())
        }
        // The cursor is closed only after the loop has read every row.
        cursor.close()

        return instances
    }
}
