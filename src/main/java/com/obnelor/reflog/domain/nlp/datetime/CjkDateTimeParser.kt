/*
 * Parses dates from the locale tokens for the languages that DateTimeParser2 routes here
 * (Japanese, Korean, Chinese). It overrides several of the base DateTimeParser's steps: a number
 * followed by a day or week word, month plus day with an optional day suffix and year, next-week
 * phrases with an optional weekday, this-week weekdays, and the today, tomorrow and yesterday
 * words. Each regex is built lazily from the tokens on first use. The lazy delegates make sure
 * unitWords exists before the filter words and the week and relative regexes read it. Each parse
 * method returns the date together with its MatchResult, or null when the pattern misses or a
 * value does not convert.
 */
package com.obnelor.reflog.domain.nlp.datetime

import app.datetime.locale.LocaleTokens
import java.time.LocalDate

internal class CjkDateTimeParser(
    tokens: LocaleTokens
) : DateTimeParser(tokens) {
    private val weekdayPattern: Regex by lazy {
        buildWeekdayRegex(tokens)
    }

    private val amountPattern: Regex by lazy {
        buildMonthDayRegex(tokens)
    }

    /**
     * All names of every weekday, flattened into one list, longest first.
     */
    private val unitWords: List<String> by lazy {
        sortedKeywords(tokens)
    }

    private val filterWords: List<String> by lazy {
        buildFilterWords(tokens)
    }

    private val weekPattern: Regex by lazy {
        buildWeekRegex(tokens)
    }

    private val monthDayPattern2: Regex by lazy {
        buildAmountRegex(tokens)
    }

    private val relativePattern: Regex by lazy {
        buildRelativeRegex(tokens)
    }

    private fun sortedKeywords(tokens: LocaleTokens): List<String> {
        return tokens.dayNames.values.flatten().sortedWith(KeywordComparator())
    }

    // Words of the next-week phrases that are neither week words, unit words nor whole phrases
    private fun buildFilterWords(tokens: LocaleTokens): List<String> {
        // The sets are lowercased so the filtering ignores case; with a next-week phrase "next
        // week" and week word "week", only "next" would be kept.
        val weekWordSet = tokens.weekWord.map { it.lowercase() }.toSet()
        val unitWordSet = unitWords.map { it.lowercase() }.toSet()
        val thisWeekSet = tokens.nextWeek.map { it.lowercase() }.toSet()

        return tokens.nextWeek
            .flatMap { it.split(" ") }
            .filter {
                val lower = it.lowercase()
                it.isNotBlank() &&
                        lower !in weekWordSet &&
                        lower !in unitWordSet &&
                        lower !in thisWeekSet
            }
            .toList()
    }

    /**
     * For example, "3" followed by a week word gives ref plus 3 weeks, and any other day word
     * gives ref plus 3 days; a digit run too long for an Int makes toIntOrNull null, so no date is
     * returned.
     */
    override fun parseInNDays(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val match = monthDayPattern2.find(text) ?: return null
        val amount = match.groupValues[1].toIntOrNull() ?: return null
        val dayWord = match.groupValues[2]

        val result = if (tokens.weekWord.any { it.equals(dayWord, ignoreCase = true) }) {
            // Weeks
            ref.plusWeeks(amount.toLong())
        } else {
            ref.plusDays(amount.toLong())
        }

        return result to match
    }

    override fun parseMonthDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        // Without a day suffix, the base class parses, though monthDayPattern still resolves to
        // amountPattern, which is then built without a suffix.
        if (tokens.dayOfMonthSuffix.isEmpty()) {
            return super.parseMonthDay(text, ref)
        }

        val match = monthDayPattern.find(text) ?: return null

        val month = findMonth(match.groupValues[1]) ?: return null
        // Group 2 is a day written right after the month with an optional suffix, and group 3 is a
        // day after whitespace with a required suffix; a match fills only one of them.
        val day = (match.groupValues[2].takeIf { it.isNotEmpty() } ?: match.groupValues[3]).toIntOrNull() ?: return null
        // When no year is written, resolveYear chooses one from the month, the day and ref.
        val year = match.groupValues[4].toIntOrNull() ?: resolveYear(month, day, ref)
        val result = createDateOrNull(year, month.value, day) ?: return null

        return result to match
    }

    override val monthDayPattern: Regex
        get() = amountPattern

    override fun parseNextWeekOrDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val m = weekPattern.find(text) ?: return null

        // Group 1 is a weekday after a next-week phrase and group 2 a weekday after a filter word;
        // a bare next-week phrase leaves both blank.
        val g = m.groupValues.getOrNull(1)?.takeIf { it.isNotBlank() }
            ?: m.groupValues.getOrNull(2)?.takeIf { it.isNotBlank() }

        if (g != null) {
            val result = parseNextDayOfWeek(g, ref)
            return (result ?: return null) to m
        } else {
            // A next-week phrase with no weekday means exactly one week after ref.
            return ref.plusWeeks(1) to m
        }
    }

    override fun parseThisDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val match = relativePattern.find(text) ?: return null
        val result = parseDayOfWeekOnOrAfter(match.groupValues[1], ref) ?: return null

        return result to match
    }

    override val relativeDayPattern: Regex
        get() = weekdayPattern

    private fun buildAmountRegex(tokens: LocaleTokens): Regex {
        val days = (tokens.dayWord + tokens.weekWord)
            .sortedWith(AmountComparator())
            .joinToString("|") { Regex.escape(it) }

        // The digits must be followed directly by the word, with no space; sorting longest first
        // keeps a longer word from being cut to a shorter one.
        return Regex("""(\d+)($days)""", caseOptions)
    }

    private fun buildMonthDayRegex(tokens: LocaleTokens): Regex {
        val months = tokens.monthNames.values.flatten().joinToString("|") { Regex.escape(it) }

        if (tokens.dayOfMonthSuffix.isEmpty()) {
            return Regex("""($months)\s*(\d{1,2})(?:,?\s*(\d{4}))?""", caseOptions)
        }

        val dayOfMonthSuffix = tokens.dayOfMonthSuffix.let { Regex.escape(it) }

        // Either the day follows the month directly with an optional suffix, or it follows
        // whitespace and must carry the suffix; an optional year comes after an optional comma and
        // spaces.
        return Regex("""($months)(?:(\d{1,2})(?:$dayOfMonthSuffix)?|\s+(\d{1,2})$dayOfMonthSuffix)(?:,?\s*(\d{4}))?""", caseOptions)
    }

    private fun buildRelativeRegex(tokens: LocaleTokens): Regex {
        val weeks = tokens.thisWeek
            .sortedWith(RelativeComparator())
            .joinToString("|") { Regex.escape(it) }

        val units = unitWords.joinToString("|") { Regex.escape(it) }

        return Regex("""(?:$weeks)\s*($units)""", caseOptions)
    }

    private fun buildWeekRegex(tokens: LocaleTokens): Regex {
        val days = tokens.nextWeek
            .sortedWith(WeekComparator())
            .joinToString("|") { Regex.escape(it) }

        val units = unitWords.joinToString("|") { Regex.escape(it) }

        val regex = "(?:$days)(?:\\s*($units))?"

        if (filterWords.isEmpty()) {
            return Regex(regex, caseOptions)
        }

        val filters = filterWords
            .joinToString("|") { Regex.escape(it) }

        // The second alternative accepts a filter word on its own, but only with whitespace and a
        // weekday after it.
        val finalRegex = "$regex|(?:$filters)\\s+($units)"

        return Regex(finalRegex, caseOptions)
    }

    private fun buildWeekdayRegex(tokens: LocaleTokens): Regex {
        // Unlike the other patterns these words are not sorted, so alternatives are tried in the
        // order the token lists give.
        val days = (tokens.todayList + tokens.tomorrow + tokens.yesterday)
            .joinToString("|") { Regex.escape(it) }

        return Regex("""($days)""", caseOptions)
    }

    /**
     * Longest first, so an alternation never stops at a shorter token that begins a longer one;
     * sortedWith is stable, so tokens of equal length keep their input order.
     */
    private class KeywordComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = (o2.length).compareTo(o1.length)
    }

    private class AmountComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = (o2.length).compareTo(o1.length)
    }

    private class RelativeComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = (o2.length).compareTo(o1.length)
    }

    private class WeekComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = (o2.length).compareTo(o1.length)
    }
}
