package com.obnelor.reflog.features.user.password.reset

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Reset reply holding a token and a message, as JSON keys "token" and "message".
 */
@JsonClass(generateAdapter = true)
data class ResetPasswordResponse(
    @Json(name = "token") val token: String,
    @Json(name = "message") val message: String
)
