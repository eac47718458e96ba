/*
 * Inputs to the PIN view model: set the token, submit a PIN.
 */
package com.obnelor.reflog.features.user.password.verify

import actions.Action

sealed class VerifyPinAction: Action {
    data class Initialize(val token: String): VerifyPinAction()
    data class Verify(val pin: String): VerifyPinAction()
}
