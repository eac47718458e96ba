package com.obnelor.reflog.features.user.password.verify

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds the token and PIN sent for PIN verification, as JSON keys "token" and "pin".
 */
@JsonClass(generateAdapter = true)
data class VerifyPinRequest(
    @Json(name = "token") val token: String,
    @Json(name = "pin") val pin: String
)
