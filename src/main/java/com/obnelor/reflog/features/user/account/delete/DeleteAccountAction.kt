/*
 * Actions the delete-account screen dispatches: initialize with an optional token, then delete
 * with a password.
 */
package com.obnelor.reflog.features.user.account.delete

import actions.Action

sealed class DeleteAccountAction : Action {
    data class Initialize(val token: String?) : DeleteAccountAction()
    data class DeleteAccount(val password: String) : DeleteAccountAction()
}
