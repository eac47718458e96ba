/*
 * Request body holding a device's fcm_id and lang_code JSON fields, each of which may be null.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateDeviceRequest(
        @Json(name = "fcm_id") val fcmId: String?,
        @Json(name = "lang_code") val langCode: String?)
