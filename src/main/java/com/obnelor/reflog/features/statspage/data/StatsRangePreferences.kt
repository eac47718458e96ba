package com.obnelor.reflog.features.statspage.data

import com.obnelor.reflog.core.preferences.SettingsPreferences
import java.time.LocalDate
import app.stats.StatsRange
import app.stats.StatsRange2

/**
 * Persists the user's chosen stats range so the Stats page reopens on the range they last used.
 *
 * The preset is stored as its label and a CUSTOM range's custom dates as epoch days.
 */
class StatsRangePreferences(
    private val preferences: SettingsPreferences = SettingsPreferences.getInstance(),
) {

    fun loadRange(today: LocalDate, premium: Boolean): StatsRange2 {
        // The stored preset is passed through resolve with the premium flag on every load, not
        // used exactly as saved.
        val range = StatsRange.findByLabel(preferences.getStringOrNull(RANGE_KEY))
            .let { StatsRange.resolve(it, premium) }

        return StatsRange2.create(
            range,
            today,
            readStoredDate(CUSTOM_START_KEY),
            readStoredDate(CUSTOM_END_KEY),
        )
    }

    fun saveRange(range: StatsRange2) {
        preferences.putString2(RANGE_KEY, range.rangePreset.label)
        // Custom dates are written only for CUSTOM. Other presets leave older custom dates in
        // place, and loadRange still reads them.
        if (range.rangePreset == StatsRange.CUSTOM) {
            preferences.putString2(CUSTOM_START_KEY, range.firstDay.toEpochDay().toString())
            preferences.putString2(CUSTOM_END_KEY, range.lastDay.toEpochDay().toString())
        }
    }

    /**
     * Returns null when the key is absent or its value is not a whole number of epoch days.
     */
    private fun readStoredDate(key: String): LocalDate? {
        return preferences.getStringOrNull(key)
            ?.toLongOrNull()
            ?.let { LocalDate.ofEpochDay(it.toLong()) }
    }

    companion object {
        private const val RANGE_KEY = "stats_page_range"
        private const val CUSTOM_START_KEY = "stats_page_custom_start"
        private const val CUSTOM_END_KEY = "stats_page_custom_end"
    }
}
