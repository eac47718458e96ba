/*
 * Turns relative date phrases into dates counted from a reference date: "in N days/weeks", "next
 * week" or "<next-word> <day or week>", and "<this-word> <day>". The regexes are built once from
 * the locale tokens, with each alternation sorted longest first, so a longer token is tried before
 * a shorter one that starts the same way. Each parse method runs one regex with `find`, turns the
 * captured groups into a date, and returns the date together with the match. It returns null when
 * the pattern is missing or nothing matches.
 */
package com.obnelor.reflog.domain.nlp.datetime

import app.datetime.locale.LocaleTokens
import java.time.LocalDate

/**
 * Handles relative date expressions:
 * - In N days / in N weeks
 * - Next week / Next Monday / This Monday
 */
internal class RelativeDatePatternParser(tokens: LocaleTokens) : DateTimeParser(tokens) {

    /**
     * Everything is lazy because several builders read `aliases`, `extraWords` or `extraUnits`.
     * The first access builds whatever a value depends on, so declaration order does not matter
     * and no builder sees an uninitialised field.
     */
    private val aliasesLazy = lazy { buildAliases(tokens) }
    private val extraWordsLazy = lazy { buildExtraWords(tokens) }
    private val extraUnitsLazy = lazy { buildExtraUnits(tokens) }
    private val plainPatternLazy = lazy { buildPlainPattern(tokens) }
    private val numericPatternLazy = lazy { buildNumericPattern(tokens) }
    private val unitOnlyPatternLazy = lazy { buildUnitOnlyPattern() }

    private val extraWords by extraWordsLazy
    private val extraUnits by extraUnitsLazy
    private val aliases by aliasesLazy
    private val plainPattern by plainPatternLazy
    private val numericPattern by numericPatternLazy
    private val unitOnlyPattern by unitOnlyPatternLazy

    /**
     * Returns null when no prefix is non-blank. Group 1 holds the digits and group 2 the unit. The
     * trailing `(?!\S)` means the unit must end at whitespace or at the end of the text, so a
     * prefix of a longer word is not accepted as the unit.
     */
    private fun buildNumericPattern(tokens: LocaleTokens): Regex? {
        val prefixes = tokens.inPrefix
            .filter { it.isNotBlank() }
        if (prefixes.isEmpty()) return null

        val prefixAlt = prefixes
            .sortedWith(RawTokenLongestFirst())
            .joinToString("|") { Regex.escape(it) }

        val units = (tokens.dayWord + tokens.weekWord)
            .sortedWith(UnitLongestFirst())
            .joinToString("|") { Regex.escape(it) }

        val pattern = "(?:$prefixAlt)\\s+(\\d+)\\s+($units)(?!\\S)"
        return Regex(pattern, caseOptions)
    }

    /**
     * When `extraWords` is empty the regex has only group 1. `parseNextWeekOrDay` then finds no
     * group 2, and `getOrNull` gives null for it.
     */
    private fun buildPlainPattern(tokens: LocaleTokens): Regex {
        val nextWeekPhrases = tokens.nextWeek
            .sortedWith(PhraseLongestFirst())
            .joinToString("|") { Regex.escape(it) }

        val markers = (aliases + tokens.weekWord)
            .sortedWith(MarkerLongestFirst())
            .joinToString("|") { Regex.escape(it) }

        if (extraWords.isEmpty()) {
            return Regex("($nextWeekPhrases)(?!\\S)", caseOptions)
        }

        val extraDayPhrases = extraWords
            .map { Regex.escape(it) }
            .joinToString("|")

        // Combine group 1 for "next week" and group 2 for "<day phrase> <marker>".
        val combined = "($nextWeekPhrases)(?!\\S)|(?:$extraDayPhrases)\\s+($markers)(?!\\S)"
        return Regex(combined, caseOptions)
    }

    private fun buildUnitOnlyPattern(): Regex? {
        if (extraUnits.isEmpty()) return null

        val units = extraUnits.joinToString("|") { Regex.escape(it) }
        val days = aliases.joinToString("|") { Regex.escape(it) }

        return Regex("(?:$units)\\s+($days)(?!\\S)", caseOptions)
    }

    private fun buildAliases(tokens: LocaleTokens): List<String> {
        return tokens.dayNames.values
            .flatten()
            .sortedWith(ValueLongestFirst())
    }

    /**
     * Splits the next-week phrases into single words and drops any word that is a day alias or a
     * week word. For example, "next week" with week word "week" gives ["next"]. Duplicate words
     * are kept.
     */
    private fun buildExtraWords(tokens: LocaleTokens): List<String> {
        val dayLikeTokens = aliases.map { it.lowercase() }.toSet()
        val weekWords = tokens.weekWord.map { it.lowercase() }.toSet()

        return tokens.nextWeek
            .flatMap { it.split(" ") }
            .filter { it.isNotBlank() }
            .filter { it.lowercase() !in dayLikeTokens }
            .filter { it.lowercase() !in weekWords }
            .toList()
    }

    /**
     * Same filtering as `buildExtraWords`, but applied to the this-week phrases.
     */
    private fun buildExtraUnits(tokens: LocaleTokens): List<String> {
        val dayLikeTokens = aliases.map { it.lowercase() }.toSet()
        val weekWords = tokens.weekWord.map { it.lowercase() }.toSet()

        return tokens.thisWeek
            .flatMap { it.split(" ") }
            .filter { it.isNotBlank() }
            .filter { it.lowercase() !in dayLikeTokens }
            .filter { it.lowercase() !in weekWords }
            .toList()
    }

    /**
     * `toIntOrNull` gives null for a digit run too large for Int, so such input yields no result.
     * Any unit that is not a week word is counted as days.
     */
    override fun parseInNDays(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val pattern = numericPattern ?: return null
        val match = pattern.find(text) ?: return null
        val amount = match.groupValues[1].toIntOrNull() ?: return null
        val unit = match.groupValues[2]

        val isWeeks = tokens.weekWord.any { it.equals(unit, ignoreCase = true) }
        val date = if (isWeeks) ref.plusWeeks(amount.toLong()) else ref.plusDays(amount.toLong())
        return date to match
    }

    /**
     * Group 1 is checked first: a next-week phrase always means the reference date plus one week.
     * Otherwise the marker is either a week word, which also gives plus one week, or a day alias
     * that is handed to `parseNextDayOfWeek`.
     */
    override fun parseNextWeekOrDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val match = plainPattern.find(text) ?: return null

        val prefix = match.groupValues.getOrNull(1)?.takeIf { it.isNotBlank() }
        val marker = match.groupValues.getOrNull(2)?.takeIf { it.isNotBlank() }

        if (prefix != null) {
            return ref.plusWeeks(1) to match
        }

        if (marker == null) return null

        if (tokens.weekWord.any { it.equals(marker, ignoreCase = true) }) {
            return ref.plusWeeks(1) to match
        }

        val date = parseNextDayOfWeek(marker, ref) ?: return null
        return date to match
    }

    /**
     * The captured alias goes to `parseDayOfWeekOnOrAfter`. A null from it means the whole call
     * returns null.
     */
    override fun parseThisDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val pattern = unitOnlyPattern ?: return null
        val match = pattern.find(text) ?: return null

        val dayName = match.groupValues[1]
        val date = parseDayOfWeekOnOrAfter(dayName, ref) ?: return null
        return date to match
    }

    /**
     * All five comparators order by descending length only. `sortedWith` is stable, so strings of
     * equal length keep their input order.
     */
    private class RawTokenLongestFirst : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = (o2.length).compareTo(o1.length)
    }

    private class UnitLongestFirst : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = (o2.length).compareTo(o1.length)
    }

    private class PhraseLongestFirst : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = (o2.length).compareTo(o1.length)
    }

    private class MarkerLongestFirst : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = (o2.length).compareTo(o1.length)
    }

    private class ValueLongestFirst : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = (o2.length).compareTo(o1.length)
    }
}
