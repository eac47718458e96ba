/*
 * One failure in an update reply: the error text is required, while id and type are optional.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateError(
    @Json(name = "id")
    val id: String?,
    @Json(name = "error")
    val error: String,
    @Json(name = "type")
    val type: String?
)
