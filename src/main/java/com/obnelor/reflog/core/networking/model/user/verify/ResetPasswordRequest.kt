/*
 * Request body with a single required, non-null email String field.
 */
package com.obnelor.reflog.core.networking.model.user.verify

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResetPasswordRequest(
        @Json(name = "email") val email: String)
