/*
 * Hosts ConsentConfigurationFragment in a bare AppCompatActivity and reads the choices back from
 * ConsentStore after each click. The main looper is idled after every step so posted work runs
 * before the check. Both consents start Pending. The usage switch grants at once, and Save turns
 * the untouched marketing choice into Denied.
 */
package com.obnelor.reflog.features.settings.consent

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.data.consent.ConsentState
import com.obnelor.reflog.data.consent.ConsentStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The consent screen's switches and Save button store the user's usage and marketing choices. */
@RunWith(RobolectricTestRunner::class)
class ConsentConfigurationTest {

    @Test
    fun togglesAndSaveStoreTheConsent() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup, because the views are inflated during setup.
        controller.get().setTheme(R.style.Theme_Reflog_Light)
        val activity = controller.setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ConsentConfigurationFragment()).commitNow()
        ShadowLooper.idleMainLooper()
        assertEquals(ConsentState.Pending, ConsentStore.usageConsent)

        activity.findViewById<View>(R.id.usageAnalyticsSwitch).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(ConsentState.Granted, ConsentStore.usageConsent)
        assertEquals(ConsentState.Pending, ConsentStore.marketingConsent)

        activity.findViewById<View>(R.id.consentSaveButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(ConsentState.Granted, ConsentStore.usageConsent)
        // Save keeps the earlier usage grant and records the marketing choice left untouched as
        // Denied.
        assertEquals(ConsentState.Denied, ConsentStore.marketingConsent)
    }
}
