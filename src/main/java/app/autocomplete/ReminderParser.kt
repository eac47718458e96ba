/*
 * Finds reminder tokens that start with "!" in task input, turns each into a ParsedReminder, and
 * strips the parsed ones from the text. parse runs the lazily built pattern over the input and
 * hands each match to parseToken. parseToken picks a sub-parser by the token's suffix or prefix:
 * before-offsets, 12-hour or 24-hour clock times, localized meridiem labels, or plain durations.
 * Every unit word, suffix and label comes from the locale's token settings, which buildPattern and
 * parseToken read the same way, so what the regex matches is what the parsers expect. The parsed
 * reminders then get ids, are capped at three, and gain highlights.
 */
package app.autocomplete

import app.dateparse.locales.LocaleTokensRegistry
import org.threeten.bp.LocalDate

/**
 * Reminder and time parser for task input
 */
class ReminderParser(private val locale: AppLanguage) {
    /**
     * Resolved once per instance, so this parser keeps the same locale's syntax for its whole
     * life.
     */
    private val settings = LocaleTokensRegistry.forLocale(locale)

    /**
     * Built on the first parse call and reused for every later call on this instance.
     */
    private val pattern by lazy { buildPattern() }

    /**
     * reminders holds at most three entries, while totalDetected counts every parsed token, so
     * callers can tell when some were cut. highlights covers every parsed token, not only the kept
     * three.
     */
    data class ReminderParseResult(
        val reminders: List<ParsedReminder>,
        val totalDetected: Int,
        val cleanedInput: String,
        val highlights: List<TokenHighlight>
    )

    /**
     * Tokens whose sub-parser returns null still match the regex, but they get no reminder, no
     * highlight and no removal from the text.
     */
    fun parse(input: String, referenceDate: LocalDate): ReminderParseResult {
        val matches = pattern.findAll(input).toList()
        /**
         * With no match, the input comes back unchanged and the id and cleanup passes are skipped.
         */
        if (matches.isEmpty()) {
            return ReminderParseResult(
                reminders = emptyList(),
                totalDetected = 0,
                cleanedInput = input,
                highlights = emptyList()
            )
        }

        val parsed = ArrayList<ParsedReminder>()
        val highlights = ArrayList<TokenHighlight>()

        for (m in matches) {
            val token = m.value
            // m.range is inclusive, so end is last + 1 (exclusive). A token matched at 5..7 gets
            // start 5 and end 8.
            val single = parseToken(token)?.copy(
                start = m.range.first,
                end = m.range.last + 1
            )
            if (single != null) {
                val converted = single
                parsed.add(converted)
                // The highlight text is the full token, including its leading "!".
                highlights.add(
                    TokenHighlight(
                        start = converted.start,
                        end = converted.end,
                        type = HighlightKind.REMINDER,
                        text = token
                    )
                )
            }
        }

        /**
         * Ids are "type:value#n", where n counts earlier reminders with the same base, so two
         * identical tokens get "#0" and "#1".
         */
        val withIds = ArrayList<ParsedReminder>()
        /**
         * Counts how many reminders so far have each base string, giving each one its "#n" suffix.
         */
        val counters = mutableMapOf<String, Int>()
        parsed.forEach { reminder ->
            val base = "${reminder.type}:${reminder.relativeTime ?: reminder.nowPlusMinutes}"
            val next = counters.getOrDefault(base, 0)
            counters[base] = next + 1
            withIds.add(reminder.copy(id = "$base#$next"))
        }

        /**
         * The first three are kept in match order. Ids were assigned before this cut, so the kept
         * ids match what they would be over the full list.
         */
        val top = withIds.take(3)
        val total = withIds.size

        // Remove matched tokens, last first so earlier ranges stay valid
        var cleaned = input
        for (m in matches.reversed()) {
            val token = m.value
            // Tokens that failed to parse stay in the text. parseToken gives the same result for
            // the same text, so a text match means this occurrence parsed too.
            if (parsed.any { it.text == token }) {
                // Only the token characters are removed, and surrounding spaces stay. "a !x b"
                // becomes "a  b".
                cleaned = cleaned.removeRange(m.range)
            }
        }

        return ReminderParseResult(
            reminders = top,
            totalDetected = total,
            cleanedInput = cleaned,
            highlights = highlights
        )
    }

    private fun parseToken(token: String): ParsedReminder? {
        // Drops the leading "!" the pattern requires. The untrimmed token is still passed on as
        // the reminder's text.
        val t = token.substring(1)
        val lower = t.lowercase()

        // Before patterns
        if (settings.minuteBeforeToken.isNotEmpty() && lower.endsWith(settings.minuteBeforeToken)) {
            // If the minute-before suffix fails to parse, control falls through to the general
            // before check instead of returning null.
            parseBefore(token, lower, settings.minuteBeforeToken)?.let { return it }
        }
        // Before-suffixes are tested ahead of the time forms, so a token ending in the before
        // suffix is never read as a clock time.
        if (lower.endsWith(settings.beforeToken)) {
            return parseBefore(token, lower, settings.beforeToken)
        }

        // Time-of-day patterns
        if (lower.endsWith("am") || lower.endsWith("pm")) {
            return parseMeridiemTime(token, lower)
        }
        if (settings.clockToken.isNotEmpty() && lower.endsWith(settings.clockToken.lowercase())) {
            return parseAtTime(token, lower)
        }
        // matches needs the whole string to fit, so "9:30" reaches parseClockTime but "9:30x" does
        // not.
        if (Regex("\\d{1,2}:\\d{2}").matches(lower)) {
            return parseClockTime(token, lower)
        }

        // Localized meridiem labels are the first non-ASCII entries
        val amToken = settings.amTokens.firstOrNull { it.any { ch -> ch.code > 127 } }
        val pmToken = settings.pmTokens.firstOrNull { it.any { ch -> ch.code > 127 } }
        // Localized labels come before the digits, unlike the am/pm suffixes.
        if (amToken != null && lower.startsWith(amToken.lowercase())) {
            return parseAmPmLabel(token, lower, amToken, isPm = false)
        }
        if (pmToken != null && lower.startsWith(pmToken.lowercase())) {
            return parseAmPmLabel(token, lower, pmToken, isPm = true)
        }

        // Anything else is tried as a duration. null means no unit form fit, and the match is
        // dropped.
        return parseDuration(token, lower)
    }

    /**
     * The text before the suffix is read by parseMinutes. An amount of 45 gives the tag "r45m".
     */
    private fun parseBefore(token: String, raw: String, prefix: String): ParsedReminder? {
        val amount = parseMinutes(raw.dropLast(prefix.length)) ?: return null
        return ParsedReminder(
            id = "",
            text = token,
            type = ReminderType.BEFORE,
            relativeTime = "r${amount}m",
            nowPlusMinutes = null,
            requiresDate = false,
            requiresTime = true
        )
    }

    /**
     * Durations become ABSOLUTE offsets from now in minutes. Every pattern is anchored at both
     * ends, so at most one form can fit.
     */
    private fun parseDuration(token: String, lower: String): ParsedReminder? {
        val hour = Regex.escape(settings.hourUnit)
        val minute = Regex.escape(settings.minuteUnit)
        val day = Regex.escape(settings.dayUnit)

        // Combined hour+minute tokens first.
        val combined = Regex("^(\\d+)$hour(\\d+)$minute?$").find(lower)
        if (combined != null) {
            val hours = combined.groupValues[1].toIntOrNull() ?: return null
            val minutes = combined.groupValues[2].toIntOrNull() ?: return null
            val total = (hours * 60 + minutes)
            return ParsedReminder(
                id = "",
                text = token,
                type = ReminderType.ABSOLUTE,
                relativeTime = null,
                nowPlusMinutes = total,
                requiresDate = false,
                requiresTime = false
            )
        }

        val minutePattern = Regex("^(\\d+)$minute$")
        val hourPattern = Regex("^(\\d+)$hour$")
        val dayPattern = Regex("^(\\d+)$day$")

        val minuteMatch = minutePattern.find(lower)
        if (minuteMatch != null) {
            val totalMinutes = minuteMatch.groupValues[1].toIntOrNull() ?: return null
            return ParsedReminder(
                id = "",
                text = token,
                type = ReminderType.ABSOLUTE,
                relativeTime = null,
                nowPlusMinutes = totalMinutes,
                requiresDate = false,
                requiresTime = false
            )
        }
        val hourMatch = hourPattern.find(lower)
        if (hourMatch != null) {
            val totalHours = hourMatch.groupValues[1].toIntOrNull() ?: return null
            // Two hours becomes 120 minutes.
            val totalMinutes = totalHours * 60
            return ParsedReminder(
                id = "",
                text = token,
                type = ReminderType.ABSOLUTE,
                relativeTime = null,
                nowPlusMinutes = totalMinutes,
                requiresDate = false,
                requiresTime = false
            )
        }
        val dayMatch = dayPattern.find(lower)
        if (dayMatch != null) {
            val totalDays = dayMatch.groupValues[1].toIntOrNull() ?: return null
            // A day counts as 1440 minutes, so 3 days gives 4320.
            return ParsedReminder(
                id = "",
                text = token,
                type = ReminderType.ABSOLUTE,
                relativeTime = null,
                nowPlusMinutes = totalDays * 1440,
                requiresDate = false,
                requiresTime = false
            )
        }
        return null
    }

    /**
     * A bare integer is taken as minutes. After that come the hour+minute form and the hour-only
     * form. A number with only the minute unit returns null here.
     */
    private fun parseMinutes(value: String): Int? {
        value.toIntOrNull()?.let { return it }
        val hour = Regex.escape(settings.hourUnit)
        val minute = Regex.escape(settings.minuteUnit)

        val combined = Regex("^(\\d+)$hour(\\d+)$minute?$").find(value)
        if (combined != null) {
            val hours = combined.groupValues[1].toIntOrNull() ?: return null
            val minutes = combined.groupValues[2].toIntOrNull() ?: return null
            return hours * 60 + minutes
        }

        val hourPattern = Regex("^(\\d+)$hour$")
        val match = hourPattern.find(value) ?: return null
        val hours = match.groupValues[1].toIntOrNull() ?: return null
        return hours * 60
    }

    private fun parseAmPmLabel(token: String, raw: String, label: String, isPm: Boolean): ParsedReminder? {
        // trim allows spaces between the label and the digits.
        val timeRaw = raw.drop(label.length).trim()
        val (hour, minute) = if (timeRaw.contains(":")) {
            val parts = timeRaw.split(":")
            if (parts.size != 2) return null
            val h = parts[0].toIntOrNull() ?: return null
            val m = parts[1].toIntOrNull() ?: return null
            h to m
        } else {
            val h = timeRaw.toIntOrNull() ?: return null
            h to 0
        }

        // 12-hour input is converted to 24-hour: PM 3 becomes 15, AM 12 becomes 0, and PM 12 stays
        // 12.
        if (hour !in 1..12 || minute !in 0..59) return null
        val normalizedHour = when {
            isPm && hour != 12 -> hour + 12
            !isPm && hour == 12 -> 0
            else -> hour
        }
        // The tag is minutes since midnight. PM 3:30 gives 15*60+30 = 930, which is "a930m".
        val total = (normalizedHour * 60) + minute
        val tag = "a${total}m"
        return ParsedReminder(
            id = "",
            text = token,
            type = ReminderType.ON_DAY,
            relativeTime = tag,
            nowPlusMinutes = null,
            requiresDate = true,
            requiresTime = false
        )
    }

    /**
     * Reads 24-hour times that end with the locale clock suffix, such as "14:05" plus the suffix,
     * which gives "a845m". A missing minute part counts as :00.
     */
    private fun parseAtTime(token: String, raw: String): ParsedReminder? {
        val clockToken = settings.clockToken.lowercase()
        val timeRaw = raw.dropLast(clockToken.length)
        val (hour, minute) = if (timeRaw.contains(":")) {
            val parts = timeRaw.split(":")
            if (parts.size != 2) return null
            val h = parts[0].toIntOrNull() ?: return null
            val m = parts[1].toIntOrNull() ?: return null
            h to m
        } else {
            val h = timeRaw.toIntOrNull() ?: return null
            h to 0
        }
        if (hour !in 0..23 || minute !in 0..59) return null
        val total = (hour * 60) + minute
        val tag = "a${total}m"
        return ParsedReminder(
            id = "",
            text = token,
            type = ReminderType.ON_DAY,
            relativeTime = tag,
            nowPlusMinutes = null,
            requiresDate = true,
            requiresTime = false
        )
    }

    /**
     * Reads bare 24-hour hh:mm. "23:59" gives 1439, which is "a1439m".
     */
    private fun parseClockTime(token: String, raw: String): ParsedReminder? {
        val parts = raw.split(":")
        if (parts.size != 2) return null
        val hour = parts[0].toIntOrNull() ?: return null
        val minute = parts[1].toIntOrNull() ?: return null
        if (hour !in 0..23 || minute !in 0..59) return null
        val total = (hour * 60) + minute
        val tag = "a${total}m"
        return ParsedReminder(
            id = "",
            text = token,
            type = ReminderType.ON_DAY,
            relativeTime = tag,
            nowPlusMinutes = null,
            requiresDate = true,
            requiresTime = false
        )
    }

    /**
     * Reads 12-hour times with an am/pm suffix. "11:45pm" becomes 23:45, which is 1425 or
     * "a1425m", and "12am" becomes 0 or "a0m".
     */
    private fun parseMeridiemTime(token: String, raw: String): ParsedReminder? {
        val isPm = raw.endsWith("pm")
        val timeRaw = raw.dropLast(2)
        val (hour, minute) = if (timeRaw.contains(":")) {
            val parts = timeRaw.split(":")
            if (parts.size != 2) return null
            val h = parts[0].toIntOrNull() ?: return null
            val m = parts[1].toIntOrNull() ?: return null
            h to m
        } else {
            val h = timeRaw.toIntOrNull() ?: return null
            h to 0
        }
        if (hour !in 1..12 || minute !in 0..59) return null

        val normalizedHour = when {
            isPm && hour != 12 -> hour + 12
            isPm && hour == 12 -> 12
            !isPm && hour == 12 -> 0
            else -> hour
        }
        val total = (normalizedHour * 60) + minute
        val tag = "a${total}m"
        return ParsedReminder(
            id = "",
            text = token,
            type = ReminderType.ON_DAY,
            relativeTime = tag,
            nowPlusMinutes = null,
            requiresDate = true,
            requiresTime = false
        )
    }

    /**
     * Alternatives are tried left to right at each start position, so the built-in time forms win
     * over the locale reminderPattern for the same text. The whole group must follow "!", and case
     * is ignored.
     */
    private fun buildPattern(): Regex {
        val parts = mutableListOf<String>()
        // Accepts one or two hour digits, an optional :mm, then am or pm, as in "9pm" or
        // "10:30am".
        parts.add("\\d{1,2}(?::\\d{2})?(?:am|pm)")
        if (settings.clockToken.isNotEmpty()) {
            parts.add("\\d{1,2}(?::\\d{2})?${Regex.escape(settings.clockToken)}")
        }
        val amToken = settings.amTokens.firstOrNull { it.any { ch -> ch.code > 127 } }
        val pmToken = settings.pmTokens.firstOrNull { it.any { ch -> ch.code > 127 } }
        // The label alternative is added only when both an AM and a PM label exist, though
        // parseToken would accept either label alone.
        if (amToken != null && pmToken != null) {
            val amEscaped = Regex.escape(amToken)
            val pmEscaped = Regex.escape(pmToken)
            parts.add("(?:$amEscaped|$pmEscaped)\\d{1,2}(?::\\d{2})?")
        }
        // Inserted without escaping, so reminderPattern is regex syntax and can hold its own
        // alternatives.
        parts.add(settings.reminderPattern)
        return Regex("!(${parts.joinToString("|")})", RegexOption.IGNORE_CASE)
    }
}
