/*
 * These are the intents the registration view model handles: Init once the view is ready, plus
 * Login and Register, which carry credentials.
 */
package com.obnelor.reflog.features.user.register

import actions.Action

sealed class RegisterAction : Action {

    object Init : RegisterAction()

    data class Login(val email: String, val password: String) : RegisterAction()
    data class Register(val email: String, val password: String) : RegisterAction()
}
