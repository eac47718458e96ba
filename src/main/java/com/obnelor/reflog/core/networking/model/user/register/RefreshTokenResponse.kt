/*
 * Response from a token refresh: a required access token and an optional expiry, kept as a string.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefreshTokenResponse(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "access_token_expiry") val expiry: String?
)
