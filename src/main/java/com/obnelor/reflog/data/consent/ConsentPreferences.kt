/*
 * Stores the two consent flags as booleans in a private SharedPreferences file and reads them back
 * as a three-way state. A missing key means no choice was made. A shared instance is built lazily
 * from the app instance.
 */
package com.obnelor.reflog.data.consent

import android.content.Context
import android.content.SharedPreferences
import com.obnelor.reflog.ReflogApp

class ConsentPreferences(context: Context) {
	companion object {
		private const val KEY_USAGE_ANALYTICS_CONSENT = "usage_analytics_consent"
		private const val KEY_MARKETING_MEASUREMENT_CONSENT = "marketing_measurement_consent"

		/**
		 * The instance is built on first access, so the ReflogApp instance must be ready by then.
		 */
		private val instanceLazy = lazy { ConsentPreferences(ReflogApp.getInstance()) }

		val instance: ConsentPreferences
			get() = instanceLazy.value
	}

	private val prefsName = "consent_pref"
	private val prefs: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

	val usageAnalyticsConsent: ConsentState
		get() = readConsent(KEY_USAGE_ANALYTICS_CONSENT)

	val marketingConsent: ConsentState
		get() = readConsent(KEY_MARKETING_MEASUREMENT_CONSENT)

	/**
	 * One editor writes both keys, so a single apply commits them together.
	 */
	fun saveConsents(usageAnalyticsConsent: Boolean, marketingConsent: Boolean) {
		prefs.edit()
			.putBoolean(KEY_USAGE_ANALYTICS_CONSENT, usageAnalyticsConsent)
			.putBoolean(KEY_MARKETING_MEASUREMENT_CONSENT, marketingConsent)
			.apply()
	}

	fun saveMarketingConsent(consent: Boolean) {
		prefs.edit().putBoolean(KEY_MARKETING_MEASUREMENT_CONSENT, consent).apply()
	}

	fun saveUsageAnalyticsConsent(consent: Boolean) {
		prefs.edit().putBoolean(KEY_USAGE_ANALYTICS_CONSENT, consent).apply()
	}

	/**
	 * The contains check comes first, so the false default passed to getBoolean never decides the
	 * result. A key never written gives Pending, and a stored false gives Denied.
	 */
	private fun readConsent(key: String): ConsentState {
		return when {
			!prefs.contains(key) -> ConsentState.Pending
			prefs.getBoolean(key, false) -> ConsentState.Granted
			else -> ConsentState.Denied
		}
	}
}
