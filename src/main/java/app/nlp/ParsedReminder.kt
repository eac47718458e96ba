/*
 * Holds one parsed reminder; start and end default to -1, which removeReminderFrom treats as no
 * span and leaves the text unchanged.
 */
package app.nlp

import java.time.ZonedDateTime

data class ParsedReminder(
    val id: String,
    val text: String,
    val type: ReminderType,
    val relativeTime: String?,
    val nowPlusMinutes: Int?,
    val requiresDate: Boolean,
    val requiresTime: Boolean,
    val absTimestamp: ZonedDateTime? = null,
    val start: Int = -1,
    val end: Int = -1,
    val isDefault: Boolean = false
)
