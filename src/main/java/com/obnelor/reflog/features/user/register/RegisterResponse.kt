/*
 * Holds a decoded registration reply: the user, a message, access and refresh tokens, an optional
 * expiry string, and an integer new_user value.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterResponse(
    @Json(name = "user")
    val user: RegisteredUser,
    @Json(name = "message")
    val message: String,
    @Json(name = "access_token")
    val accessToken: String,
    @Json(name = "access_token_expiry")
    val accessTokenExpiry: String?,
    @Json(name = "refresh_token")
    val refreshToken: String,
    @Json(name = "new_user")
    val newUser: Int
)
