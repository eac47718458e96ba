/*
 * Form state for registration; the defaults describe an idle form with no email entered.
 */
package com.obnelor.reflog.features.user.register

data class RegisterState(
        val email: String = "",
        val inProgress: Boolean = false
)
