/*
 * Builds sample duration and time phrases for input hints from a locale's LocaleTokens.
 * timeExamples picks a per-language layout for one hour, thirty minutes and their combination.
 * timeHint derives a single 3 PM example from whichever tokens the locale defines.
 */
package app.nlp

import app.datetime.locale.LocaleTokens

object TimeSuggestions {
    fun timeExamples(locale: Language, tokens: LocaleTokens): List<String> {
        val unit = tokens.hourUnit
        val minuteUnit = tokens.minuteUnit
        return when (locale) {
            Language.KO -> listOf(
                "1${unit} 동안",
                "30${minuteUnit} 동안",
                "1${unit}30${minuteUnit} 동안"
            )
            Language.JA -> listOf(
                "[1${unit}]",
                "[30${minuteUnit}]",
                "[1${unit}30${minuteUnit}]"
            )
            Language.ZH -> listOf(
                "1$unit",
                "30$minuteUnit",
                "1$unit" + "30$minuteUnit"
            )
            else -> {
                // Other languages put the duration prefix before each amount. The combined example
                // joins the hours and minutes with no space between them.
                val prefix = tokens.durationPrefix
                listOf(
                    "$prefix 1$unit",
                    "$prefix 30$minuteUnit",
                    "$prefix 1$unit" + "30$minuteUnit"
                )
            }
        }
    }

    fun timeHint(tokens: LocaleTokens): String {
        val prep = tokens.atPrepositionList.firstOrNull()?.takeIf { it.isNotEmpty() }
        val prefix = prep?.let { "$it " } ?: ""
        // First PM token that contains a non-ASCII character
        val pmToken = tokens.pmTokens.firstOrNull { it.any { ch -> ch.code > 0x7f } }
        // Checked in order: a non-ASCII PM token first, then a clock token giving the 24-hour
        // 15:00, then the fallback 3pm.
        if (pmToken != null) {
            if (tokens.atPrepositionList.any { it.isNotEmpty() }) {
                return prefix + "3 $pmToken"
            }
            return "${pmToken}3"
        }
        if (tokens.clockToken.isNotEmpty()) {
            return "${prefix}15:00"
        }
        return "${prefix}3pm"
    }
}
