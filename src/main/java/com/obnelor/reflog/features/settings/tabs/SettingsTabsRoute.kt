package com.obnelor.reflog.features.settings.tabs

/** The route of the tab customisation screen, as the user page names it. */
typealias SettingsTabsRoute = CustomizeTabsRoute
