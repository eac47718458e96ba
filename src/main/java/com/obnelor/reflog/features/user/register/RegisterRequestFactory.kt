/*
 * Assembles RegisterRequest objects for the two sign-up paths, one token-based and one
 * password-based. Both builders gather the same values: the stored user identifier, push token,
 * referral code, device JSON and the app locale's string form. They differ only in whether the
 * token or the password is filled in, with the other slot left null.
 */
package com.obnelor.reflog.features.user.register

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.model.user.register.RegisterRequest
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.getLocale
import app.prefs.PreferenceStore

object RegisterRequestFactory {

    fun createTokenRequest(userStore: PreferenceStore, email: String, token: String): RegisterRequest {
        // The !! makes a stored user identifier a precondition; without one, this throws
        // NullPointerException before any request is built.
        val lastUserId = userStore.getUserIdentifier()!!
        val fcmToken = SettingsPreferences.instance.getFcmToken()
        // A missing referral preference yields the "" default, and orEmpty turns a null result
        // into "", so referralCode is never null.
        val refSource = SettingsPreferences.instance.getStringPref("referral_code", "").orEmpty()
        val deviceInfo = DeviceInfo.describeDevice(ReflogApp.getInstance())

        // versionNum is a fixed constant here, not read from the build.
        return RegisterRequest(email, null, token, lastUserId, fcmToken, metadata = deviceInfo, langCode = ReflogApp.getInstance().getLocale().toString(), referralCode = refSource, versionNum = 261102)
    }

    fun createPasswordRequest(userStore: PreferenceStore, email: String, password: String): RegisterRequest {
        val lastUserId = userStore.getUserIdentifier()!!
        val fcmToken = SettingsPreferences.instance.getFcmToken()
        val refSource = SettingsPreferences.instance.getStringPref("referral_code", "").orEmpty()
        val deviceInfo = DeviceInfo.describeDevice(ReflogApp.getInstance())

        return RegisterRequest(email, password, null, lastUserId, fcmToken, metadata = deviceInfo, langCode = ReflogApp.getInstance().getLocale().toString(), referralCode = refSource, versionNum = 261102)
    }
}
