package com.obnelor.reflog.features.quickadd

import com.obnelor.reflog.core.preferences.SettingsPreferences
import experiments.FeatureFlag
import experiments.isEnabled
import app.reminders.NlpLanguageGate
import notes.NoteType

/**
 * Single decision point for whether the QuickAdd entry point should be shown. Combines the
 * feature flag, the user preference, and the NLP language gate so no caller needs to check
 * these individually.
 */
object QuickAddAvailability {
    /**
     * All three checks must pass; because && short-circuits, the preference and NLP gate are only
     * read once the flag is on.
     */
    fun isAvailable(): Boolean =
        FeatureFlag.QUICKADD_FAB.isEnabled() &&
            SettingsPreferences.getInstance().isQuickAddEnabled() &&
            NlpLanguageGate.shouldUseNlp()

    /**
     * Per-note-type variant of [isAvailable]. Quick Add only handles NoteType.TASK; any
     * other note type is never available, regardless of the flag/preference/gate state.
     */
    fun isAvailableFor(type: NoteType): Boolean =
        type == NoteType.TASK && isAvailable()
}
