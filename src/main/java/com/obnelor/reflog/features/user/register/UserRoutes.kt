package com.obnelor.reflog.features.user.register

import com.obnelor.reflog.features.user.login.UserLoginRoute
import com.obnelor.routes.RouterPath

/**
 * The account screens that other screens open: sign-in (the login route) and e-mail registration
 * (the register route).
 */
object UserRoutes {
    fun signInRoute(): RouterPath = UserLoginRoute.defaultMode()

    fun createDefaultRoute(): RouterPath = RegisterRoute.createDefaultRoute()

    fun emailSignUp(): RouterPath = createDefaultRoute()

    fun registerRoute(): RouterPath = createDefaultRoute()
}
