/*
 * Response body with a required token and message, both non-null Strings read from JSON.
 */
package com.obnelor.reflog.core.networking.model.user.verify

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeneratePinResponse(
        @Json(name = "token") val token: String,
        @Json(name = "message") val message: String)
