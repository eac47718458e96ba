/*
 * Maps deep links with host repeating_tasks to repeating-task screens and returns null for any
 * other host or an invalid link.
 */
package app.repeat.ui

import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.features.task.repeating.list.RepeatingListPage
import com.obnelor.routes.RouterPath
import deeplink.Deeplink
import deeplink.LinkRouter

object RepeatingLinkRouter: LinkRouter {
    override fun route(link: Deeplink): RouterPath? {
        if (link.isValid && link.hostName == "repeating_tasks") {
            when {
                link.path == "create" -> {
                    return RepeatingTaskRoute()
                }
                link.path == "details" -> {
                    val id = link.queryMap["id"] as String?
                    if (id != null && !id.isBlank()) {
                        return RepeatingTaskRoute(id)
                    }
                }
            }

            // Reached for unknown paths and for details links whose id is missing or blank, so
            // those open the list instead.
            return RepeatingListPage()
        }

        return null
    }
}
