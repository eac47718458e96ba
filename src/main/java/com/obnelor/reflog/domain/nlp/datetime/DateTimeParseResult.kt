package com.obnelor.reflog.domain.nlp.datetime

/**
 * Date and time may each be null, independently of the other. D and T are the date and time types
 * of the parser that made it (java.time for DateTimeParser, threetenbp for BaseDateTimeParser).
 */
data class DateTimeParseResult<D, T>(
    val date: D?,
    val time: T?,
    val dateSpan: IntRange?,
    val timeSpan: IntRange?
)
