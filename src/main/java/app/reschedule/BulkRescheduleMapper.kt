package app.reschedule

import due.DueTimestamp

fun BulkRescheduleOptions.applyReschedule(date: DueTimestamp?): DueTimestamp? {
    return if (isSameDate) {
        // An undated item also receives newDate here.
        // A chosen newTime replaces the time of day.
        if (newTime != null) DueTimestamp.of(newDate, newTime) else
        if (date != null) date.withDate(newDate) else DueTimestamp.of(newDate, null)
    } else {
        // Undated items stay null when shifting by days.
        date?.plusDays(dateDiff.toLong())
    }
}
