package deeplink

import com.obnelor.routes.RouterPath

/**
 * Turns the deep links of one host into the screen that they open; null when the link is not
 * one that this router handles. DeeplinkRouter asks the router of the link's host. Each
 * implementation writes one of the two names; the other hands on to it.
 */
interface LinkRouter {
    fun resolve(link: Deeplink): RouterPath? = route(link)

    fun route(link: Deeplink): RouterPath? = resolve(link)
}
