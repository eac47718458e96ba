/*
 * Provides day-difference checks and span rounding for timeline labels, plus a guard that logs an
 * analytics event only once. shownKeys lives in this object, so trackOnce removes duplicates for
 * the whole process lifetime rather than per screen.
 */
package com.obnelor.reflog.features.timeline

import analytics.Analytics
import app.logging.Event as AnalyticsEvent
import time.util.DateUtils as DayCounter
import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

object TimelineDates {

    enum class DateSpanUnit {
        WEEK, MONTH, YEAR
    }

    private val shownKeys = LinkedHashSet<String>()

    fun isNearDate(date: LocalDate, today: LocalDate = LocalDate.now()): Boolean {
        val days = DayCounter.daysBetween(date, today)
        // This is true for day differences from -1 through 2, as counted by
        // DayCounter.daysBetween.
        return days >= -1 && days < 3
    }

    fun isWeeklyRepeat(date: LocalDate, today: LocalDate = LocalDate.now()): Boolean {
        val days = DayCounter.daysBetween(date, today)
        return days != 0L && days % 7 == 0L
    }

    /**
     * For example, 3 days gives (WEEK, 1) through max, 45 days gives 45/30.44, which rounds to
     * (MONTH, 1), and 400 days gives (YEAR, 1).
     */
    fun toRelativeSpan(days: Long): Pair<DateSpanUnit, Int> {
        val d = abs(days)

        return when {
            d <= 28 -> {
                val weeks = max(1, (d / 7).toInt())
                DateSpanUnit.WEEK to weeks
            }

            else -> {
                val months = max(1, (d / 30.44).roundToInt())
                if (d < 365 && months < 12) {
                    DateSpanUnit.MONTH to months
                } else {
                    val years = max(1, (d / 365).toInt())
                    DateSpanUnit.YEAR to years
                }
            }
        }
    }

    fun trackOnce(key: String, event: () -> AnalyticsEvent) {
        // add returns false for a key already seen, so the event is built and logged only the
        // first time.
        if (shownKeys.add(key)) {
            Analytics.log(event())
        }
    }

}
