package app.reminders.ui

import androidx.annotation.StringRes
import app.repeat.RepeatMode
import com.obnelor.reflog.R

/**
 * The repeat units the mode picker offers, in sortOrder, with their texts for one and for several
 * (every day / every 3 days).
 */
enum class RepeatPeriod(
    val id: Int,
    val sortOrder: Int,
    val mode: RepeatMode,
    @StringRes val singleDescriptionRes: Int,
    @StringRes val pluralDescriptionRes: Int,
    @StringRes val singularUnitRes: Int,
    @StringRes val pluralUnitRes: Int
) {
    DAILY(1, 0, RepeatMode.DAILY, R.string.repeat_every_day, R.string.repeat_every_n_days, R.string.repeat_unit_day, R.string.repeat_unit_days),
    WEEKLY(2, 1, RepeatMode.WEEKLY, R.string.repeat_every_week, R.string.repeat_every_n_weeks, R.string.repeat_unit_week, R.string.repeat_unit_weeks),
    MONTHLY(3, 2, RepeatMode.MONTHLY, R.string.repeat_every_month, R.string.repeat_every_n_months, R.string.repeat_unit_month, R.string.repeat_unit_months),
    YEARLY(4, 3, RepeatMode.YEARLY, R.string.repeat_every_year, R.string.repeat_every_n_years, R.string.repeat_unit_year, R.string.repeat_unit_years)
}
