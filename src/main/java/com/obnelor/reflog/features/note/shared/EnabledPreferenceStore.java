/*
 * Singleton ToggleSetting backed by the note NLP parsing flag in SettingsPreferences; it keeps no
 * copy, so every read and write goes straight to the shared settings instance.
 */
package com.obnelor.reflog.features.note.shared;

import com.obnelor.reflog.core.preferences.SettingsPreferences;

public final class EnabledPreferenceStore implements ToggleSetting {
    public static final EnabledPreferenceStore instance = new EnabledPreferenceStore();

    private EnabledPreferenceStore() {
    }

    @Override
    public boolean isEnabled() {
        return SettingsPreferences.Companion.getInstance().isNoteNlpParsingEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        SettingsPreferences.Companion.getInstance().setNoteNlpParsingEnabled(enabled);
    }
}
