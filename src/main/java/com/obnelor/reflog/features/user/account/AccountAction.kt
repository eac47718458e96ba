/*
 * Commands sent to the account view model; only RedeemCode carries data, the entered code.
 */
package com.obnelor.reflog.features.user.account

import actions.Action

sealed class AccountAction: Action {
    object Load: AccountAction()
    object Refresh: AccountAction()
    data class RedeemCode(val code: String): AccountAction()
    object Dismiss: AccountAction()
}
