package com.obnelor.reflog.features.user.register

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.model.user.register.RegisterRequest
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.getLocale
import helpers.TextUtils2
import app.prefs.PreferenceStore

/**
 * Both builders send the same fields except the credential: token requests pass a null password,
 * and password requests pass a null token.
 */
object RegisterRequestFactory {

    fun createTokenRequest(userStore: PreferenceStore, email: String, token: String): RegisterRequest {
        val lastUserId = userStore.userIdentifier
        val fcmToken = SettingsPreferences.getInstance().fcmToken
        // A missing referral code is sent as an empty string, never null.
        val refSource = TextUtils2.orEmpty(SettingsPreferences.getInstance().getStringOrDefault("referral_code", ""))
        val deviceInfo = DeviceInfo.describeDevice(ReflogApp.getInstance())

        // appVersion is a fixed constant here, not read from the build.
        return RegisterRequest(email, null, token, lastUserId, fcmToken, deviceInfo = deviceInfo, locale = getLocale(ReflogApp.getInstance()).toString(), refSource = refSource, appVersion = 261102)
    }

    fun createPasswordRequest(userStore: PreferenceStore, email: String, password: String): RegisterRequest {
        val lastUserId = userStore.userIdentifier
        val fcmToken = SettingsPreferences.getInstance().fcmToken
        val refSource = TextUtils2.orEmpty(SettingsPreferences.getInstance().getStringOrDefault("referral_code", ""))
        val deviceInfo = DeviceInfo.describeDevice(ReflogApp.getInstance())

        return RegisterRequest(email, password, null, lastUserId, fcmToken, deviceInfo = deviceInfo, locale = getLocale(ReflogApp.getInstance()).toString(), refSource = refSource, appVersion = 261102)
    }
}
