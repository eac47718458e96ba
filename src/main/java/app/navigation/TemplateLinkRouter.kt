/*
 * Resolves "templates" deep links into bookmark routes. An invalid link, or one for another host,
 * returns null. Any other templates link returns a route: "create" goes to a new detail route,
 * "details" with an id goes to that detail route, and everything else goes to the list.
 */
package app.navigation

import com.obnelor.reflog.features.bookmarks.detail.BookmarkDetailRoute
import com.obnelor.reflog.features.bookmarks.list.BookmarkListRoute
import com.obnelor.routes.RouterPath
import deeplink.Deeplink
import deeplink.LinkRouter

object TemplateLinkRouter: LinkRouter {
    override fun resolve(link: Deeplink): RouterPath? {
        if (!link.isValid) {
            return null
        }

        if (link.hostName != "templates") {
            return null
        }

        when (link.path) {
            "create" -> return BookmarkDetailRoute()
            "details" -> {
                // If the id is missing or blank, for example details?id= with nothing after it,
                // control falls out of the when block and the list route is returned.
                link.queryParams["id"]?.let {
                    if (it.isNotBlank()) {
                        return BookmarkDetailRoute(it)
                    }
                }
            }
        }

        // Unknown or incomplete template links fall back to the list
        return BookmarkListRoute()
    }
}
