/*
 * Holds the fields of a registration response decoded from JSON: a user, a message, access and
 * refresh tokens, and a new_user number, plus an optional token expiry, entitlement and
 * is_web_user value.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.obnelor.reflog.core.networking.model.user.UserEntitlement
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
    val newUser: Int,

    @Json(name = "entitlement")
    val entitlement: UserEntitlement?,

    @Json(name = "is_web_user")
    val isWebUser: Int?
)
