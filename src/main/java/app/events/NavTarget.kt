/*
 * Navigation requests sent as transient events, such as opening a router path.
 */
package app.events

import com.obnelor.routes.RouterPath

sealed class NavTarget : TransientEvent {

    data class OpenPath(val path: RouterPath): NavTarget()
}
