/*
 * Empty singleton holder; the private constructor leaves INSTANCE as the sole object.
 */
package com.obnelor.reflog.features.settings;

public final class SettingsSection {

    public static final SettingsSection INSTANCE = new SettingsSection();

    private SettingsSection() {
    }
}
