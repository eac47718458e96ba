/*
 * Timeline date helpers: the device's 24-hour setting, time text from DateFormatter, and each day
 * of a date range.
 */
package com.obnelor.reflog.features.timeline

import android.content.Context
import android.text.format.DateFormat
import com.obnelor.reflog.utils.DateFormatter
import java.time.LocalDate
import java.time.temporal.TemporalAccessor

fun Context.isUse24HourFormat(): Boolean {
    return DateFormat.is24HourFormat(this)
}

fun formatDate(date: TemporalAccessor): String {
    val instance = DateFormatter.getInstance()
    return instance.formatTime(date)
}

/**
 * Seconds are dropped; only hour and minute carry over.
 */
fun formatDate(time: org.threeten.bp.LocalTime): String = formatDate(java.time.LocalTime.of(time.hour, time.minute))

fun ClosedRange<LocalDate>.dateRange(): List<LocalDate> {
    var currentDate = start
    val dateList = mutableListOf<LocalDate>()
    // Both ends count: 1..3 March gives three dates; a start after the end gives none.
    while (currentDate <= endInclusive) {
        dateList.add(currentDate)
        currentDate = currentDate.plusDays(1)
    }

    return dateList
}
