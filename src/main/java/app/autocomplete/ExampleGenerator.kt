/*
 * Builds sample duration and time phrases from a locale's tokens, for showing users input forms
 * they can type. buildExamples picks a layout per language, while buildTimeExample depends only on
 * the tokens.
 */
package app.autocomplete

import app.dateparse.locales.LocaleTokens

/**
 * Generates suggestion examples based on the active locale.
 */
object ExampleGenerator {

    /**
     * Always returns three samples: one hour, thirty minutes, then both joined. With hourUnit "h"
     * and minuteUnit "m", the ZH branch gives 1h, 30m and 1h30m.
     */
    fun buildExamples(locale: AppLanguage, tokens: LocaleTokens): List<String> {
        val hourUnit = tokens.hourUnit
        val minuteUnit = tokens.minuteUnit
        return when (locale) {
            AppLanguage.ZH -> {
                listOf(
                    "1$hourUnit",
                    "30$minuteUnit",
                    "1$hourUnit${30}$minuteUnit"
                )
            }
            AppLanguage.JA -> {
                listOf(
                    "[1${hourUnit}]", "[30${minuteUnit}]", "[1${hourUnit}30${minuteUnit}]"
                )
            }
            AppLanguage.KO -> {
                listOf(
                    "1$hourUnit 동안", "30$minuteUnit 동안", "1$hourUnit${30}$minuteUnit 동안"
                )
            }
            else -> {
                val prefix = tokens.durationPrefix
                listOf(
                    "$prefix 1$hourUnit",
                    "$prefix 30$minuteUnit",
                    "$prefix 1${hourUnit}30$minuteUnit"
                )
            }
        }
    }

    /**
     * Falls back from a non-ASCII pm token, to "15:00" when clockToken is non-empty, then to
     * "3pm". atPrefix is the first at-preposition plus a space, or empty.
     */
    fun buildTimeExample(tokens: LocaleTokens): String {
        val atPrep = tokens.atPreposition.firstOrNull()
        val atPrefix = if (!atPrep.isNullOrEmpty()) "$atPrep " else ""

        // Prefer pm tokens with non-ASCII chars for the time example
        return tokens.pmTokens.firstOrNull { token -> token.any { it.code > 0x7F } }?.let { pmToken ->
                if (tokens.atPreposition.any { it.isNotEmpty() }) {
                    "${atPrefix}3 $pmToken"
                } else {
                    "${pmToken}3"
                }
            } ?: if (tokens.clockToken.isNotEmpty()) {
                "${atPrefix}15:00"
            } else {
                "${atPrefix}3pm"
            }

    }
}
