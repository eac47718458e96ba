/*
 * Feeds SubLifecycleMerger.merge the previous snapshot map (or null), the current observations and
 * a time. It checks both the events returned and the map, which is handed on to the next call.
 */
package com.obnelor.reflog.features.purchase

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SubLifecycleMergerTest {

    /**
     * Every observation shares the token and product, so successive merges track one subscription;
     * only the order ID, trial flag and auto renew vary.
     */
    private fun obs(orderId: String, trial: Boolean?, autoRenew: Boolean = true) =
        SubObservation("tok", "sub_sep23", orderId, autoRenew, trial, null, 990_000L, "EUR")

    @Test
    fun trialRenewalsConvertOnce_thenRenew_andCancelIsReportedOnce() {
        val (first, afterFirst) = SubLifecycleMerger.merge(null, listOf(obs("GPA.1", trial = true)), 100)
        // A trial seen for the first time yields no event.
        assertTrue(first.isEmpty())

        val charge = SubCharge("sub_sep23", 990_000L, "EUR")
        // "GPA.1..1" is the second renewal: two renewals on a trial snapshot
        val (renewals, afterRenew) = SubLifecycleMerger.merge(afterFirst, listOf(obs("GPA.1..1", trial = false)), 200)
        assertEquals(listOf(SubLifecycleEvent.TrialConverted(charge), SubLifecycleEvent.Renewed(charge, null)), renewals)

        val cancel = listOf(obs("GPA.1..1", trial = false, autoRenew = false))
        val (cancelled, afterCancel) = SubLifecycleMerger.merge(afterRenew, cancel, 300)
        assertEquals(listOf(SubLifecycleEvent.Cancelled("sub_sep23", null)), cancelled)
        // Merging the same cancelled observation again gives nothing, so the cancel is reported
        // once.
        assertTrue(SubLifecycleMerger.merge(afterCancel, cancel, 400).first.isEmpty())
    }

    @Test
    fun staleSnapshotsExpire_andOrderIdsCountRenewals() {
        val old = mapOf("gone" to SubSnapshot("GPA.9", false, null, 0))
        // At 61 × 24 × 60 × 60 = 5,270,400 s after a snapshot stamped 0, with no observation for
        // it, the snapshot is dropped from the map.
        assertTrue(SubLifecycleMerger.merge(old, emptyList(), 61L * 24 * 60 * 60).second.isEmpty())
        assertEquals(0, SubLifecycleMerger.parseRenewalCount("GPA.1"))
        // By these assertions a bare order ID counts 0 renewals, a ..2 suffix counts 3, and a
        // non-numeric suffix gives null.
        assertEquals(3, SubLifecycleMerger.parseRenewalCount("GPA.1..2"))
        assertEquals(null, SubLifecycleMerger.parseRenewalCount("GPA.1..x"))
    }
}
