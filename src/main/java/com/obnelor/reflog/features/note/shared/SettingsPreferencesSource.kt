/*
 * Answers NoteDateParser lookups from the settings singleton: parseNote returns a space's default
 * task time and parseIndex its default task duration, and either may be null.
 */
package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.core.preferences.SettingsPreferences
import timeline.TimelineTimeOption as TimeSetting

object SettingsPreferencesSource : NoteDateParser {
    override fun parseNote(space: String): TimeSetting? {
        return SettingsPreferences.getInstance().getTaskDefaultTime(space)
    }

    override fun parseIndex(space: String): Int? {
        return SettingsPreferences.getInstance().getTaskDefaultDuration(space)
    }
}
