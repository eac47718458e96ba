/*
 * Holds the logout reply's success value, which may be absent or null.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LogoutResponse(
        @Json(name = "success") val success: Int?
)
