/*
 * Immutable snapshot of one reminder's edit state, with its base time and suggestion option.
 */
package reminder.suggestions

import app.relative.SingleRelativeReminder
import options.SuggestionOption
import java.time.ZonedDateTime

data class SingleReminderState(
    val editable: Boolean,
    val reminder: SingleRelativeReminder?,
    val baseTime: ZonedDateTime,
    val option: SuggestionOption,
)
