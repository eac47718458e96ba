package app.reminders.ui

import android.content.Context
import app.repeat.RepeatMode

/**
 * Maps a RepeatMode to a RepeatPeriod and picks that period's singular or plural string resource
 * by count.
 */
object RepeatTexts {

    fun describeRepeat(period: RepeatPeriod, context: Context, count: Int): String {
        return buildRepeatDescription(period, context, count)
    }

    fun describeUnit(period: RepeatPeriod, context: Context, count: Int): String {
        return buildUnitName(period, context, count)
    }

    fun toPeriod(mode: RepeatMode): RepeatPeriod? {
        return mapMode(mode)
    }

    private fun buildRepeatDescription(period: RepeatPeriod, context: Context, count: Int): String {
        // Counts of 0 or below also take the singular text. For example, count 2 formats
        // pluralDescriptionRes with 2, while count 1 uses singleDescriptionRes with no argument.
        if (count <= 1) {
            return context.getString(period.singleDescriptionRes)
        }

        return context.getString(period.pluralDescriptionRes, count)
    }

    private fun buildUnitName(period: RepeatPeriod, context: Context, count: Int): String {
        // Uses the same threshold as the description, but neither resource receives the count as
        // an argument.
        return context.getString(if (count <= 1) period.singularUnitRes else period.pluralUnitRes)
    }

    // INVALID has no matching period.
    private fun mapMode(mode: RepeatMode): RepeatPeriod? {
        // Callers turn the null from INVALID into empty text or no preselection.
        return when (mode) {
            RepeatMode.DAILY -> RepeatPeriod.DAILY
            RepeatMode.WEEKLY -> RepeatPeriod.WEEKLY
            RepeatMode.MONTHLY -> RepeatPeriod.MONTHLY
            RepeatMode.YEARLY -> RepeatPeriod.YEARLY
            RepeatMode.INVALID -> null
        }
    }
}
