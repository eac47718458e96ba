/*
 * One reminder keyed by tempId; the pattern, when present, takes precedence over absTimestamp.
 */
package app.relative

import java.time.ZonedDateTime

data class SingleRelativeReminder(
    val tempId: String,
    val pattern: String? = null,
    val absTimestamp: ZonedDateTime,
    val isDefault:Boolean = false
)
