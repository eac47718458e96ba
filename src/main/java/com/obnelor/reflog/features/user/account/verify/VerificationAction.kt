/*
 * Actions that VerificationFragment dispatches to its view model: start, submit a PIN, or retry.
 */
package com.obnelor.reflog.features.user.account.verify

import actions.Action
import com.obnelor.reflog.features.user.account.AccountActionType as AccountAction

sealed class VerificationAction : Action {
    data class Initialize(val action: AccountAction): VerificationAction()
    data class VerifyPin(val pin: String): VerificationAction()
    object RetryAction: VerificationAction()
}
