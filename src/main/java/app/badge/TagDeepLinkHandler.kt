/*
 * Turns a deep link with host "tags" into a screen route. Path "create" opens a draft tag, and
 * "details" with a non-blank id opens that tag. Any other path, or a details link whose id is
 * missing or blank, falls back to the tag list. Invalid links and other hosts return null.
 */
package app.badge

import com.obnelor.reflog.features.tags.detail.DraftTagDetailRoute
import com.obnelor.reflog.features.tags.detail.TagDetailRoute
import com.obnelor.reflog.features.tags.select.TagListScreen
import com.obnelor.routes.RouterPath
import deeplink.Deeplink
import deeplink.LinkRouter

object TagDeepLinkHandler: LinkRouter {

    override fun route(link: Deeplink): RouterPath? {
        if (!link.isValid || link.hostName != "tags") {
            return null
        }

        when(link.path) {
            "create" -> {
                return DraftTagDetailRoute()
            }
            "details" -> {
                val id = link.queryMap["id"] as String?
                if (id != null && !id.isBlank()) {
                    return TagDetailRoute(id)
                }
            }
        }

        return TagListScreen()
    }
}
