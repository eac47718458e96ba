/*
 * JSON payload for setting a password, mapped by Moshi to snake_case keys. Token and
 * currentPassword may be null, and logoutDevices is sent as an integer rather than a boolean.
 */
package com.obnelor.reflog.features.user.login

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatePasswordRequest(
    @Json(name = "token") val token: String?,
    @Json(name = "current_password") val currentPassword: String?,
    @Json(name = "password") val password: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "logout_devices") val logoutDevices: Int
)
