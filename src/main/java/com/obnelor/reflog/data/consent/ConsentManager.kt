/*
 * Saves the user's two consent choices through ConsentPreferences, copies them into Firebase
 * Analytics consent settings and, two seconds later, reports user properties and refreshes
 * experiments if usage analytics is granted. Each setter runs the same three steps in order: save,
 * apply to Firebase, schedule the sync. A consent that is still Pending is left out of the
 * Firebase map rather than sent as denied.
 */
package com.obnelor.reflog.data.consent

import analytics.UserPropertyReporter
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.withDelay
import com.google.firebase.Firebase
import com.google.firebase.analytics.ConsentBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import app.experiments.ExperimentManager
import kotlin.time.Duration.Companion.seconds

object ConsentManager {
    private val preferences: ConsentPreferences
        get() = ConsentPreferences.instance

    val marketingConsent: ConsentState
        get() = preferences.marketingConsent

    val usageAnalyticsConsent: ConsentState
        get() = preferences.usageAnalyticsConsent

    /**
     * True once either consent has been saved. Only both Pending counts as no decision yet.
     */
    fun hasConsentDecision(): Boolean {
        return usageAnalyticsConsent != ConsentState.Pending ||
            marketingConsent != ConsentState.Pending
    }

    fun setUsageAnalyticsConsent(consent: Boolean) {
        // Saving comes first because applyConsentToAnalytics reads the new value back through the
        // preference getters.
        preferences.saveUsageAnalyticsConsent(consent)
        applyConsentToAnalytics()
        scheduleConsentSync()
    }

    fun setMarketingConsent(consent: Boolean) {
        preferences.saveMarketingConsent(consent)
        applyConsentToAnalytics()
        scheduleConsentSync()
    }

    fun setConsents(usageAnalyticsConsent: Boolean, marketingConsent: Boolean) {
        preferences.saveConsents(
            usageAnalyticsConsent = usageAnalyticsConsent,
            marketingConsent = marketingConsent
        )
        applyConsentToAnalytics()
        scheduleConsentSync()
    }

    /**
     * Marketing consent sets both ad storage and ad user data. For example, usage Granted and
     * marketing Pending sends a map holding only analyticsStorage = GRANTED.
     */
    fun applyConsentToAnalytics() {
        val firebaseAnalytics = Firebase.analytics
        val consentMap = ConsentBuilder()

        mapConsentToAnalytics(usageAnalyticsConsent)?.let {
            consentMap.analyticsStorage = it
        }

        val marketingMapped = mapConsentToAnalytics(marketingConsent)
        marketingMapped?.let {
            consentMap.adStorage = it
            consentMap.adUserData = it
        }

        firebaseAnalytics.setConsent(consentMap.asMap())
    }

    /**
     * Each call schedules its own check. Consent is read when the 2000 ms delay ends, not when it
     * is scheduled, so a denial within that window stops the report.
     */
    private fun scheduleConsentSync() {
        val firstPassDelay = 2.seconds

        // Once usage analytics is granted, report user properties and refresh experiments
        withDelay(firstPassDelay.inWholeMilliseconds.toInt()) {
            if (usageAnalyticsConsent == ConsentState.Granted) {
                UserPropertyReporter.reportUserProperties(ReflogApp.getInstance())
                ExperimentManager.instance.fetchLatest()
            }
        }
    }

    /**
     * Only Pending gives null; Denied becomes DENIED.
     */
    private fun mapConsentToAnalytics(state: ConsentState): FirebaseAnalytics.ConsentStatus? {
        return when {
            state == ConsentState.Pending -> null
            state == ConsentState.Granted -> FirebaseAnalytics.ConsentStatus.GRANTED
            else -> FirebaseAnalytics.ConsentStatus.DENIED
        }
    }
}
