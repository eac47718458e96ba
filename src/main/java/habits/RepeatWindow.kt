package habits

import app.repeat.RepeatMode

/**
 * The span a repeating task's row charts its completions over: the last 30 days, the last twelve
 * months, or none (the row shows the total only).
 */
enum class RepeatWindow {
    DAYS,
    MONTHS,
    NONE;

    companion object {
        /**
         * Daily and weekly tasks chart days, unless they repeat every four weeks or more; monthly
         * tasks chart months; yearly and invalid ones chart nothing.
         */
        fun of(mode: RepeatMode, interval: Int): RepeatWindow = when (mode) {
            RepeatMode.DAILY -> if (interval >= 28) MONTHS else DAYS
            RepeatMode.WEEKLY -> if (interval >= 4) MONTHS else DAYS
            RepeatMode.MONTHLY -> MONTHS
            RepeatMode.YEARLY, RepeatMode.INVALID -> NONE
        }
    }
}
