package dates

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** A short day and month for stats labels, such as "5 Mar" (the month's short name in [locale]). */
fun formatDayMonth(date: LocalDate, locale: Locale): String =
    date.format(DateTimeFormatter.ofPattern("d MMM", locale))

/** The day of the month alone, for the ticks of a day axis. */
fun formatDayLabel(date: LocalDate, locale: Locale): String =
    date.format(DateTimeFormatter.ofPattern("d", locale))
