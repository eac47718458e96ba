/*
 * One-off results from the view model: close the screen, or continue to the account action with a
 * token.
 */
package com.obnelor.reflog.features.user.account.verify

import app.events.TransientEvent
import com.obnelor.reflog.features.user.account.AccountActionType as AccountAction

sealed class VerificationEvent : TransientEvent {
    object CloseEvent: VerificationEvent()
    data class ProceedToAction(val token: String, val action: AccountAction) : VerificationEvent()
}
