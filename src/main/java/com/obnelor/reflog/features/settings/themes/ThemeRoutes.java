/*
 * Singleton holder whose static factory builds navigation targets for the themes screen.
 */
package com.obnelor.reflog.features.settings.themes;

import com.obnelor.routes.RouterPath;

public final class ThemeRoutes {

    public static final ThemeRoutes INSTANCE = new ThemeRoutes();

    private ThemeRoutes() {
    }

    /**
     * Each call returns a new ThemesRoute typed as RouterPath.
     */
    public static RouterPath createRoute() {
        return new ThemesRoute();
    }
}
