/*
 * Decides the own-subscription status from Play purchases and server statuses through a fixed
 * order of checks, where the first match wins. A lifetime in-app purchase outranks everything.
 * After it come a paid sub, then any sub whose trial flag is unknown, then trials, and finally
 * lapsing of the current state.
 */
package com.obnelor.reflog.features.purchase

import billing2.AddonSkus
import billing2.PurchaseWrapper
import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatus

/**
 * The rule for resolving the own-sub status:
 *
 *   * a bought lifetime INAPP purchase                          → [SubStatus.PAID]
 *   * any active bought sub that is not a trial                 → [SubStatus.PAID]
 *   * any active bought sub without status or trial flag        → null
 *   * otherwise, if any active bought sub remains (all trial)   → [SubStatus.TRIAL]
 *   * no active bought sub                                      → the lapsed form of current, else [SubStatus.NONE]
 */
object SubStatusResolver {

    // Play states that mean the subscription is no longer active.
    private val INACTIVE_STATES = setOf(
        "expired",
        "on_hold",
        "paused",
        "pending",
        "pending_purchase_canceled",
    )

    /**
     * A sku counts as lifetime when it is listed in AddonSkus.addonSkus or starts with
     * sub_lifetime.
     */
    private fun isLifetime(purchase: PurchaseWrapper): Boolean {
        return AddonSkus.addonSkus.contains(purchase.sku) || purchase.sku.startsWith("sub_lifetime")
    }

    /**
     * Resolve the status from the INAPP purchases, the SUBS purchases, their server
     * statuses keyed by purchase token, and the current status. `null` means no decision.
     */
    fun resolveStatus(
        inApp: List<PurchaseWrapper>,
        subs: List<PurchaseWrapper>,
        statuses: Map<String, GoogleSubStatus?>,
        current: SubStatus?,
    ): SubStatus? {
        // A bought lifetime addon grants premium.
        if (inApp.any { it.isBought && isLifetime(it) }) return SubStatus.PAID

        // Purchases not bought are ignored entirely and are never counted as active.
        val bought = subs.filter { it.isBought }

        // Subs whose server state is inactive are left out; subs without a status stay.
        val active = bought.map { statuses[it.purchaseToken] }
            .filter { it == null || it.state !in INACTIVE_STATES }
        // PAID is checked before the unknown case, so one paid sub decides even when another sub
        // has no status.
        if (active.any { it?.freeTrial == false }) return SubStatus.PAID
        // A token missing from statuses, or mapped to null, also lands here. Example: a trial sub
        // plus a sub absent from statuses gives null, not TRIAL; with no active sub, current TRIAL
        // lapses to LAPSED_TRIAL and null becomes NONE.
        if (active.any { it?.freeTrial == null }) return null
        // Every still-active sub is a trial.
        if (active.isNotEmpty()) return SubStatus.TRIAL
        // No active sub remains: lapse from the current state.
        return current?.toLapsed() ?: SubStatus.NONE
    }
}
