/*
 * Response body with required non-null token and message Strings, the same shape as
 * GeneratePinResponse.
 */
package com.obnelor.reflog.core.networking.model.user.verify

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyPinResponse(
        @Json(name = "token") val token: String,
        @Json(name = "message") val message: String)
