/*
 * Declares an empty singleton holder whose only instance is INSTANCE.
 */
package com.obnelor.reflog.features.settings;

public final class SettingsRoutes {

    public static final SettingsRoutes INSTANCE = new SettingsRoutes();

    private SettingsRoutes() {
    }
}
