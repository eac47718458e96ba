/*
 * Initialize takes an optional token. CreatePassword submits the new password, an optional current
 * password and a device-logout flag.
 */
package com.obnelor.reflog.features.user.password.create

import actions.Action

sealed class PasswordAction: Action {
    data class Initialize(val token: String?): PasswordAction()

    data class CreatePassword(val currentPassword: String?, val password: String, val logoutDevices: Boolean): PasswordAction()
}
