/*
 * Holds the new access token from a token refresh reply; the token is required.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefreshTokenResponse(
        @Json(name = "access_token") val accessToken: String
)
