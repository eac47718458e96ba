package com.obnelor.reflog.features.user.password.verify

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Reply to PIN verification holding a token and a message, as JSON keys "token" and "message".
 */
@JsonClass(generateAdapter = true)
data class VerifyPinResponse(
    @Json(name = "token") val token: String,
    @Json(name = "message") val message: String
)
