package time.util

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/*
 * Extension forms of DateUtils and EpochConverter. As there, a difference a.xBetween(b) is a minus
 * b, and a missing zone is the device zone.
 */

fun Long.toZonedDateTime(zone: ZoneId = ZoneId.systemDefault()): ZonedDateTime = Instant.ofEpochSecond(this).atZone(zone)

fun zonedDateTimeOf(epochSeconds: Long, zone: ZoneId): ZonedDateTime = epochSeconds.toZonedDateTime(zone)

fun LocalDate.toZonedDateTime(time: LocalTime): ZonedDateTime = DateUtils.toZonedDateTime(this, time)

fun LocalDate.zonedAt(time: LocalTime): ZonedDateTime = toZonedDateTime(time)

fun LocalDateTime.toZonedDateTime(): ZonedDateTime = atZone(ZoneId.systemDefault())

fun LocalDateTime.toZoned(): ZonedDateTime = toZonedDateTime()

fun LocalDate.startOfDay(): LocalDateTime = atStartOfDay()

fun LocalDate.startOfWeek(weekStart: DayOfWeek): LocalDate = DateUtils.startOfWeek(this, weekStart)

@JvmName("startOfWeekOf")
fun startOfWeek(date: LocalDate, weekStart: DayOfWeek): LocalDate = DateUtils.startOfWeek(date, weekStart)

fun LocalDate.startOfMonth(): LocalDate = DateUtils.startOfMonth(this)

fun LocalDate.startOfYear(): LocalDate = withDayOfYear(1)

fun LocalDate.daysBetween(other: LocalDate): Long = DateUtils.daysBetween(this, other)

@JvmName("daysBetweenOf")
fun daysBetween(date: LocalDate, other: LocalDate): Long = DateUtils.daysBetween(date, other)

fun LocalDate.weeksBetween(other: LocalDate): Long = ChronoUnit.WEEKS.between(other, this)

fun LocalDate.monthsBetween(other: LocalDate): Long = ChronoUnit.MONTHS.between(other, this)

fun LocalDate.yearsBetween(other: LocalDate): Long = ChronoUnit.YEARS.between(other, this)

/** A key unique to the date: its epoch day. */
fun LocalDate.dateKey(): Long = toEpochDay()

/** A note's time of day is kept to the minute. */
fun toNoteTime(time: LocalTime): LocalTime = time.truncatedTo(ChronoUnit.MINUTES)
