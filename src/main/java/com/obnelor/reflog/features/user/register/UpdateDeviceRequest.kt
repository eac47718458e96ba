/*
 * The body that sends fcm_id and lang_code; either may be null.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateDeviceRequest(
    @Json(name = "fcm_id")
    val fcmId: String?,
    @Json(name = "lang_code")
    val langCode: String?
)
