/*
 * Maps repeating_tasks deep links to screens. The create path opens an empty RepeatingTaskRoute,
 * and details with a non-blank id opens that task's route. Any other path falls back to
 * RepeatingListScreen, including details with a missing or blank id.
 */
package app.repeat

import links.DeepLink
import links.LinkHandler
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.features.task.repeating.list.RepeatingListScreen
import com.obnelor.routes.RouterPath

object RepeatingTaskRouter: LinkHandler {
    override fun handle(link: DeepLink): RouterPath? {
        if (link.isValid && link.host == "repeating_tasks") {
            when {
                link.path == "create" -> return RepeatingTaskRoute()
                link.path == "details" -> {
                    val id = link.queryParams["id"]
                    if (id != null && !id.isBlank()) {
                        return RepeatingTaskRoute(id)
                    }
                }
            }
            return RepeatingListScreen()
        }
        // Invalid links and other hosts produce no route from this handler.
        return null
    }
}
