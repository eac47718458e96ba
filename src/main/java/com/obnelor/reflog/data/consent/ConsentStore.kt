/*
 * Mirrors the user's usage and marketing consent choices from ConsentPreferences into Firebase
 * Analytics and starts delayed follow-up work. Each setter first persists through ConsentPreferences,
 * then rebuilds the Firebase consent from the freshly read state. It then schedules a sync that
 * initializes WebUserTracker and refreshes ExperimentManager, but only if usage consent is granted
 * when the sync runs.
 */
package com.obnelor.reflog.data.consent

import app.analytics.WebUserTracker
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.withDelay
import com.google.firebase.Firebase
import com.google.firebase.analytics.ConsentBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import experiments.ExperimentManager
import kotlin.time.Duration.Companion.seconds

object ConsentStore {

    /**
     * Resolved on every access, so every read and write goes to the one shared ConsentPreferences
     * instance.
     */
    private val consentStore: ConsentPreferences
        get() = ConsentPreferences.instance

    val marketingConsent: ConsentState
        get() = consentStore.marketingConsent

    val usageConsent: ConsentState
        get() = consentStore.usageAnalyticsConsent

    /**
     * Pending maps to null, and callers use that null to skip setting the matching consent type,
     * so it is left unset rather than reported as denied.
     */
    private fun consentToAnalytics(consent: ConsentState): FirebaseAnalytics.ConsentStatus? = when (consent) {
        ConsentState.Pending -> null
        ConsentState.Granted -> FirebaseAnalytics.ConsentStatus.GRANTED
        ConsentState.Denied -> FirebaseAnalytics.ConsentStatus.DENIED
    }

    fun updateFirebaseConsent() {
        val firebaseAnalytics = Firebase.analytics

        val consent = ConsentBuilder()
        consentToAnalytics(usageConsent)?.let {
            consent.analyticsStorage = it
        }
        // Marketing consent drives both advertising-related consent types.
        consentToAnalytics(marketingConsent)?.let {
            consent.adStorage = it
            consent.adUserData = it
        }

        firebaseAnalytics.setConsent(consent.asMap())
    }

    private fun scheduleSync() {
        2.seconds.inWholeMilliseconds.toInt().let {
            withDelay(it) {
                // Usage consent is checked when the delayed block runs, not when it is scheduled,
                // so a denial saved in the meantime stops the tracker and experiment refresh.
                if (!(usageConsent == ConsentState.Granted)) {
                    return@withDelay
                }
                WebUserTracker.initialize(
                    ReflogApp.getInstance()
                )
                ExperimentManager.instance.fetchRemoteConfigs()
            }
        }
    }

    /**
     * For example, usage Pending with marketing Denied returns true; only both Pending returns
     * false.
     */
    fun hasAnyDecision(): Boolean = ConsentStore.usageConsent != ConsentState.Pending || ConsentStore.marketingConsent != ConsentState.Pending

    fun setUsageConsent(value: Boolean) {
        consentStore.saveUsageAnalyticsConsent(value)
        updateFirebaseConsent()
        scheduleSync()
    }

    fun setConsents(usage: Boolean, marketing: Boolean) {
        consentStore.saveConsents(usage, marketing)
        updateFirebaseConsent()
        scheduleSync()
    }

    fun setMarketingConsent(value: Boolean) {
        consentStore.saveMarketingConsent(value)
        updateFirebaseConsent()
        scheduleSync()
    }
}
