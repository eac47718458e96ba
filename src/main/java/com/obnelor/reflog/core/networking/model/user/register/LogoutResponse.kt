/*
 * Response to logout, holding an optional integer read from the JSON key "success".
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LogoutResponse(@Json(name = "success") val success: Int?)
