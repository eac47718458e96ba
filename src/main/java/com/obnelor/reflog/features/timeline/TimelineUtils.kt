package com.obnelor.reflog.features.timeline

import analytics.Analytics
import time.util.DateUtils
import app.logging.Event as AnalyticsEvent
import java.time.LocalDate
import kotlin.math.roundToInt

object TimelineUtils {

    /**
     * Lives as long as the process, so showOnce tracks each key once per app run, not once per
     * install.
     */
    private val seenKeys = mutableSetOf<String>()

    fun isRecent(date: LocalDate, today: LocalDate = LocalDate.now()): Boolean {
        val diff = DateUtils.daysBetween(date, today)
        return diff in -1..2
    }

    /**
     * Returns true on multiples of 7 days (e.g. 1 week, 2 weeks, etc), excluding today
     */
    fun isWeekMultiple(date: LocalDate, today: LocalDate = LocalDate.now()): Boolean {
        val diff = DateUtils.daysBetween(date, today)
        return diff != 0L && diff % 7 == 0L
    }

    // Weeks up to 28 days, months below a year, years beyond that.
    fun toDurationSpan(days: Long): Pair<TimeSpanUnit, Int> {
        // Negative spans are sized by magnitude.
        val num = Math.abs(days)
        val weeks = Math.max(1, (num / 7).toInt())
        // Example: 351 days gives 11.53, which rounds to 12 months, so 351 days reports 1 year
        // before reaching 365.
        val months = Math.max(1, (num.toDouble() / 30.44).roundToInt())

        return if (num <= 28) {
            Pair(TimeSpanUnit.WEEK, weeks)

        } else if (num >= 365 || months >= 12) {
            Pair(TimeSpanUnit.YEAR, Math.max(1, (num / 365).toInt()))

        } else {
            Pair(TimeSpanUnit.MONTH, months)
        }
    }

    // Tracks the event only the first time the key is seen.
    fun showOnce(key: String, event: () -> AnalyticsEvent) {
        if (seenKeys.add(key)) {
            Analytics.track(event())
        }
    }

    enum class TimeSpanUnit {
        WEEK,
        MONTH,
        YEAR
    }
}
