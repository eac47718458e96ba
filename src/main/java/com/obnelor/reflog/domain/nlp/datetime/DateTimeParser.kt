/*
 * Extracts one date and/or one time from free text, using locale word lists from LocaleTokens to
 * build case-insensitive regexes. parse runs every date parser over the whole text but uses only
 * the first time parser that matches. It then picks the date match that starts earliest and
 * settles any overlap between the date and time spans. The regexes are built lazily from tokens
 * and reused by every parse call. Subclasses supply three language-specific date parsers and may
 * replace some patterns. The result holds both values and the character ranges they were read
 * from.
 */
package com.obnelor.reflog.domain.nlp.datetime

import app.datetime.locale.LocaleTokens
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.Month
import java.time.temporal.TemporalAdjusters

/**
 * Subclasses implement parseNextWeekOrDay, parseInNDays and parseThisDay, and may override
 * monthDayPattern, relativeDayPattern and parseMonthDay; the protected helpers below are shared
 * with them.
 */
abstract class DateTimeParser(
    protected val tokens: LocaleTokens
) {

    protected val caseOptions = setOf(RegexOption.IGNORE_CASE)

    /**
     * Patterns are built on first access rather than during construction, so tokens and any
     * overriding subclass state are read only when parsing first needs them. This pattern matches
     * hours followed by an am or pm token, such as "6pm" or "6:30 pm".
     */
    protected val ordinalDatePattern: Regex by lazy { buildOrdinalDatePattern() }
    protected val hourWithPrefixPattern: Regex by lazy { buildHourPattern() }
    /**
     * Matches an hour, one separator character and exactly two minute digits, such as "15:30";
     * parseTime24H reads it as a 24-hour time.
     */
    protected val numericDatePattern: Regex by lazy { buildNumericDatePattern() }
    protected val dayMonthPattern: Regex by lazy { buildDayMonthPattern() }
    protected open val monthDayPattern: Regex by lazy { buildMonthDayPattern() }
    protected open val relativeDayPattern: Regex by lazy { buildRelativeDayPattern() }

    private val separatorClass: String by lazy { buildSeparatorClass() }
    private val strippedPhrases: List<String> by lazy { buildStrippedPhrases() }

    /**
     * Every date parser is run on the whole text; when two matches start at the same index,
     * minByOrNull keeps the one earlier in this list.
     */
    private val dateParsers: List<(String, LocalDate) -> Pair<LocalDate, MatchResult>?> = listOf(
        ::parseRelativeDay,    // "today", "tomorrow", "yesterday"
        ::parseNextWeekOrDay,  // language-specific
        ::parseInNDays,        // "in 3 days"
        ::parseThisDay,        // language-specific
        ::parseMonthDay,       // "June 6", "January 5th"
        ::parseDayMonth        // "6 June 2026", "05 January"
    )

    /**
     * Only the first time parser that returns a match is used, so an am/pm time wins over "15:30",
     * which wins over "at 6", wherever each sits in the text.
     */
    private val timeParsers: List<(String) -> Pair<LocalTime, MatchResult>?> = listOf(
        ::parseTimeAmPm,       // "6pm", "3pm"
        ::parseTime24H,        // "15:30", "00:00"
        ::parseTimeHourOnly    // "at 6", "by 6"
    )

    private fun buildSeparatorClass(): String {
        // Each separator is backslash-escaped and placed in one character class, so any single one
        // of them may sit between hour and minutes.
        return "[${tokens.timeSeparators.joinToString("") { "\\$it" }}]"
    }

    private fun buildNumericDatePattern(): Regex {
        val numericPrefix = buildPrefixPattern(mandatory = false)
        return Regex("$numericPrefix(\\d{1,2})$separatorClass(\\d{2})(?!\\S)", caseOptions)
    }

    private fun buildOrdinalDatePattern(): Regex {
        val ordinalPrefix = buildPrefixPattern(mandatory = false)
        // Group 1 is the hour, group 2 the optional minutes and group 3 the am or pm token; the
        // trailing (?!\S) used in every pattern makes a match end at whitespace or the end of
        // text.
        return Regex("$ordinalPrefix(\\d{1,2})(?:$separatorClass(\\d{2}))?\\s*(${tokens.amTokens.joinToString("|") { Regex.escape(it) }}|${tokens.pmTokens.joinToString("|") { Regex.escape(it) }})(?!\\S)", caseOptions)
    }

    private fun buildHourPattern(): Regex {
        val activePrepositions = tokens.atPrepositionList.filterNot { it.isBlank() }
        // With no usable preposition this regex can never match, since "x" cannot follow a
        // lookahead forbidding "x"; a bare number is then never read as an hour.
        if (activePrepositions.isEmpty()) return Regex("(?!x)x")
        val hourPrefix = buildPrefixPattern(mandatory = true)
        return Regex("$hourPrefix(\\d{1,2})(?!\\S)", caseOptions)
    }

    private fun buildDayMonthPattern(): Regex {
        // Names are sorted longest first, so a longer month name is tried before a shorter name
        // that is its prefix; the year is optional and may follow a comma.
        val months = tokens.monthNames.values.flatten().sortedByDescending { it.length }.map { Regex.escape(it) }.joinToString("|")
        return Regex("(\\d{1,2})\\s+($months)(?:,?\\s*(\\d{4}))?(?!\\S)", caseOptions)
    }

    private fun buildMonthDayPattern(): Regex {
        val months = tokens.monthNames.values.flatten().map { Regex.escape(it) }.joinToString("|")
        val ordinalSuffix = if (tokens.ordinalSuffixes.isNotEmpty()) {
            "(?:${tokens.ordinalSuffixes.map { Regex.escape(it) }.joinToString("|")})?"
        } else ""
        // The ordinal suffix is optional and not captured, so "January 5th" yields day 5 in group
        // 2 and any year in group 3.
        return Regex("($months)\\s+(\\d{1,2})${ordinalSuffix}(?:,?\\s*(\\d{4}))?(?!\\S)", caseOptions)
    }

    private fun buildRelativeDayPattern(): Regex {
        val allTokens = tokens.todayList + tokens.tomorrow + tokens.yesterday
        return Regex("(${allTokens.joinToString("|") { Regex.escape(it) }})(?!\\S)", caseOptions)
    }

    // "in" phrases whose last word is a preposition, without their first word; used as negative lookbehinds
    private fun buildStrippedPhrases(): List<String> {
        // A phrase of two or more words whose last word equals a preposition, ignoring case, is
        // kept without its first word; all other phrases are dropped.
        return tokens.inPrefix.mapNotNull { phrase ->
            val words = phrase.trim().split(" ")
            if (words.size >= 2 && tokens.atPrepositionList.any { it.equals(words.last(), ignoreCase = true) }) {
                words.drop(1).joinToString(" ")
            } else null
        }
    }

    /**
     * Builds a regex fragment that matches one of the non-blank prepositions followed by whitespace,
     * at a word start and not preceded by any of the stripped phrases.
     *
     * @param mandatory if true, a preposition is required; if false, it's optional.
     */
    private fun buildPrefixPattern(mandatory: Boolean): String {
        val activePrepositions = tokens.atPrepositionList.filterNot { it.isBlank() }
        if (activePrepositions.isEmpty()) return ""
        // Each stripped phrase becomes a negative lookbehind, so a preposition directly preceded
        // by that phrase and one whitespace character is not accepted as a prefix.
        val inPrefix = strippedPhrases.joinToString("") { "(?<!${Regex.escape(it)}\\s)" }
        // (?<!\S) forces the preposition to start at a word start.
        val contextWord = "(?<!\\S)" + inPrefix + "(?:" +
                activePrepositions.joinToString("|") { phrase -> Regex.escape(phrase) } +
                ")\\s+"
        // When optional, the whole prefix is one optional group, so "6pm" and "at 6pm" both match,
        // and the match range includes the preposition when it is present.
        return if (mandatory) "$contextWord" else "(?:$contextWord)?"
    }

    protected fun parseTime24H(text: String): Pair<LocalTime, MatchResult>? {
        val match = numericDatePattern.find(text) ?: return null
        val hour = match.groupValues[1].toIntOrNull() ?: return null
        val minute = match.groupValues[2].toIntOrNull() ?: return null
        // Values such as "24:00" or "9:75" are rejected rather than rolled over.
        if (hour > 23 || minute > 59) return null
        return LocalTime.of(hour, minute) to match
    }

    protected fun parseTimeAmPm(text: String): Pair<LocalTime, MatchResult>? {
        val match = ordinalDatePattern.find(text) ?: return null
        val marker = match.groupValues[3]
        val isAm = tokens.amTokens.any { it.equals(marker, ignoreCase = true) }
        val isPm = tokens.pmTokens.any { it.equals(marker, ignoreCase = true) }
        if (!isAm && !isPm) return null
        // A marker equal to clockToken marks a 24-hour time: the hour is taken as written, missing
        // minutes become 0, and no 12-hour shift applies.
        if (tokens.clockToken.isNotEmpty() && tokens.clockToken.equals(marker, ignoreCase = true)) {
            val hour = match.groupValues[1].toIntOrNull() ?: return null
            val minute = match.groupValues[2].toIntOrNull() ?: 0
            if (hour > 23 || minute > 59) return null
            return LocalTime.of(hour, minute) to match
        }
        // Any am or pm token is mapped to the literal "am" or "pm" that toLocalTime expects; for
        // example "6pm" gives 18:00 and "12am" gives 00:00.
        val marker2 = if (isAm) "am" else "pm"
        val time = toLocalTime(match.groupValues[1], match.groupValues[2], marker2) ?: return null
        return time to match
    }

    protected fun parseTimeHourOnly(text: String): Pair<LocalTime, MatchResult>? {
        val match = hourWithPrefixPattern.find(text) ?: return null
        val hour = match.groupValues[1].toIntOrNull() ?: return null
        // The hour is taken as written, so "at 6" is 06:00, never 18:00.
        if (hour > 23) return null
        return LocalTime.of(hour, 0) to match
    }

    private fun parseTime(text: String): Pair<LocalTime, MatchResult>? {
        for (parser in timeParsers) {
            val result = parser(text)
            if (result != null) return result
        }
        return null
    }

    private fun overlaps(a: IntRange, b: IntRange): Boolean {
        // Ranges are inclusive, so spans that share a single character count as overlapping.
        return a.first <= b.last && b.first <= a.last
    }

    private fun selectBestParse(text: String, referenceDate: LocalDate): DateTimeParseResult<LocalDate, LocalTime>? {
        val candidates = buildList {
            for (parser in dateParsers) {
                parser(text, referenceDate)?.let { add(it) }
            }
        }
        val time = parseTime(text)

        if (candidates.isEmpty() && time == null) return null

        // Date candidates overlapping the time span are set aside; if all of them overlap, the
        // earliest-starting of all candidates is used instead.
        val filtered = candidates.filter { (_, dateMatch) ->
            time == null || !overlaps(dateMatch.range, time.second.range)
        }
        val date = filtered.minByOrNull { it.second.range.first } ?: candidates.minByOrNull { it.second.range.first }

        // For example, in "at 6 June" the time "at 6" spans 0..3 and the date "6 June" spans 3..8;
        // they share index 3. The date is longer (6 characters against 4) and wins, and the time
        // is dropped. On equal length the date wins.
        val timeDateOverlap = date != null && time != null && overlaps(date.second.range, time.second.range)
        val (bestDate, bestTime) = if (timeDateOverlap) {
            if (date!!.second.range.count() >= time!!.second.range.count()) {
                date to null
            } else {
                null to time
            }
        } else {
            date to time
        }

        // A time with no date is dated on referenceDate; a date with no time keeps time null.
        val finalDate = bestDate?.first ?: if (bestTime != null) referenceDate else null

        return DateTimeParseResult(
            date = finalDate,
            time = bestTime?.first,
            dateSpan = bestDate?.second?.range,
            timeSpan = bestTime?.second?.range
        )
    }

    fun parse(text: String, referenceDate: LocalDate): DateTimeParseResult<LocalDate, LocalTime>? {
        return selectBestParse(text, referenceDate)
    }

    protected fun parseRelativeDay(text: String, referenceDate: LocalDate): Pair<LocalDate, MatchResult>? {
        val match = relativeDayPattern.find(text) ?: return null
        val token = match.groupValues[1]
        return when {
            // Lists are checked today, tomorrow, yesterday in that order, so a token found in more
            // than one list takes the first meaning.
            tokens.todayList.any { it.equals(token, ignoreCase = true) } -> referenceDate to match
            tokens.tomorrow.any { it.equals(token, ignoreCase = true) } -> referenceDate.plusDays(1) to match
            tokens.yesterday.any { it.equals(token, ignoreCase = true) } -> referenceDate.minusDays(1) to match
            else -> null
        }
    }

    protected abstract fun parseNextWeekOrDay(text: String, referenceDate: LocalDate): Pair<LocalDate, MatchResult>?

    protected abstract fun parseInNDays(text: String, referenceDate: LocalDate): Pair<LocalDate, MatchResult>?

    protected abstract fun parseThisDay(text: String, referenceDate: LocalDate): Pair<LocalDate, MatchResult>?

    protected open fun parseMonthDay(text: String, referenceDate: LocalDate): Pair<LocalDate, MatchResult>? {
        val match = monthDayPattern.find(text) ?: return null
        val month = findMonth(match.groupValues[1]) ?: return null
        val day = match.groupValues[2].toIntOrNull() ?: return null
        val year = match.groupValues[3].toIntOrNull()
        // A written year is used as is; otherwise resolveYear picks one. A day invalid for the
        // month, such as "February 30", makes createDateOrNull return null, and the parser reports
        // no match.
        val date = createDateOrNull(year ?: resolveYear(month, day, referenceDate), month.value, day) ?: return null
        return date to match
    }

    protected fun parseDayMonth(text: String, referenceDate: LocalDate): Pair<LocalDate, MatchResult>? {
        val match = dayMonthPattern.find(text) ?: return null
        val day = match.groupValues[1].toIntOrNull() ?: return null
        val month = findMonth(match.groupValues[2]) ?: return null
        val year = match.groupValues[3].toIntOrNull()
        val date = createDateOrNull(year ?: resolveYear(month, day, referenceDate), month.value, day) ?: return null
        return date to match
    }

    // ---- shared helpers ----

    protected fun resolveYear(month: Month, day: Int, referenceDate: LocalDate): Int {
        // With reference 2025-06-10, "June 6" falls before it and moves to 2026, while "June 10"
        // is the same day and stays in 2025. A date missing from the reference year, such as
        // February 29 in 2025, also moves to the next year and stays null if still invalid there.
        val candidate = createDateOrNull(referenceDate.year, month.value, day)
        return if (candidate == null || candidate.isBefore(referenceDate)) {
            referenceDate.year + 1
        } else {
            referenceDate.year
        }
    }

    protected fun findMonth(value: String): Month? {
        // The first entry whose names contain the value, ignoring case, wins, following the map's
        // iteration order.
        return tokens.monthNames.entries.firstOrNull { (_, names) ->
            names.any { it.equals(value, ignoreCase = true) }
        }?.key
    }

    protected fun findDayOfWeek(value: String): DayOfWeek? {
        return tokens.dayNames.entries.firstOrNull { (_, names) ->
            names.any { it.equals(value, ignoreCase = true) }
        }?.key
    }

    protected fun createDateOrNull(year: Int, month: Int, day: Int): LocalDate? {
        return try {
            // LocalDate.of throws on an out-of-range month or day; that exception becomes null
            // here.
            LocalDate.of(year, month, day)
        } catch (e: Exception) {
            null
        }
    }

    protected fun toLocalTime(hourPart: String, minutePart: String, marker: String): LocalTime? {
        var hour = hourPart.toIntOrNull() ?: return null
        val minute = minutePart.toIntOrNull() ?: 0
        val normalizedMarker = marker.lowercase()
        // 12am becomes hour 0, 12pm stays 12, and other pm hours gain 12; any other marker leaves
        // the hour unchanged. A pm hour above 12, such as "13pm", reaches 25 and is rejected
        // below.
        when (normalizedMarker) {
            "am" -> if (hour == 12) hour = 0
            "pm" -> if (hour != 12) hour += 12
        }
        if (hour > 23 || minute > 59) return null
        return LocalTime.of(hour, minute)
    }

    protected fun parseNextDayOfWeek(dayName: String, referenceDate: LocalDate): LocalDate? {
        val dow = findDayOfWeek(dayName) ?: return null
        // next is strictly after: from a Monday, "Monday" gives the Monday one week later.
        return referenceDate.with(TemporalAdjusters.next(dow))
    }

    protected fun parseDayOfWeekOnOrAfter(dayName: String, referenceDate: LocalDate): LocalDate? {
        val dow = findDayOfWeek(dayName) ?: return null
        // nextOrSame returns referenceDate itself when it already falls on that day.
        return referenceDate.with(TemporalAdjusters.nextOrSame(dow))
    }

    companion object
}
