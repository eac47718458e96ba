/*
 * Parses free text against a reference date and returns at most one date and one time, along with
 * the character ranges they came from. Regexes are built lazily from the locale's `LocaleTokens`.
 * `resolve` runs every date parser, including the three that subclasses must supply, and takes the
 * first time parser that matches. It then reconciles overlapping matches, so one stretch of text
 * is never read as both a date and a time. The helpers for month lookup, year rollover, weekday
 * stepping and 12-hour conversion are protected so that subclass parsers can reuse them.
 */
package com.obnelor.reflog.domain.nlp.datetime

import app.dateparse.locales.LocaleTokens
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.Month
import org.threeten.bp.temporal.TemporalAdjusters

/**
 * Base date/time parser that uses [LocaleTokens] for its locale-specific keywords.
 */
abstract class BaseDateTimeParser(
    protected val tokens: LocaleTokens
) {
    /**
     * Case-insensitive matching applies to every pattern built from tokens, so locale words match
     * in any letter case.
     */
    protected val options = setOf(RegexOption.IGNORE_CASE)

    // --- Lazy alternation-based patterns built from tokens ---

    private val relativeDayRegex: Regex by lazy { buildRelativeDayPattern() }
    /**
     * Each pattern is built once per instance, on the first parse, because building it means
     * joining and escaping every token.
     */
    private val monthDayRegex: Regex by lazy { buildMonthDayPattern() }
    private val dayMonthRegex: Regex by lazy { buildDayMonthPattern() }

    /**
     * `parseRelativeDay` and `parseMonthDay` read their regex through these open getters, so a
     * subclass can override a getter to change what those parsers match.
     */
    protected open fun getRelativeDayPattern(): Regex = relativeDayRegex
    protected open fun getMonthDayPattern(): Regex = monthDayRegex

    protected fun getDayMonthPattern(): Regex = dayMonthRegex

    private fun buildRelativeDayPattern(): Regex {
        // Today, tomorrow and yesterday words share one capture group, and `parseRelativeDay`
        // later decides which list the matched word came from.
        val all = tokens.today + tokens.tomorrow + tokens.yesterday
        val alt = all.joinToString("|") { Regex.escape(it) }
        // The `(?!\S)` lookahead requires whitespace or the end of text after the word, so
        // "today," with a trailing comma does not match.
        return Regex("($alt)(?!\\S)", options)
    }

    private fun buildMonthDayPattern(): Regex {
        // The groups are 1 = month name, 2 = day and 3 = an optional four-digit year; with suffix
        // "th", "March 5th, 2025" gives March, 5 and 2025.
        val monthAlt = tokens.monthNames.values.flatten().joinToString("|") { Regex.escape(it) }
        // With no ordinal suffixes the day digits must be followed directly by the optional year
        // or a word boundary.
        val suffixes = if (tokens.ordinalSuffixes.isNotEmpty()) {
            "(?:" + tokens.ordinalSuffixes.joinToString("|") { Regex.escape(it) } + ")?"
        } else ""
        return Regex("($monthAlt)\\s+(\\d{1,2})${suffixes}(?:,?\\s*(\\d{4}))?(?!\\S)", options)
    }

    private fun buildDayMonthPattern(): Regex {
        // Longer month names are tried first, so a full name is not cut short by a shorter
        // alternative that is its prefix.
        val monthAlt = tokens.monthNames.values.flatten()
            .sortedByDescending { it.length }
            .joinToString("|") { Regex.escape(it) }
        // Same groups as the month-day form but reversed: 1 = day, 2 = month, 3 = optional year,
        // as in "5 March 2025".
        return Regex("(\\d{1,2})\\s+($monthAlt)(?:,?\\s*(\\d{4}))?(?!\\S)", options)
    }

    private val prefixWords: List<String> by lazy {
        // A phrase "P X" with P in `atPreposition` yields "X"; `buildPrefix` then refuses a
        // preposition that directly follows "X ".
        tokens.inPrefix.mapNotNull { prefix ->
            val parts = prefix.trim().split(" ")
            if (parts.size >= 2 && tokens.atPreposition.any { it.equals(parts.first(), true) }) {
                parts.drop(1).joinToString(" ")
            } else null
        }
    }

    // --- Public API ---

    fun parse(text: String, referenceDate: LocalDate): DateTimeParseResult<LocalDate, LocalTime>? {
        return resolve(text, referenceDate)
    }

    private fun resolve(text: String, referenceDate: LocalDate): DateTimeParseResult<LocalDate, LocalTime>? {
        // Each date parser looks at the whole text and returns at most its first match, so there
        // can be up to six candidates.
        val dateCandidates = dateParsers.mapNotNull { it(text, referenceDate) }
        val time = parseTime(text)
        if (dateCandidates.isEmpty() && time == null) return null
        // Date candidates whose span overlaps the time match are dropped so the time keeps those
        // characters.
        val filteredDate = dateCandidates.filter { candidate ->
            time == null || !overlaps(candidate.second.range, time.second.range)
        }
        // The earliest-starting candidate wins; if every candidate overlapped the time, the
        // earliest of all of them is used instead.
        val bestDate = filteredDate.minByOrNull { it.second.range.first }
            ?: dateCandidates.minByOrNull { it.second.range.first }
        val preferTime = bestDate != null && time != null &&
            overlaps(bestDate.second.range, time.second.range)
        // With an overlap left, the longer span wins and a tie goes to the date; a date over 0..4
        // (5 chars) against a time over 3..9 (7 chars) keeps only the time.
        val (finalDate, finalTime) = if (preferTime) {
            val dateLen = bestDate!!.second.range.count()
            val timeLen = time!!.second.range.count()
            if (dateLen >= timeLen) Pair(bestDate, null) else Pair(null, time)
        } else {
            Pair(bestDate, time)
        }
        // A time with no date gets the reference date, but `dateSpan` stays null because no text
        // produced that date.
        val date = finalDate?.first ?: (if (finalTime != null) referenceDate else null)
        val t = finalTime?.first
        val dateSpan = finalDate?.second?.range
        val timeSpan = finalTime?.second?.range
        return DateTimeParseResult(date = date, time = t, dateSpan = dateSpan, timeSpan = timeSpan)
    }

    // --- Abstract parsers ---

    protected abstract fun parseThisDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>?
    protected abstract fun parseNextWeekOrDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>?
    protected abstract fun parseInNDays(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>?

    // --- Shared date parsers ---

    protected open fun parseMonthDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val match = getMonthDayPattern().find(text) ?: return null
        val month = findMonth(match.groupValues[1]) ?: return null
        val day = match.groupValues[2].toIntOrNull() ?: return null
        // Without a written year, `yearForMonth` picks this year or the next one.
        val year = match.groupValues[3].toIntOrNull() ?: yearForMonth(month, day, ref)
        // Impossible dates such as April 31 make the parser return null rather than throw.
        val date = toDate(year, month.value, day) ?: return null
        return Pair(date, match)
    }

    protected fun parseDayMonth(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val match = getDayMonthPattern().find(text) ?: return null
        val day = match.groupValues[1].toIntOrNull() ?: return null
        val month = findMonth(match.groupValues[2]) ?: return null
        val year = match.groupValues[3].toIntOrNull() ?: yearForMonth(month, day, ref)
        val date = toDate(year, month.value, day) ?: return null
        return Pair(date, match)
    }

    protected fun parseRelativeDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val match = getRelativeDayPattern().find(text) ?: return null
        val word = match.groupValues[1]
        // The word is checked against today, then tomorrow, then yesterday, so a word listed in
        // more than one of these resolves to the first list that contains it.
        val date = when {
            tokens.today.any { it.equals(word, true) } -> ref
            tokens.tomorrow.any { it.equals(word, true) } -> ref.plusDays(1)
            tokens.yesterday.any { it.equals(word, true) } -> ref.minusDays(1)
            else -> return null
        }
        return Pair(date, match)
    }

    // --- Shared time parsers ---

    protected fun getTime24Pattern(): Regex = time24Regex
    protected fun getTimeAmPmPattern(): Regex = timeAmPmRegex
    protected fun getHourOnlyPattern(): Regex = hourOnlyRegex

    private val timeAmPmRegex: Regex by lazy { buildTimeAmPmPattern() }
    private val time24Regex: Regex by lazy { buildTime24Pattern() }
    private val hourOnlyRegex: Regex by lazy { buildHourOnlyPattern() }

    private fun buildPrefix(required: Boolean): String {
        val preps = tokens.atPreposition.filter { it.isNotBlank() }
        if (preps.isEmpty()) return ""
        val prefixLookbehind = prefixWords.joinToString("") { word ->
            "(?<!${Regex.escape(word)}\\s)"
        }
        // `(?<!\S)` forces the preposition to start a word, and the prefix lookbehinds reject it
        // when one of the `prefixWords` plus a space comes just before it.
        val core = "(?<!\\S)$prefixLookbehind(?:${preps.joinToString("|") { Regex.escape(it) }})\\s+"
        // When the prefix is optional and fails, the regex still matches the bare time, and the
        // match range then leaves out the preposition.
        return if (required) core else "(?:$core)?"
    }

    private fun buildTime24Pattern(): Regex {
        val prefix = buildPrefix(false)
        // Hour and minute must each be exactly two digits, so "9:30" does not match here; the
        // prefix groups are non-capturing, so the group numbers stay fixed.
        return Regex("${prefix}(\\d{2}):(\\d{2})(?!\\S)", options)
    }

    private fun buildTimeAmPmPattern(): Regex {
        val prefix = buildPrefix(false)
        val amAlt = tokens.amTokens.joinToString("|") { Regex.escape(it) }
        val pmAlt = tokens.pmTokens.joinToString("|") { Regex.escape(it) }
        // The groups are 1 = hour, 2 = optional minutes and 3 = the am/pm word; `\s*` accepts both
        // "5pm" and "5 pm".
        return Regex("${prefix}(\\d{1,2})(?::(\\d{2}))?\\s*($amAlt|$pmAlt)(?!\\S)", options)
    }

    private fun buildHourOnlyPattern(): Regex {
        val preps = tokens.atPreposition.filter { it.isNotBlank() }
        return if (preps.isEmpty()) {
            // The lookahead forbids the very "x" that must follow, so no input matches and
            // hour-only parsing is disabled when there are no prepositions.
            Regex("(?!x)x") // never matches
        } else {
            val prefix = buildPrefix(true)
            // The prefix is required here, so a lone number is never read as an hour.
            Regex("${prefix}(\\d{1,2})(?!\\S)", options)
        }
    }

    protected fun parseTime24H(text: String): Pair<LocalTime, MatchResult>? {
        val match = getTime24Pattern().find(text) ?: return null
        val hour = match.groupValues[1].toIntOrNull() ?: return null
        val minute = match.groupValues[2].toIntOrNull() ?: return null
        if (hour > 23 || minute > 59) return null
        return Pair(LocalTime.of(hour, minute), match)
    }

    protected fun parseTimeAmPm(text: String): Pair<LocalTime, MatchResult>? {
        val match = getTimeAmPmPattern().find(text) ?: return null
        val word = match.groupValues[3]
        val isAm = tokens.amTokens.any { it.equals(word, true) }
        val isPm = tokens.pmTokens.any { it.equals(word, true) }
        if (!isAm && !isPm) return null
        // Handle bare clock token — treat as 24H
        if (tokens.clockToken.isNotEmpty() && tokens.clockToken.equals(word, true)) {
            val hour = match.groupValues[1].toIntOrNull() ?: return null
            val minute = match.groupValues[2].toIntOrNull() ?: 0
            if (hour > 23 || minute > 59) return null
            return Pair(LocalTime.of(hour, minute), match)
        }
        // Passing the literal "am" or "pm" keeps `toTime` independent of the locale's own words.
        val time = toTime(match.groupValues[1], match.groupValues[2], if (isAm) "am" else "pm") ?: return null
        return Pair(time, match)
    }

    protected fun parseTimeHourOnly(text: String): Pair<LocalTime, MatchResult>? {
        val match = getHourOnlyPattern().find(text) ?: return null
        val hour = match.groupValues[1].toIntOrNull() ?: return null
        // A bare hour gets no am/pm adjustment, so "at 7" gives 07:00.
        if (hour > 23) return null
        return Pair(LocalTime.of(hour, 0), match)
    }

    // --- Helpers ---

    protected fun findMonth(token: String): Month? {
        // Months are checked in map iteration order, and the first month listing the name wins.
        for ((month, names) in tokens.monthNames) {
            if (names.any { it.equals(token, true) }) return month
        }
        return null
    }

    protected fun matchUnitWord(token: String): DayOfWeek? {
        for ((day, names) in tokens.dayNames) {
            if (names.any { it.equals(token, true) }) return day
        }
        return null
    }

    protected fun toDate(year: Int, month: Int, day: Int): LocalDate? {
        return try {
            // `LocalDate.of` throws for invalid fields, such as (2023, 2, 29), and that becomes
            // null here.
            LocalDate.of(year, month, day)
        } catch (_: Exception) {
            null
        }
    }

    protected fun yearForMonth(month: Month, day: Int, ref: LocalDate): Int {
        val candidate = toDate(ref.year, month.value, day)
        // With ref 2024-06-10, March 5 has already passed, giving 2025, while June 10 itself gives
        // 2024; Feb 29 with ref year 2023 is invalid that year, giving 2024.
        return if (candidate == null || candidate.isBefore(ref)) ref.year + 1 else ref.year
    }

    protected fun addUnit(token: String, ref: LocalDate): LocalDate? {
        val day = matchUnitWord(token) ?: return null
        // `next` is strictly after the reference, so Monday on a Monday gives the following
        // Monday, seven days later.
        return ref.with(TemporalAdjusters.next(day))
    }

    protected fun subtractUnit(token: String, ref: LocalDate): LocalDate? {
        val day = matchUnitWord(token) ?: return null
        // `nextOrSame` returns the reference date itself when it already falls on that weekday.
        return ref.with(TemporalAdjusters.nextOrSame(day))
    }

    protected fun toTime(hourStr: String, minuteStr: String, amPm: String): LocalTime? {
        var hour = hourStr.toIntOrNull() ?: return null
        val minute = minuteStr.toIntOrNull() ?: 0
        // 12am becomes 0, 12pm stays 12 and 3pm becomes 15; 13pm becomes 25 and fails the range
        // check.
        when (amPm.lowercase()) {
            "am" -> if (hour == 12) hour = 0
            "pm" -> if (hour != 12) hour += 12
        }
        if (hour > 23 || minute > 59) return null
        return LocalTime.of(hour, minute)
    }

    /**
     * Ranges are inclusive at both ends, so 0..4 and 4..6 overlap at index 4.
     */
    private fun overlaps(a: IntRange, b: IntRange): Boolean =
        a.first <= b.last && b.first <= a.last

    // --- Parser dispatch ---

    private val dateParsers = listOf(
        ::parseRelativeDay,
        ::parseNextWeekOrDay,
        ::parseInNDays,
        ::parseThisDay,
        ::parseMonthDay,
        ::parseDayMonth
    )

    /**
     * Am/pm is tried before 24-hour because the 24-hour pattern also matches "10:30" inside "10:30
     * pm", which would lose the pm.
     */
    private val timeParsers = listOf(
        ::parseTimeAmPm,
        ::parseTime24H,
        ::parseTimeHourOnly
    )

    private fun parseTime(text: String): Pair<LocalTime, MatchResult>? {
        // The first parser that returns a match wins, and the rest are not tried.
        for (parser in timeParsers) {
            parser(text)?.let { return it }
        }
        return null
    }

    companion object
}
