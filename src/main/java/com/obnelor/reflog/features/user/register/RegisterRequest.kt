package com.obnelor.reflog.features.user.register

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.LocaleHelper
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The metadata and lang_code defaults call ReflogApp.getInstance() when the request is built, so the
 * app instance must already exist.
 */
@JsonClass(generateAdapter = true)
data class RegisterRequest(
        @Json(name = "email") val email: String,
        @Json(name = "password") val password: String?,
        @Json(name = "token") val oauthToken: String?,
        @Json(name = "device_id") val deviceId: String,
        @Json(name = "fcm_id") val fcmToken: String?,
        @Json(name = "device_type") val deviceType: String = "android",
        @Json(name = "metadata") val metadata: String = MetadataBuilder.build(ReflogApp.getInstance()),
        @Json(name = "lang_code") val langCode: String? = LocaleHelper.currentLocale(ReflogApp.getInstance()).toString(),
        @Json(name = "referral_code") val referralCode: String?
)
