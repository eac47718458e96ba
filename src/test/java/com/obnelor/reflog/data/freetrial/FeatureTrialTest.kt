/*
 * Checks that the trial status built by FreeTrialFactory runs per-feature trials. Starting the
 * CALENDAR trial for 3600 seconds makes it active and no longer startable, while THEMES stays
 * locked. The end date goes into the free_trial_register preferences under a key carrying the
 * feature's name.
 */
package com.obnelor.reflog.data.freetrial

import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import premium.PremiumFeature

@RunWith(RobolectricTestRunner::class)
class FeatureTrialTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun calendarTrialStartsOnceUnderItsOwnFeatureKey_andUnlocksNothingElse() {
        val trials = FreeTrialFactory.createFreeTrialStatus(app)
        assertTrue(trials.canStartTrial(PremiumFeature.CALENDAR))
        trials.startTrial(3600, PremiumFeature.CALENDAR)

        assertTrue(trials.isActive(PremiumFeature.CALENDAR))
        assertFalse(trials.isExpired(PremiumFeature.CALENDAR))
        assertFalse(trials.canStartTrial(PremiumFeature.CALENDAR))
        assertFalse(trials.isActive(PremiumFeature.THEMES))
        val keys = app.getSharedPreferences("free_trial_register", Context.MODE_PRIVATE).all.keys
        // keys.toString() is the failure message, so a failed check prints every key that was
        // stored.
        assertTrue(keys.toString(), "premium_free_trial-calendar_ends_on_v1" in keys)
    }
}
