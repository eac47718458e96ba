/*
 * Checks SubStatusResolver.resolveStatus. It takes a first purchase list (the lifetime product
 * here), the subscription purchases, server statuses keyed by purchase token and the stored
 * status. It returns the status to store, or null to leave the stored one as it is.
 */
package com.obnelor.reflog.features.purchase

import billing2.PurchaseWrapper
import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.ZonedDateTime

class SubStatusResolverTest {

    /**
     * bought is passed as the second argument and its negation as the third; token is the key the
     * status map uses.
     */
    private fun purchase(sku: String, token: String, bought: Boolean = true) =
        PurchaseWrapper(sku, bought, !bought, token, true, ZonedDateTime.now())

    /**
     * Builds a server status for sub_sep23 with the given state and free trial flag; the other
     * fields are left null.
     */
    private fun status(token: String, state: String, freeTrial: Boolean?) =
        GoogleSubStatus(token, "sub_sep23", state, null, null, freeTrial, true, null, null, null, null)

    @Test
    fun unpaidOrPendingPurchases_grantNothing() {
        // a purchase not yet bought (pending payment) neither pays nor starts a trial
        val pending = purchase("sub_sep23", "t1", bought = false)
        // Unbought lifetime and subscription purchases with no stored status resolve to NONE.
        assertEquals(SubStatus.NONE, SubStatusResolver.resolveStatus(listOf(purchase("sub_lifetime", "l", bought = false)), listOf(pending), emptyMap(), null))
        // with nothing active, a live status lapses instead of staying live
        assertEquals(SubStatus.LAPSED_PAID, SubStatusResolver.resolveStatus(emptyList(), emptyList(), emptyMap(), SubStatus.PAID))
        // An expired free trial subscription turns a stored TRIAL into LAPSED_TRIAL.
        assertEquals(SubStatus.LAPSED_TRIAL, SubStatusResolver.resolveStatus(emptyList(), listOf(purchase("sub_sep23", "t1")), mapOf("t1" to status("t1", "expired", true)), SubStatus.TRIAL))
    }

    @Test
    fun lifetimeOutranksSubs_paidOutranksTrial_unknownDecidesNothing() {
        val sub = purchase("sub_sep23", "t1")
        val trial = purchase("sub_sep23", "t2")
        // A bought lifetime purchase gives PAID, even beside an active trial.
        assertEquals(SubStatus.PAID, SubStatusResolver.resolveStatus(listOf(purchase("sub_lifetime", "l")), listOf(trial), mapOf("t2" to status("t2", "active", true)), null))
        // With one active paid sub and one active trial sub, PAID wins.
        assertEquals(SubStatus.PAID, SubStatusResolver.resolveStatus(emptyList(), listOf(sub, trial), mapOf("t1" to status("t1", "active", false), "t2" to status("t2", "active", true)), null))
        assertEquals(SubStatus.TRIAL, SubStatusResolver.resolveStatus(emptyList(), listOf(trial), mapOf("t2" to status("t2", "active", true)), SubStatus.NONE))
        // a sub the server has not reported on keeps the stored status unchanged
        assertNull(SubStatusResolver.resolveStatus(emptyList(), listOf(trial, sub), mapOf("t2" to status("t2", "active", true)), SubStatus.NONE))
    }
}
