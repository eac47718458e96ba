package app.dateparse.locales

import org.threeten.bp.DayOfWeek
import org.threeten.bp.Month

/**
 * Locale-specific tokens for date parsing.
 * Provides word patterns, time expressions, and grammar rules for different languages.
 */
data class LocaleTokens(
    // Date keywords
    val today: List<String>,
    val tomorrow: List<String>,
    val yesterday: List<String>,
    val thisWeek: List<String>,
    val nextWeek: List<String>,
    val inPrefix: List<String>,

    // Day names
    val dayNames: Map<DayOfWeek, List<String>>,

    // Month names
    val monthNames: Map<Month, List<String>>,

    // Time words
    val atPreposition: List<String>,
    val amTokens: List<String>,
    val pmTokens: List<String>,
    val dayWord: List<String>,
    val weekWord: List<String>,
    val durationPrefix: String = "for",
    val reminderPattern: String,
    val minuteUnit: String,
    val hourUnit: String,
    val dayUnit: String,
    val beforeToken: String,
    val minuteBeforeToken: String = "",
    val ordinalSuffixes: List<String> = emptyList(),
    val dateSeparators: List<Char> = listOf('/', '-', '.'),  // Common date separators
    val clockToken: String = "",
    val dayOfMonthSuffix: String = "",

    // Metadata
    val localeCode: String,
    val displayName: String,
)
