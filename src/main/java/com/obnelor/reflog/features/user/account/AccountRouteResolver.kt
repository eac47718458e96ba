/*
 * Maps a valid deep link with host "account" to a route: path sign_in gives the register route
 * only when signed out, and any other path gives AccountRoute.create() only when signed in. Every
 * other case yields null.
 */
package com.obnelor.reflog.features.user.account

import deeplink.Deeplink as DeepLink
import session.SessionManager
import com.obnelor.reflog.features.user.register.RegisterRoute
import com.obnelor.routes.RouterPath

object AccountRouteResolver {

    fun resolve(link: DeepLink): RouterPath? {
        if (link.isValid && link.host == "account") {
            val isLoggedIn = SessionManager.getInstance().isSignedIn()

            if (link.path == "sign_in") {
                if (isLoggedIn) {
                    return null
                } else {
                    return RegisterRoute.createDefaultRoute()
                }
            } else {
                if (isLoggedIn) {
                    return AccountRoute.create()
                }
            }
        }
        return null
    }
}
