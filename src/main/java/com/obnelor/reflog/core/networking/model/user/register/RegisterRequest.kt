/*
 * Request body for registration, mapping Kotlin properties to JSON names such as "token",
 * "device_id" and "fcm_id". Email, deviceId, metadata and versionNum are non-null; the other
 * fields may be null.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * deviceType defaults to "android" and allowNew to null when a Kotlin caller leaves them out.
 */
@JsonClass(generateAdapter = true)
data class RegisterRequest(
    @Json(name = "email") val email: String,
    @Json(name = "password") val password: String?,
    @Json(name = "token") val oauthToken: String?,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "fcm_id") val fcmToken: String?,
    @Json(name = "device_type") val deviceType: String = "android",
    @Json(name = "metadata") val metadata: String,
    @Json(name = "lang_code") val langCode: String?,
    @Json(name = "referral_code") val referralCode: String?,
    @Json(name = "version_num") val versionNum: Int,
    @Json(name = "allow_new") val allowNew: Int? = null
)
