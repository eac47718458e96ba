/*
 * Maps a deep link with the router's scheme and host add_ons to the default purchase route. The
 * route's flag is true only when the path is showcase.
 */
package com.obnelor.reflog.features.purchases

import deeplink.Deeplink
import deeplink.DeeplinkRouter
import com.obnelor.routes.RouterPath

object AddOnsLinkHandler {
    fun resolve(link: Deeplink): RouterPath? {
        // Any other scheme or host gives null instead of a route.
        if (link.scheme != DeeplinkRouter.SCHEME || link.host != "add_ons") {
            return null
        }

        return if (link.path == "showcase") {
            PurchaseRouteFactory.createDefaultRoute(true)
        } else {
            PurchaseRouteFactory.createDefaultRoute(false)
        }
    }
}
