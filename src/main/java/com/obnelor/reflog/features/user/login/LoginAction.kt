/*
 * Defines the only action the login sync screen accepts, which starts syncing.
 */
package com.obnelor.reflog.features.user.login

import actions.Action

sealed class LoginAction: Action {
    object StartSync : LoginAction()
}
