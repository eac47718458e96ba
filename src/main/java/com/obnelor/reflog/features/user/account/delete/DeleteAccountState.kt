/*
 * Screen state: rendering waits for initialized, and requiresPassword toggles the password field.
 */
package com.obnelor.reflog.features.user.account.delete

data class DeleteAccountState(
    val initialized: Boolean = false,
    val token: String? = null,
    val requiresPassword: Boolean = false
)
