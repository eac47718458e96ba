package com.obnelor.reflog.domain.nlp.datetime

import java.time.LocalDate
import java.time.LocalTime
import rj.l_2

/**
 * Date and time may each be null, independently of the other.
 */
data class DateTimeParseResult(
    val date: LocalDate?,
    val time: LocalTime?,
    val dateSpan: l_2?,
    val timeSpan: l_2?
)
