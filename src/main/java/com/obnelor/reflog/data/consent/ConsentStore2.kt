/*
 * Persists the two consent choices as booleans in a private SharedPreferences file and reads them
 * back as a three-valued ConsentState. The shared instance is created lazily from the app context.
 */
package com.obnelor.reflog.data.consent

import android.content.Context
import android.content.SharedPreferences
import com.obnelor.reflog.ReflogApp

class ConsentStore2(context: Context) {

    private val prefsName = "consent_pref"
    private val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    val usageConsent: ConsentState
        get() = prefs.readConsent("usage_analytics_consent")

    val marketingConsent: ConsentState
        get() = prefs.readConsent("marketing_measurement_consent")

    private fun SharedPreferences.readConsent(key: String): ConsentState {
        return when {
            // A missing key means no decision was made, so the false default of getBoolean is
            // never used for it; a stored true is Granted and a stored false is Denied.
            !contains(key) -> ConsentState.Pending
            getBoolean(key, false) -> ConsentState.Granted
            else -> ConsentState.Denied
        }
    }

    /**
     * Both keys are written in one editor and applied together, so a reader never sees just one of
     * them changed.
     */
    fun saveConsents(usage: Boolean, marketing: Boolean) {
        prefs.edit()
            .putBoolean("usage_analytics_consent", usage)
            .putBoolean("marketing_measurement_consent", marketing)
            .apply()
    }

    fun setUsageConsent(value: Boolean) {
        prefs.edit().putBoolean("usage_analytics_consent", value).apply()
    }

    fun setMarketingConsent(value: Boolean) {
        prefs.edit().putBoolean("marketing_measurement_consent", value).apply()
    }

    companion object {
        val instance: ConsentStore2 by lazy {
            ConsentStore2(ReflogApp.getInstance())
        }
    }
}
