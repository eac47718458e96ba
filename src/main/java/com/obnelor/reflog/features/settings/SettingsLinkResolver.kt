/*
 * Turns deep links whose host is settings into settings routes, and returns null for any other
 * link.
 */
package com.obnelor.reflog.features.settings

import com.obnelor.reflog.features.settings.date.DateSettingsRoute
import com.obnelor.reflog.features.settings.notifications.CustomizeNotificationsRoute
import com.obnelor.reflog.features.settings.task.TaskSettingsRoute
import com.obnelor.reflog.features.settings.themes.ThemesRoute
import com.obnelor.routes.RouterPath
import deeplink.Deeplink
import deeplink.LinkRouter

object SettingsLinkResolver: LinkRouter {
    override fun route(link: Deeplink): RouterPath? {
        // Invalid links are rejected even when the host matches.
        if (link.isValid && link.hostName == "settings") {
            // Known paths map to their own screens, so a settings link with path date gives
            // DateSettingsRoute.
            when (link.path) {
                "themes" -> return ThemesRoute()
                "date" -> return DateSettingsRoute()
                "task" -> return TaskSettingsRoute()
                "notifications" -> return CustomizeNotificationsRoute()
            }
            // Any path not matched above opens the main SettingsRoute.
            return SettingsRoute()
        }
        return null
    }

}
