/*
 * Lets the user set two consents, usage analytics and marketing measurement, each shown as a
 * switch backed by ConsentStore. Flipping a switch stores that one choice at once, redraws both
 * switches from the store and shows a snackbar. The save button instead stores both values
 * together, tracks an event with them and goes back through the router.
 */
package com.obnelor.reflog.features.settings.consent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnelor.reflog.R
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.data.consent.ConsentState
import com.obnelor.reflog.data.consent.ConsentStore
import com.obnelor.reflog.utils.showSnackbar
import com.google.android.material.materialswitch.MaterialSwitch
import analytics.AnalyticsEvents
import analytics.track
import tracking.ScreenTracker
import host.ConsentAwareHost

class ConsentConfigurationFragment : BaseRouteFragment() {

    private lateinit var usageAnalyticsSwitch: MaterialSwitch
    private lateinit var marketingMeasurementSwitch: MaterialSwitch

    private val consentStore: ConsentStore
        get() = ConsentStore

    override fun getTitle(context: Context): String {
        return context.getString(ResourceIds.consentConfigurationTitle)
    }

    override fun getScreenName(): String = "consent configuration"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_consent_configuration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenTracker.trackScreen(this)

        usageAnalyticsSwitch = view.findViewById(ViewIds.usageAnalyticsSwitch)
        marketingMeasurementSwitch = view.findViewById(ViewIds.marketingMeasurementSwitch)

        view.findViewById<View>(ViewIds.consentSaveButton).setOnClickListener { onSaveClicked(it) }
        AnalyticsEvents.consentConfigurationOpened.track()

        // The switches take their stored state before their click listeners are attached, so the
        // screen opens showing the saved consent.
        updateSwitchStates()
        usageAnalyticsSwitch.setOnClickListener {
            onUsageAnalyticsToggled(view, it)
        }
        marketingMeasurementSwitch.setOnClickListener {
            onMarketingToggled(view, it)
        }
    }

    private fun onSaveClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        saveSelection()
    }

    private fun onUsageAnalyticsToggled(anchor: View, @Suppress("UNUSED_PARAMETER") view: View) {
        usageAnalyticsSwitch.isChecked
        // isChecked already holds the new position here, because a switch toggles itself before
        // its click listener runs; updateSwitchStates then overwrites it with whatever the store
        // resolves to.
        consentStore.setUsageAnalyticsConsent(usageAnalyticsSwitch.isChecked)
        updateSwitchStates()
        anchor.showSnackbar(ResourceIds.consentSavedMessage)
    }

    private fun onMarketingToggled(anchor: View, @Suppress("UNUSED_PARAMETER") view: View) {
        consentStore.setMarketingConsent(marketingMeasurementSwitch.isChecked)
        updateSwitchStates()
        anchor.showSnackbar(ResourceIds.consentSavedMessage)
    }

    private fun updateSwitchStates() {
        usageAnalyticsSwitch.isChecked = resolveSwitchState(consentStore.getUsageAnalyticsState())
        marketingMeasurementSwitch.isChecked = resolveSwitchState(consentStore.getMarketingState())
    }

    private fun saveSelection() {
        // Both values are read once and reused for the store and the event, so the tracked values
        // always match what was saved.
        val usageGranted = usageAnalyticsSwitch.isChecked
        val marketingGranted = marketingMeasurementSwitch.isChecked
        consentStore.saveConsent(
            usageGranted = usageGranted,
            marketingGranted = marketingGranted
        )
        AnalyticsEvents.consentSaved(
            usageAnalytics = usageGranted,
            marketingMeasurement = marketingGranted
        ).track()
        // view is null once the fragment's view is destroyed, and then no snackbar is shown;
        // navigateBack is likewise skipped when router() returns null.
        view?.showSnackbar(ResourceIds.consentSavedMessage)
        router()?.navigateBack()
    }

    private fun resolveSwitchState(consent: ConsentState): Boolean {
        // Pending counts as on only when the router is a ConsentAwareHost reporting pending
        // consent; with no router or another router type it is off. Example: the store reports
        // Pending and the host says pending, so the switch shows checked.
        val pending = (router() as? ConsentAwareHost)?.isConsentPending() == true
        return when (consent) {
            ConsentState.Granted -> true
            ConsentState.Pending -> pending
            ConsentState.Denied -> false
        }
    }
}
