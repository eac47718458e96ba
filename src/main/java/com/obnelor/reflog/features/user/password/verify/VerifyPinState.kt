/*
 * Screen state: whether a token has arrived, and whether a check is running.
 */
package com.obnelor.reflog.features.user.password.verify

data class VerifyPinState(
    val initialized: Boolean = false,
    val inProgress: Boolean = false,
    val token: String? = null
)
