/*
 * Maps deep links whose host is "reminders" to routes, and returns null for invalid links or any
 * other host. The path "create" opens an empty details route, and "details" with a non-blank id
 * opens that reminder. Every other path falls back to the repeating reminders list, including
 * "details" with a missing or blank id.
 */
package com.obnelor.reflog.features.reminders

import com.obnelor.reflog.features.reminders.details.ReminderDetailsRoute
import com.obnelor.reflog.features.reminders.list.RepeatingRemindersRoute
import com.obnelor.routes.RouterPath
import deeplink.Deeplink as DeepLink
import deeplink.LinkRouter as LinkHandler

object RemindersLinkRouter : LinkHandler {
    override fun route(link: DeepLink): RouterPath? {
        if (!link.isValid || link.host != "reminders") {
            return null
        }

        if (link.path == "create") {
            return ReminderDetailsRoute(null)
        }

        if (link.path == "details") {
            val id = link.queryParams["id"]
            if (!id.isNullOrBlank()) {
                return ReminderDetailsRoute(id)
            }
        }

        return RepeatingRemindersRoute()
    }
}
