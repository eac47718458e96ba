/*
 * Immutable verification screen state: setup flag, account action, issued token, token request
 * progress and generation attempt count.
 */
package com.obnelor.reflog.features.user.account.verify

import com.obnelor.reflog.features.user.account.AccountActionType as AccountAction2

data class VerificationState(
    val initialized: Boolean = false,
    val action: AccountAction2 = AccountAction2.UNKNOWN,

    val token: String? = null,
    val fetchTokenInProgress: Boolean = false,
    val generateRetryCount: Int = 0
)
