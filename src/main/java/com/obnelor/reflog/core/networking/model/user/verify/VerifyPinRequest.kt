/*
 * Request body pairing a token with a pin, both required non-null JSON Strings.
 */
package com.obnelor.reflog.core.networking.model.user.verify

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyPinRequest(
        @Json(name = "token") val token: String,
        @Json(name = "pin") val pin: String)
