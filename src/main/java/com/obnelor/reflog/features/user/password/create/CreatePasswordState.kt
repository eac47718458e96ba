/*
 * Immutable create-password screen state. The defaults give a null token and every flag false, so
 * initialized starts false.
 */
package com.obnelor.reflog.features.user.password.create

data class CreatePasswordState(val initialized: Boolean = false,
                               val token: String? = null,
                               val requiresPassword: Boolean = false,
                               val inProgress: Boolean = false,
                               val success: Boolean = false)
