package app.datetime.locale

import java.time.DayOfWeek
import java.time.Month

/**
 * The words, units and patterns one language uses for dates, times, durations and reminders.
 * The locale classes of this package build one each, passing the values in this order.
 */
data class LocaleTokens(
    val todayList: List<String>,
    val tomorrow: List<String>,
    val yesterday: List<String>,
    val thisWeek: List<String>,
    val nextWeek: List<String>,
    val inPrefix: List<String>,
    val dayNames: Map<DayOfWeek, List<String>>,
    val monthNames: Map<Month, List<String>>,
    val atPrepositionList: List<String>,
    val amTokens: List<String>,
    val pmTokens: List<String>,
    val dayWord: List<String>,
    val weekWord: List<String>,
    val durationPrefix: String,
    val reminderPattern: String,
    val minuteUnit: String,
    val hourUnit: String,
    val dayUnit: String,
    val beforeToken: String,
    val minuteBeforeToken: String,
    val ordinalSuffixes: List<String>,
    val dateSeparators: List<Char>,
    val timeSeparators: List<Char>,
    val clockToken: String,
    val dayOfMonthSuffix: String,
    val localeCode: String,
    val displayName: String
)
