/*
 * Empty singleton holder with a private constructor and a shared INSTANCE.
 */
package com.obnelor.reflog.features.settings;

public final class SettingsPreferences2 {

    public static final SettingsPreferences2 INSTANCE = new SettingsPreferences2();

    private SettingsPreferences2() {
    }
}
