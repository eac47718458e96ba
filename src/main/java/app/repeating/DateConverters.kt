package app.repeating

import androidx.room.TypeConverter
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Stores RepeatingTask2.startDate as its epoch day.
 */
class LocalDateConverter {
    @TypeConverter
    fun toEpochDay(date: LocalDate?): Long? = date?.toEpochDay()

    @TypeConverter
    fun fromEpochDay(day: Long?): LocalDate? = day?.let { LocalDate.ofEpochDay(it) }
}

/**
 * Stores RepeatingTask2.endTimestamp as epoch seconds, read back in the system zone.
 */
class ZonedDateTimeConverter {
    @TypeConverter
    fun toEpochSecond(time: ZonedDateTime?): Long? = time?.toEpochSecond()

    @TypeConverter
    fun fromEpochSecond(seconds: Long?): ZonedDateTime? = seconds?.let { Instant.ofEpochSecond(it).atZone(ZoneId.systemDefault()) }
}
