/*
 * Actions for the reset screen; RequestReset carries the entered email.
 */
package com.obnelor.reflog.features.user.password.reset

import actions.Action

sealed class ResetAction: Action {

    data class RequestReset(val email: String): ResetAction()
}
