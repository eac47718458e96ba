/*
 * Response body with one nullable integer, the JSON success field.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateDeviceResponse(
        @Json(name = "success") val success: Int?)
