package com.obnelor.reflog.domain.nlp.datetime

import app.dateparse.locales.LocaleTokens
import org.threeten.bp.LocalDate

/*
natural ways to represent date

exact:
    jan 11 2018

today
tomorrow
yesterday
x days/weeks

next week
[this|next] weekday

[month] date, year
[month] date
 */

class NaturalDateParser(tokens: LocaleTokens): BaseDateTimeParser(tokens) {

    /**
     * Builds an alternation of the today, tomorrow and yesterday tokens, each escaped so regex
     * metacharacters match literally; getRelativeDayPattern returns this pattern.
     */
    private val monthPattern by lazy {
        val words = tokens.today + tokens.tomorrow + tokens.yesterday

        val joinedWords = words.joinToString("|") { Regex.escape(it) }


        Regex("(${joinedWords})", options)
    }

    /**
     * Flattens every month-name variant into one alternation, so any spelling of a month maps back
     * through findMonth.
     */
    private val datePattern by lazy {
        val months = tokens.monthNames.values.flatten()
                .joinToString("|") { Regex.escape(it) }

        if (tokens.dayOfMonthSuffix.isEmpty()) {
            // Group 1 is the month, group 2 the day and group 3 an optional year after an optional
            // comma: "jan 11, 2018" gives jan, 11, 2018, and "jan 11" leaves group 3 empty.
            Regex("($months)\\s*(\\d{1,2})(?:,?\\s*(\\d{4}))?", options)
        } else {
            val dayOfMonthSuffix = Regex.escape(tokens.dayOfMonthSuffix)
            // With a suffix the day appears in one of two places: group 2 holds a day written
            // right after the month, where the suffix is optional; group 3 holds a day after
            // whitespace, where the suffix is required. Group 4 holds the year.
            Regex("($months)(?:(\\d{1,2})(?:${dayOfMonthSuffix})?|\\s+(\\d{1,2})${dayOfMonthSuffix})(?:,?\\s*(\\d{4}))?", options)
        }
    }

    /**
     * Longest names first, because regex alternation takes the first branch that matches;
     * otherwise an abbreviation could match the start of a full name and cut it short.
     */
    private val sortedTokens by lazy {
        tokens.dayNames.values.flatten()
                .sortedWith(Comparator { a, b -> (b.length).compareTo(a.length) })
    }

    // single words of the next-week phrases that are not week, day or next-week tokens themselves
    private val extraTokens by lazy {
        // Lowercased sets make the filter ignore case when comparing the split words against week
        // words, day names and whole next-week phrases.
        val ignoredWords = tokens.weekWord.map { it.lowercase() }.toSet()
        val ignoredDays = sortedTokens.map { it.lowercase() }.toSet()
        val ignoreNextWeek = tokens.nextWeek.map { it.lowercase() }.toSet()

        tokens.nextWeek.flatMap { it.split(" ") }.filter {
            it.isNotBlank() &&
            !ignoredWords.contains(it.lowercase()) &&
            !ignoredDays.contains(it.lowercase()) &&
            !ignoreNextWeek.contains(it.lowercase())
        }.distinct()
    }

    private val weekdayPattern by lazy {
        val weekWords = tokens.nextWeek.sortedWith(Comparator {a, b -> (b.length).compareTo(a.length)})
                .joinToString("|") { Regex.escape(it) }
        val dayNames = sortedTokens.joinToString("|") { Regex.escape(it) }

        // Group 1 is an optional day name after a next-week phrase; if it is absent, the phrase
        // alone still matches.
        var pattern = "(?:${weekWords})(?:\\s*($dayNames))?"
        if (extraTokens.isNotEmpty()) {
            // The second branch puts its day in group 2, so parseNextWeekOrDay checks group 1 and
            // then group 2.
            pattern += "|(?:${extraTokens.joinToString("|") { Regex.escape(it) }})\\s+($dayNames)"
        }

        Regex(pattern, options)
    }

    private val ordinalPattern by lazy {
        val words = tokens.dayWord + tokens.weekWord
        val joinedWords = words.sortedWith(Comparator { a, b -> (b.length).compareTo(a.length)})
                .joinToString("|", transform = { Regex.escape(it) })
        // Digits must sit directly against a day or week word with no space between them; group 1
        // is the count and group 2 the label.
        Regex("(\\d+)(${joinedWords})", options)
    }

    private val relativePattern by lazy {
        val weekWords = tokens.thisWeek.sortedWith(Comparator {a, b -> (b.length).compareTo(a.length)})
                .joinToString("|") { Regex.escape(it) }
        val dayNames = sortedTokens.joinToString("|") { Regex.escape(it) }

        // Unlike weekdayPattern, the day name is required here; group 1 holds it.
        val pattern = "(?:${weekWords})\\s*($dayNames)"
        Regex(pattern, options)
    }

    override fun getMonthDayPattern(): Regex = datePattern

    override fun getRelativeDayPattern(): Regex = monthPattern

    override fun parseInNDays(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val matcher = ordinalPattern.find(text)
        if (matcher != null) {
            val (_, days, label) = matcher.groupValues

            // toIntOrNull yields null for a digit run too large for Int, so such text gives no
            // date.
            val num = days.toIntOrNull() ?: return null
            // A label matching a week token, ignoring case, counts weeks, and any other counts
            // days.
            val date = if (tokens.weekWord.any { it.equals(label, ignoreCase = true)}) {
                ref.plusWeeks(num.toLong())
            } else {
                ref.plusDays(num.toLong())
            }
            return date to matcher
        }
        return null
    }

    override fun parseMonthDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        // Without a suffix, datePattern has the three-group layout, and the base implementation
        // reads that layout.
        if (tokens.dayOfMonthSuffix.isEmpty()) {
            return super.parseMonthDay(text, ref)
        }

        val matcher = getMonthDayPattern().find(text)

        if (matcher != null) {
            // Groups that did not take part in the match come back as empty strings, so each of
            // the five names always receives a value.
            val (_, month, day0, day1, year) = matcher.groupValues
            val monthNum = findMonth(month) ?: return null
            // day0 comes from the form written right after the month, and day1 from the spaced
            // form.
            val dayNum = (if (day0.isEmpty()) day1 else day0).toIntOrNull() ?: return null
            // When no year is written, yearForMonth chooses one from the month, the day and ref.
            val yearNum = year.toIntOrNull() ?: yearForMonth(monthNum, dayNum, ref)

            // If toDate returns null, the parse ends with null and tries no other year.
            val date = toDate(yearNum, monthNum.value, dayNum) ?: return null
            return date to matcher
        }

        return null
    }

    override fun parseNextWeekOrDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val matcher = weekdayPattern.find(text)

        if (matcher != null) {
            // getOrNull covers group 2 when the pattern has no second branch; isNotBlank skips
            // groups that matched nothing.
            val day = matcher.groupValues.getOrNull(1)?.takeIf(String::isNotBlank)
                    ?: matcher.groupValues.getOrNull(2)?.takeIf(String::isNotBlank)

            if (day != null) {
                // If addUnit cannot place the day, the result is null instead of falling back to
                // one week after ref.
                val date = addUnit(day, ref) ?: return null
                return date to matcher
            }

            // no weekday given: one week after ref
            val nextWeek = ref.plusWeeks(1L)
            return nextWeek to matcher
        }

        return null
    }

    override fun parseThisDay(text: String, ref: LocalDate): Pair<LocalDate, MatchResult>? {
        val matcher = relativePattern.find(text)

        if (matcher != null) {
            val (_, day) = matcher.groupValues
            // subtractUnit resolves "this <day>" against ref, and a null from it gives null.
            val date = subtractUnit(day, ref) ?: return null
            return date to matcher
        }

        return null
    }
}
