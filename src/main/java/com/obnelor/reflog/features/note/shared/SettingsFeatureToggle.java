/*
 * Feature toggle backed by settings preferences. Each call reads or writes the note NLP parsing
 * preference on the shared settings instance, so no value is cached here.
 */
package com.obnelor.reflog.features.note.shared;

import com.obnelor.reflog.core.preferences.SettingsPreferences;

public final class SettingsFeatureToggle implements FeatureToggle {
    public static final SettingsFeatureToggle INSTANCE = new SettingsFeatureToggle();

    private SettingsFeatureToggle() {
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
