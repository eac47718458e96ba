/*
 * Represents a due date with an optional time, pairing the f_2 date and h_2 time with a t_2
 * timestamp that alone drives ordering. The factories build instances from epoch days, time values
 * or epoch milliseconds, and return null when the date source is missing. The with* copies rebuild
 * through of, which always sets floating to false.
 */
package app.due

import java.util.Comparator
import app.time.EpochDates
import xk.f_2
import xk.h_2
import xk.q_2
import xk.t_2

data class DueTimestamp(val date: f_2, val time: h_2?, val timestamp: t_2, val floating: Boolean) : Comparable<DueTimestamp> {

    /**
     * Orders by timestamp only, while data-class equality also compares date, time and floating,
     * so a result of 0 need not mean the two are equal.
     */
    override fun compareTo(other: DueTimestamp): Int {
        return timestamp.o(other.timestamp)
    }

    fun plusDays(days: Long): DueTimestamp? {
        return withDate(date.Y(days))
    }

    /**
     * Floating instances are rebuilt from the timestamp's t and v parts through of, and either
     * path returns a non-floating copy.
     */
    fun withTimestamp(timestamp: t_2): DueTimestamp? {
        if (floating) {
            return DueTimestamp.of(timestamp.t(), timestamp.v())
        }

        return fromTimestamp(timestamp)
    }

    fun withDate(date: f_2?): DueTimestamp? {
        return DueTimestamp.of(date, time)
    }

    fun withTime(time: h_2?): DueTimestamp? {
        return DueTimestamp.of(date, time)
    }

    companion object {

        val ASCENDING: Comparator<DueTimestamp> = Comparator { a: DueTimestamp?, b: DueTimestamp? -> compareAscending(a, b) }

        // Null entries are sorted after all non-null entries.
        private fun compareAscending(a: DueTimestamp?, b: DueTimestamp?): Int {
            if (a == null && b == null) {
                return 0
            } else if (a == null) {
                return 1
            } else if (b == null) {
                return -1
            }

            return a.timestamp.o(b.timestamp)
        }

        // Null entries are sorted after all non-null entries.
        private fun compareDescending(a: DueTimestamp?, b: DueTimestamp?): Int {
            if (a == null && b == null) {
                return 0
            } else if (a == null) {
                return 1
            } else if (b == null) {
                return -1
            }

            // The swapped operands flip only the non-null order, so nulls still come last.
            return b.timestamp.o(a.timestamp)
        }

        val DESCENDING: Comparator<DueTimestamp> = Comparator { a: DueTimestamp?, b: DueTimestamp? -> compareDescending(a, b) }

        fun fromEpochDay(epochDay: Long?, timeValue: Int?): DueTimestamp? {
            // Without an epoch day there is nothing to build, whatever timeValue holds.
            if (epochDay == null) {
                return null
            }

            val time = if (timeValue != null) h_2.H(timeValue) else null
            return DueTimestamp.of(f_2.V(epochDay), time)
        }

        fun fromOptional(epochDay: Long?, timeValue: Int?, epochMillis: Long?, floating: Boolean): DueTimestamp? {
            // Example: epochDay null, timeValue null and epochMillis 1000 take this branch.
            if (timeValue == null && epochDay == null && epochMillis != null) {
                return fromEpochMillis(epochMillis)
            }

            // A non-floating time uses the millis even when epochDay is set, and a null
            // epochMillis then gives null.
            if (timeValue != null && !floating) {
                return fromEpochMillis(epochMillis)
            }

            return fromEpochDay(epochDay, timeValue)
        }

        fun of(date: f_2?, time: h_2?): DueTimestamp? {
            if (date == null) {
                return null
            }

            // A null time still yields a timestamp through h_2.D(0, 0), but the stored time stays
            // null, so a date-only value can still be told apart.
            val timestamp = t_2.K(date, time ?: h_2.D(0, 0), q_2.t())
            return DueTimestamp(date, time, timestamp, false)
        }

        fun fromEpochMillis(epochMillis: Long?): DueTimestamp? {
            return fromTimestamp(if (epochMillis != null) EpochDates.toDateTime(epochMillis) else null)
        }

        fun fromTimestamp(timestamp: t_2?): DueTimestamp? {
            if (timestamp != null) {
                val localDate: f_2 = timestamp.t()
                val localTime = timestamp.v()
                return DueTimestamp(localDate, localTime, timestamp, false)
            }

            return null
        }
    }
}
