/*
 * Models the JSON reply to an access-code verification, parsed through a Moshi-generated adapter.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields are nullable, so a reply lacking either key still parses.
 */
@JsonClass(generateAdapter = true)
data class VerifyAccessCodeResponse(
    @Json(name = "success")
    val success: Int?,
    @Json(name = "message")
    val message: String?
    ) {
}
