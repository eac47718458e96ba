/*
 * Result of verifying an access code; each field stays null when its JSON key is absent.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyAccessCodeResponse(
    @Json(name = "success")
    val success: Int?,

    @Json(name = "message")
    val message: String?)
