/*
 * Mirrors the user's usage and marketing consent choices from ConsentStore2 into Firebase
 * Analytics and starts delayed follow-up work. Each setter first persists through ConsentStore2,
 * then rebuilds the Firebase consent from the freshly read state. It then schedules a sync that
 * initializes WebUserTracker and refreshes ExperimentManager, but only if usage consent is granted
 * when the sync runs.
 */
package com.obnelor.reflog.data.consent

import app.analytics.WebUserTracker
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.withDelay
import com.google.firebase.analytics.FirebaseAnalytics
import experiments.ExperimentManager
import kotlin.time.Duration.Companion.seconds

object ConsentStore {

    /**
     * Resolved on every access, so every read and write goes to the one shared ConsentStore2
     * instance.
     */
    private val consentStore: ConsentStore2
        get() = ConsentStore2.instance

    val marketingConsent: ConsentState
        get() = consentStore.marketingConsent

    val usageConsent: ConsentState
        get() = consentStore.usageConsent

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
        val firebaseAnalytics = ye.a_2.a(
            ve.c_2.a
        )

        val consent = com.google.firebase.analytics.a_2()
        consentToAnalytics(usageConsent)?.let {
            consent.d(it)
        }
        // Marketing consent drives both advertising-related consent types.
        consentToAnalytics(marketingConsent)?.let {
            consent.b(it)
            consent.c(it)
        }

        firebaseAnalytics.b(consent.a())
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
                ExperimentManager.instance().refresh()
            }
        }
    }

    /**
     * For example, usage Pending with marketing Denied returns true; only both Pending returns
     * false.
     */
    fun hasAnyDecision(): Boolean = ConsentStore.usageConsent != ConsentState.Pending || ConsentStore.marketingConsent != ConsentState.Pending

    fun setUsageConsent(value: Boolean) {
        consentStore.setUsageConsent(value)
        updateFirebaseConsent()
        scheduleSync()
    }

    fun setConsents(usage: Boolean, marketing: Boolean) {
        consentStore.saveConsents(usage, marketing)
        updateFirebaseConsent()
        scheduleSync()
    }

    fun setMarketingConsent(value: Boolean) {
        consentStore.setMarketingConsent(value)
        updateFirebaseConsent()
        scheduleSync()
    }
}
