/*
 * Navigation events; OpenPath carries the RouterPath to open.
 */
package app.events.subscriptions

import com.obnelor.routes.RouterPath

sealed class ScreenRoute : Event {

  data class OpenPath(val path: RouterPath) : ScreenRoute()
}
