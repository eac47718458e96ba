package reminder.suggestions

import app.relative.SingleRelativeReminder
import options.SuggestionOption
import xk.t_2

/**
 * Holds the same inputs showSuggestions takes, plus an editable flag.
 */
data class SingleReminderState(
    val editable: Boolean,
    val reminder: SingleRelativeReminder?,
    val baseTime: t_2,
    val option: SuggestionOption,
)
