/*
 * Opens the paywall twice, first through the Tabs screen's Upgrade offer and then through
 * Settings' Premium row. Each time it checks that the paywall shows the load error with an empty
 * plan list. At the end it checks through PurchaseManager and the feature guard that nothing got
 * unlocked.
 */
package com.obnelor.reflog.features.purchases

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchase.PurchaseManager
import com.obnelor.reflog.testing.clickListRow
import com.obnelor.reflog.testing.clickNode
import com.obnelor.reflog.testing.idle
import com.obnelor.reflog.testing.screen
import com.obnelor.reflog.testing.shows
import com.obnelor.reflog.testing.startOnTab
import com.obnelor.reflog.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import premium.PremiumFeature

/**
 * J32: the paywall opens from a gated feature (Customize tabs' Upgrade, through the feature's
 * offer sheet) and from Settings' Premium row. Play Billing finds no store on this host, so the
 * paywall shows its load error and no plans, and nothing is unlocked.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {

    /**
     * Waits for the load error text, then reads the purchase list's item count, treating a missing
     * adapter as zero; the result is true only when both hold.
     */
    private fun showsNoPlans(activity: androidx.fragment.app.FragmentActivity): Boolean {
        val paywall = activity.screen<PurchasesListFragment>()
        return waitUntil { shows(activity, activity.getString(R.string.purchases_load_error)) } &&
            paywall.requireView().findViewById<RecyclerView>(R.id.purchaseList).adapter?.itemCount ?: 0 == 0
    }

    @Test
    fun thePaywallOpensFromAGatedFeatureAndFromSettingsAndNothingUnlocks() {
        val activity = startOnTab("settings").get()

        assertTrue(clickListRow(activity, "Tabs"))
        assertTrue(clickNode(activity, "Upgrade"))
        // Returns the upgrade button only while the latest dialog is showing, so a closed earlier
        // dialog never counts.
        fun upgrade(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.upgrade_cta)
        assertTrue(waitUntil { upgrade() != null })
        upgrade()!!.performClick()
        idle()
        assertTrue(showsNoPlans(activity))

        // Each back press is followed by idle so it is handled before the next one; together the
        // two presses leave the paywall that was opened from Tabs.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(clickListRow(activity, "Settings"))
        assertTrue(clickListRow(activity, "Premium"))
        assertTrue(showsNoPlans(activity))

        assertFalse(PurchaseManager.getInstance().hasAnyEntitlement())
        // Without an entitlement, the NAV_BAR feature stays disabled.
        assertEquals(false, FeatureGuardFactory.createFeatureGuard(activity).isEnabled(PremiumFeature.NAV_BAR))
    }
}
