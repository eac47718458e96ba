/*
 * Decides from start and end times whether an event is all-day.
 */
package app.calendar

import xk.h_2

fun CalendarEventInstance.isAllDay(): Boolean {
    return startTime == h_2.E &&
            (endTime == h_2.E ||
                    endTime in h_2.E(23, 58, 0)..h_2.E(23, 59, 59))
}
