/*
 * Screen state: whether a reset request is running, plus an optional token.
 */
package com.obnelor.reflog.features.user.password.reset

data class ResetPasswordState(
        val inProgress: Boolean = false,
        val token: String? = null
)
