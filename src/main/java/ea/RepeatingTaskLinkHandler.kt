/*
 * Turns a repeating-task deep link into a screen route, or into null when the link is invalid or
 * has another host.
 */
package ea

import b6.DeepLink
import b6.DeepLinkHandler
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.features.task.repeating.list.RepeatingTaskListScreen
import com.obnelor.routes.Route

object RepeatingTaskLinkHandler : DeepLinkHandler {
    override fun handle(link: DeepLink): Route? {
        if (!link.isValid() || link.host != "repeating_tasks") {
            return null
        }

        if (link.path == "create") {
            return RepeatingTaskRoute()
        }

        // A missing or blank id falls back to the list, as does any unknown path below.
        if (link.path == "details") {
            val id = link.params["id"]
            if (id.isNullOrBlank()) {
                return RepeatingTaskListScreen()
            }

            return RepeatingTaskRoute(id)
        }

        return RepeatingTaskListScreen()
    }
}
