/*
 * Converts relative date phrases into dates offset from a reference date, using word lists and
 * regexes built from one locale's tokens. Each lazy property is built on first use. mapValueTokens
 * must be built before the skip-word lists, because collectSkipWordsFrom reads it. Each override
 * runs one regex on the text and returns the computed date together with the match, or null. An
 * override whose pattern could not be built returns null.
 */
package com.obnelor.reflog.domain.nlp.datetime

import app.dateparse.locales.LocaleTokens
import org.threeten.bp.LocalDate
import java.util.Locale

class DefaultDateTimeParser(
    tokens: LocaleTokens
) : BaseDateTimeParser(tokens) {

    /**
     * Every spelling from all dayNames lists, longest first.
     */
    private val mapValueTokens: List<String> by lazy {
        collectMapValueTokens(tokens)
    }
    private val skipWords: List<String> by lazy {
        collectSkipWords(tokens)
    }
    private val secondarySkipWords: List<String> by lazy {
        collectSecondarySkipWords(tokens)
    }
    private val standalonePattern: Regex by lazy {
        buildStandalonePattern(tokens)
    }
    /**
     * Null when inPrefix has no non-blank entry.
     */
    private val numberedPattern: Regex? by lazy {
        buildNumberedPattern(tokens)
    }
    private val prefixedPattern: Regex? by lazy {
        buildPrefixedPattern()
    }

    /**
     * For example, if "in" is a prefix and "days" a day word, "in 3 days" from 1 March captures
     * "3" and "days" and yields 4 March.
     */
    override fun parseInNDays(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val pattern = numberedPattern ?: return null
        val match = pattern.find(text) ?: return null
        // toIntOrNull gives null for digit runs too large for Int, so an overflowing count yields
        // null instead of throwing.
        val count = match.groupValues[1].toIntOrNull() ?: return null
        val unit = match.groupValues[2]
        // A unit that matches no week word case-insensitively must have come from dayWord, so it
        // counts days.
        val isWeek = tokens.weekWord.any { it.equals(unit, ignoreCase = true) }

        val date = if (isWeek) ref.plusWeeks(count.toLong()) else ref.plusDays(count.toLong())
        return Pair(date, match)
    }

    /**
     * Group 1 holds a next-week phrase on its own. Group 2 holds a day name or week word that
     * follows a skip word. Only one of them is non-blank per match.
     */
    override fun parseNextWeekOrDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val match = standalonePattern.find(text) ?: return null

        // getOrNull covers the pattern built without skip words, which has no group 2. The blank
        // test covers groups that did not take part, which appear as "".
        val nextWeek = match.groupValues.getOrNull(1)?.takeIf { !it.isBlank() }
        val dayOrWeek = match.groupValues.getOrNull(2)?.takeIf { !it.isBlank() }

        return when {
            nextWeek != null -> Pair(ref.plusWeeks(1), match)
            dayOrWeek != null -> {
                when {
                    // A week word after a skip word means one week ahead, the same as a next-week
                    // phrase.
                    tokens.weekWord.any { it.equals(dayOrWeek, ignoreCase = true) } -> {
                        Pair(ref.plusWeeks(1), match)
                    }
                    else -> {
                        // A null from addUnit discards the whole match.
                        val offset = addUnit(dayOrWeek, ref) ?: return null
                        Pair(offset, match)
                    }
                }
            }
            else -> null
        }
    }

    /**
     * Matches a this-week word followed by a day name and resolves it through subtractUnit.
     */
    override fun parseThisDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val pattern = prefixedPattern ?: return null
        val match = pattern.find(text) ?: return null
        val result = subtractUnit(match.groupValues[1], ref) ?: return null
        return Pair(result, match)
    }

    private fun buildNumberedPattern(tokens: LocaleTokens): Regex? {
        val prefixes = tokens.inPrefix.filter { !it.isBlank() }
        if (prefixes.isEmpty()) return null

        // Longest first, because regex alternation takes the first alternative that fits, so a
        // shorter token could otherwise cut off a longer one that shares its start.
        val prefixPattern = prefixes
            .sortedWith(PhraseLengthComparator())
            .joinToString("|") { Regex.escape(it) }

        val unitPattern = (tokens.dayWord + tokens.weekWord)
            .sortedWith(SynonymLengthComparator())
            .joinToString("|") { Regex.escape(it) }

        // (?!\S) requires the unit to end at whitespace or at the end of the text, so "days" does
        // not match inside a longer word.
        return Regex(
            "(?:${prefixPattern})\\s+(\\d+)\\s+(${unitPattern})(?!\\S)",
            options
        )
    }

    private fun buildStandalonePattern(tokens: LocaleTokens): Regex {
        val nextWeekPattern = tokens.nextWeek
            .sortedWith(SkipLengthComparator())
            .joinToString("|") { Regex.escape(it) }

        val unitPattern = (mapValueTokens + tokens.weekWord)
            .sortedWith(TokenLengthComparator())
            .joinToString("|") { Regex.escape(it) }

        // Without skip words only the next-week alternative is built, leaving a single capture
        // group.
        return if (skipWords.isEmpty()) {
            Regex("(" + nextWeekPattern + ")(?!\\S)", options)
        } else {
            val skipPattern = skipWords.joinToString("|") { Regex.escape(it) }
            Regex(
                "(${nextWeekPattern})(?!\\S)|(?:${skipPattern})\\s+(${unitPattern})(?!\\S)",
                options
            )
        }
    }

    private fun buildPrefixedPattern(): Regex? {
        if (secondarySkipWords.isEmpty()) return null

        val skipPattern = secondarySkipWords
            .joinToString("|") { Regex.escape(it) }

        val unitPattern = mapValueTokens
            .joinToString("|") { Regex.escape(it) }

        return Regex("(?:${skipPattern})\\s+(${unitPattern})(?!\\S)", options)
    }

    private fun collectMapValueTokens(tokens: LocaleTokens): List<String> {
        return tokens.dayNames.values.flatten().sortedWith(MapValueLengthComparator())
    }

    private fun collectSkipWords(tokens: LocaleTokens): List<String> {
        return collectSkipWordsFrom(tokens.nextWeek, tokens)
    }

    private fun collectSecondarySkipWords(tokens: LocaleTokens): List<String> {
        return collectSkipWordsFrom(tokens.thisWeek, tokens)
    }

    // Single words of the phrases that are neither day names nor week words.
    private fun collectSkipWordsFrom(source: List<String>, tokens: LocaleTokens): List<String> {
        // Phrases are split on single spaces, and words are compared lowercased under Locale.ROOT.
        // For example, "next week" with "week" as a week word contributes only "next".
        val mapSet = mapValueTokens.map { it.lowercase(Locale.ROOT) }.toSet()
        val weekSet = tokens.weekWord.map { it.lowercase(Locale.ROOT) }.toSet()
        return source
            .flatMap { phrase -> phrase.split(" ") }
            .filter { !it.isBlank() }
            .filterNot { mapSet.contains(it.lowercase(Locale.ROOT)) }
            .filterNot { weekSet.contains(it.lowercase(Locale.ROOT)) }
            .distinct()
    }

    /**
     * All five comparators order strings by descending length. Equal lengths compare as 0, so the
     * stable sortedWith keeps their input order.
     */
    private class PhraseLengthComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = compareValues(o2.length, o1.length)
    }

    private class SynonymLengthComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = compareValues(o2.length, o1.length)
    }

    private class SkipLengthComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = compareValues(o2.length, o1.length)
    }

    private class TokenLengthComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = compareValues(o2.length, o1.length)
    }

    private class MapValueLengthComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int = compareValues(o2.length, o1.length)
    }

}
