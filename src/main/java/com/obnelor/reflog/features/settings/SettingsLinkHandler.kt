/*
 * Maps deep links to settings routes. Invalid links, or links with a target other than "settings",
 * return null. A known sub-target opens its own screen. A missing or unknown sub-target opens the
 * main settings route.
 */
package com.obnelor.reflog.features.settings

import deeplinks.DeepLink
import deeplinks.LinkHandler
import com.obnelor.reflog.features.settings.notifications.CustomizeNotificationsRoute
import com.obnelor.reflog.features.settings.task.TaskSettingsRoute
import com.obnelor.reflog.features.settings.themes.ThemesRoute
import com.obnelor.routes.RouterPath
import datesettings.DateRoute

object SettingsLinkHandler: LinkHandler {
    override fun handle(link: DeepLink): RouterPath? {
        if (!link.isValid() || link.target() != "settings") {
            return null
        }

        val subTarget = link.subTarget()

        subTarget?.apply {
            // Each match returns from handle directly. Matching is exact, so "Themes" falls
            // through to SettingsRoute.
            when(this) {
                "themes" -> return ThemesRoute()
                "notifications" -> return CustomizeNotificationsRoute()
                "task" -> return TaskSettingsRoute()
                "date" -> return DateRoute()
            }
        }

        return SettingsRoute()
    }
}
