/*
 * Holds one required message string, mapped from the JSON key message by a generated Moshi
 * adapter.
 */
package com.obnelor.reflog.features.user.login

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatePasswordResponse(
    @Json(name = "message")
    val message: String
)
