package time.util

import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Turns stored epoch seconds into zoned date-times (in the device zone unless a zone is given)
 * and back, and moves a date-time to another time of day.
 */
object EpochConverter {

    @JvmStatic
    fun toDateTime(epochSeconds: Long, zone: ZoneId): ZonedDateTime = Instant.ofEpochSecond(epochSeconds).atZone(zone)

    @JvmStatic
    fun toZonedDateTime(epochSeconds: Long): ZonedDateTime = toDateTime(epochSeconds, ZoneId.systemDefault())

    @JvmStatic
    fun toZoned(epochSeconds: Long): ZonedDateTime = toZonedDateTime(epochSeconds)

    @JvmStatic
    fun fromEpochSeconds(epochSeconds: Long): ZonedDateTime = toZonedDateTime(epochSeconds)

    @JvmStatic
    fun fromEpochSeconds(epochSeconds: Int): ZonedDateTime = toZonedDateTime(epochSeconds.toLong())

    @JvmStatic
    fun toEpochSeconds(time: ZonedDateTime): Int = time.toEpochSecond().toInt()

    /** Seconds past midnight of the date-time's local time. */
    @JvmStatic
    fun secondOfDay(time: ZonedDateTime): Int = time.toLocalTime().toSecondOfDay()

    /** The same date and zone at timeOfDay. */
    @JvmStatic
    fun withTimeOfDay(time: ZonedDateTime, timeOfDay: LocalTime): ZonedDateTime = time.with(timeOfDay)

    @JvmStatic
    fun atTime(time: ZonedDateTime, timeOfDay: LocalTime): ZonedDateTime = withTimeOfDay(time, timeOfDay)
}
