/*
 * Holds the email for a password-reset request, sent as JSON key "email".
 */
package com.obnelor.reflog.features.user.password.reset

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResetPasswordRequest(
    @Json(name = "email") val email: String
)
