package app.autocomplete

import org.threeten.bp.ZonedDateTime

/**
 * A start and end of -1 mean no position in the text, and removeReminderText then returns the text
 * unchanged.
 */
data class ParsedReminder(
    val id: String,
    val text: String,
    val type: ReminderType,
    val relativeTime: String?,
    val nowPlusMinutes: Int?, // Minutes from now
    val requiresDate: Boolean, // If reminder needs a date to be set
    val requiresTime: Boolean,
    val absTimestamp: ZonedDateTime? = null, // Absolute timestamp for parsed exact dates/times
    val start: Int = -1, // Start position in original text
    val end: Int = -1, // End position in original text
    val isDefault: Boolean = false, // If this is the default reminder
)
