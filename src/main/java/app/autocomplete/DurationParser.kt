/*
 * Finds a duration phrase in free text for the configured app language and returns the duration in
 * seconds along with the input minus that phrase. Pattern configs are built lazily once per
 * instance. EN, DE, FR, PT_BR, ES, RU and UK share three templates from buildPatterns, filled with
 * a localized keyword and unit words, while JA, KO and ZH use hand-written regexes. parse tries
 * the configs in list order and returns the first one that yields a nonzero amount. Each config
 * records which capture groups hold hours and minutes.
 */
package app.autocomplete

/**
 * Detects duration phrases in an input string and extracts
 * the duration in seconds.
 *
 * Pattern: `for {hours} hour{s} {minutes} minute{s}`
 * Pattern: `for {hours} hours` / `for {hours} hour`
 * Pattern: `for {minutes} minutes` / `for {minutes} minute`
 *
 * Similarly for German: `für {hours} Stunden {minutes} Minuten`, `für {hours} Stunde(n)`, etc.
 */
class DurationParser(private val locale: AppLanguage) {

    /**
     * matchRange and matchedText refer to the original input, not to cleanedInput.
     */
    data class DurationParseResult(
        val durationSeconds: Int,
        val cleanedInput: String,
        val matchRange: IntRange,
        val matchedText: String
    )

    /**
     * A null group index means that this pattern has no such unit, and parse counts that unit as
     * 0.
     */
    private data class PatternConfig(val regex: Regex, val hoursGroup: Int?, val minutesGroup: Int?)

    companion object {}

    private val patterns: List<PatternConfig> by lazy { buildPatternsForLocale() }

    private fun buildPatternsForLocale(): List<PatternConfig> = when (locale) {
        AppLanguage.EN -> buildPatterns(forKeyword = "for", hourUnits = listOf("hours", "hour", "hrs", "hr", "h"), minuteUnits = listOf("minutes", "minute", "mins", "min", "m"))
        AppLanguage.DE -> buildPatterns(forKeyword = "für", hourUnits = listOf("Stunden", "Stunde", "Std", "std", "h"), minuteUnits = listOf("Minuten", "Minute", "Min", "min", "m"))
        AppLanguage.FR -> buildPatterns(forKeyword = "pour", hourUnits = listOf("heures", "heure", "h"), minuteUnits = listOf("minutes", "minute", "min", "m"))
        AppLanguage.PT_BR -> buildPatterns(forKeyword = "por", hourUnits = listOf("horas", "hora", "h"), minuteUnits = listOf("minutos", "minuto", "min", "m"))
        AppLanguage.ES -> buildPatterns(forKeyword = "por", hourUnits = listOf("horas", "hora", "h"), minuteUnits = listOf("minutos", "minuto", "min", "m"))
        AppLanguage.RU -> buildPatterns(forKeyword = "на", hourUnits = listOf("часов", "часа", "час", "ч"), minuteUnits = listOf("минуты", "минуту", "минут", "мин"))
        AppLanguage.UK -> buildPatterns(forKeyword = "на", hourUnits = listOf("години", "годину", "годин", "год"), minuteUnits = listOf("хвилини", "хвилину", "хвилин", "хв"))
        // Requires square brackets, and both parts are optional, so "[]" matches but yields zero
        // and is skipped.
        AppLanguage.JA -> listOf(
            PatternConfig(Regex("""\[(?:(\d+)時間)?(?:(\d+)分)?\]"""), hoursGroup = 1, minutesGroup = 2)
        )
        // A duration counts only when 동안 follows it; the hours pattern comes first so that "1시간
        // 30분 동안" is not read as minutes only.
        AppLanguage.KO -> listOf(
            // "1시간 30분 동안" (1h 30m) - requires "동안" after
            PatternConfig(Regex("""(\d+)\s*시간\s*(?:(\d+)\s*분)?\s*동안(?=\s|$|[^\w])"""), hoursGroup = 1, minutesGroup = 2),
            // "30분 동안" (30m) - requires "동안" after
            PatternConfig(Regex("""(\d+)\s*분\s*동안(?=\s|$|[^\w])"""), hoursGroup = null, minutesGroup = 1)
        )
        // No keyword is needed, and the hours pattern is tried first so a trailing minutes part is
        // taken together with the hours.
        AppLanguage.ZH -> listOf(
            // "1小时30分钟" (1h 30m)
            PatternConfig(Regex("""(\d+)\s*小时\s*(?:(\d+)\s*分钟)?"""), hoursGroup = 1, minutesGroup = 2),
            // "30分钟" (30m)
            PatternConfig(Regex("""(\d+)\s*分钟"""), hoursGroup = null, minutesGroup = 1)
        )
    }

    /**
     * The combined pattern must come first, because the hours-only pattern also matches the "for 1
     * hour" prefix of "for 1 hour 30 minutes". (?<!\S) requires the keyword to start the input or
     * follow whitespace, and the lookahead stops the unit from running into a following word.
     */
    private fun buildPatterns(forKeyword: String, hourUnits: List<String>, minuteUnits: List<String>): List<PatternConfig> {
        val forEscaped = Regex.escape(forKeyword)
        val hourUnitPattern = hourUnits.joinToString("|") { escapeHourUnit(it) }
        val minuteUnitPattern = minuteUnits.joinToString("|") { escapeMinuteUnit(it) }

        return listOf(
            // "for {hours} hours {minutes} minutes"
            PatternConfig(Regex("""(?<!\S)$forEscaped\s+(\d+)\s*(?:$hourUnitPattern)\s*(\d+)\s*(?:$minuteUnitPattern)(?=\s|$|[^\w])""", RegexOption.IGNORE_CASE), hoursGroup = 1, minutesGroup = 2),
            // "for {hours} hours/hour"
            PatternConfig(Regex("""(?<!\S)$forEscaped\s+(\d+)\s*(?:$hourUnitPattern)(?=\s|$|[^\w])""", RegexOption.IGNORE_CASE), hoursGroup = 1, minutesGroup = null),
            // "for {minutes} minutes/minute"
            PatternConfig(Regex("""(?<!\S)$forEscaped\s+(\d+)\s*(?:$minuteUnitPattern)(?=\s|$|[^\w])""", RegexOption.IGNORE_CASE), hoursGroup = null, minutesGroup = 1)
        )
    }

    /**
     * Unit words are passed through Regex.escape so that they match literally inside the
     * alternation.
     */
    private fun escapeHourUnit(unit: String): String = Regex.escape(unit)

    private fun escapeMinuteUnit(unit: String): String = Regex.escape(unit)

    fun parse(input: String): DurationParseResult? {
        for (config in patterns) {
            val regex = config.regex
            // Only the first match of each regex is examined; if that match yields zero, parse
            // moves on to the next config rather than to a later match.
            val match = regex.find(input) ?: continue

            // An optional group that did not participate gives an empty string, which groupNumber
            // turns into null and then into 0.
            val hours = config.hoursGroup?.let { match.groupNumber(it) } ?: 0
            val minutes = config.minutesGroup?.let { match.groupNumber(it) } ?: 0
            // The total is rounded to the nearest 300 seconds and clamped to 300..86100. For
            // example, 1h32m is 5520 s, plus 150 gives 5670, divided by 300 gives 18, times 300
            // gives 5400 (90 min); 1h33m gives 5700.
            if (hours == 0 && minutes == 0) continue

            // Round to the nearest 5 minutes, kept between 5 minutes and 23:55
            val rawSeconds = ((hours * 3600 + minutes * 60 + 150) / 300 * 300).coerceIn(300, 86100)
            // Only the matched span is cut out, so "Buy for 2 hours now" becomes "Buy  now" with
            // two spaces.
            val cleanedInput = input.removeRange(match.range).toString()

            return DurationParseResult(
                durationSeconds = rawSeconds,
                cleanedInput = cleanedInput,
                matchRange = match.range,
                matchedText = match.value
            )
        }

        // null means that no config produced a nonzero duration.
        return null
    }

    /**
     * Returns null for an empty group and for digits that do not fit in an Int.
     */
    private fun MatchResult.groupNumber(index: Int): Int? =
        groupValues[index].ifEmpty { null }?.toIntOrNull()
}
