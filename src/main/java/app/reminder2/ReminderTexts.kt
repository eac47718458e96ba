package app.reminder2

import java.time.LocalDate
import java.time.LocalTime

/**
 * The words and formats that reminder notification texts are built from.
 */
internal interface ReminderTexts {
    val tomorrowLabel: String
    val allDayLabel: String

    fun formatWhen(whenText: String): String
    fun formatDayAtTime(day: String, time: String): String
    fun formatTime(time: LocalTime): String
    fun formatDate(date: LocalDate): String
}
