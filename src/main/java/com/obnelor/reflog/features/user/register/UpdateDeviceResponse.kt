/*
 * Holds the update-device response; success stays null when its JSON key is missing.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateDeviceResponse(

    @Json(name = "success")
    val success: Int?)
