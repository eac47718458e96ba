/*
 * Compares each observed subscription purchase with its stored snapshot, keyed by purchase token,
 * and emits trial-conversion, renewal and cancellation events. The renewal count comes from order
 * id suffixes. merge returns the events together with the updated map, which is the only state
 * carried into the next call as previous.
 */
package com.obnelor.reflog.features.purchase

object SubLifecycleMerger {

    fun merge(
        previous: Map<String, SubSnapshot>?,
        observations: List<SubObservation>,
        nowSeconds: Long
    ): Pair<List<SubLifecycleEvent>, Map<String, SubSnapshot>> {
        val events = mutableListOf<SubLifecycleEvent>()
        // Snapshots older than the TTL leave the returned map unless an observation below rewrites
        // them. Fresh snapshots whose tokens are absent from this batch carry over unchanged.
        val startState = (previous ?: emptyMap())
            .filterValues { nowSeconds - it.lastSeen <= SNAPSHOT_TTL_SECONDS }
            .toMutableMap()

        for (obs in observations) {
            val freeTrial = obs.freeTrial
            if (freeTrial == null) {
                // No trial information: only refresh lastSeen of a known snapshot
                previous?.get(obs.token)?.let {
                    startState[obs.token] = it.copy(lastSeen = nowSeconds)
                }
                continue
            }
            val current = previous?.get(obs.token)

            if (current == null) {
                // A first sighting emits nothing; if auto-renew is already off, its order is
                // marked cancel-seen so no cancellation is reported for it later.
                startState[obs.token] = SubSnapshot(
                    orderId = obs.orderId,
                    isTrial = freeTrial,
                    cancelledOrderId = if (obs.isAutoRenewing) null else obs.orderId,
                    lastSeen = nowSeconds
                )
                continue
            }

            val renewals = daysBetween(current.orderId, obs.orderId)
            // Keeping the old anchor means these renewals are still counted once the trial flag
            // clears.
            if (renewals > 0 && freeTrial) {
                // Order advanced while still in free trial: only refresh lastSeen, emit nothing
                startState[obs.token] = current.copy(lastSeen = nowSeconds)
                continue
            }

            val charge = SubCharge(obs.sku, obs.chargeMicros, obs.currency)
            var isTrial = current.isTrial
            // Only the first renewal can be a conversion: 3 renewals on a trial snapshot yield
            // TrialConverted, Renewed, Renewed.
            repeat(renewals) { i ->
                events += if (i == 0 && isTrial) {
                    SubLifecycleEvent.TrialConverted(charge)
                } else {
                    SubLifecycleEvent.Renewed(charge, obs.period)
                }
            }
            if (renewals > 0) isTrial = false

            var cancelSeen = current.cancelledOrderId
            // Comparing with cancelledOrderId reports a cancellation once per order, not on every
            // call.
            if (!obs.isAutoRenewing && cancelSeen != obs.orderId) {
                events += if (isTrial) {
                    SubLifecycleEvent.TrialCancelled(obs.sku)
                } else {
                    SubLifecycleEvent.Cancelled(obs.sku, obs.period)
                }
                cancelSeen = obs.orderId
            }

            startState[obs.token] = SubSnapshot(
                orderId = obs.orderId,
                isTrial = isTrial,
                cancelledOrderId = cancelSeen,
                lastSeen = nowSeconds
            )
        }

        return events to startState
    }

    fun parseRenewalCount(orderId: String?): Int? {
        if (orderId.isNullOrEmpty()) return null
        val suffix = orderId.substringAfterLast("..", "")
        if (suffix.isEmpty()) return 0 // no renewal suffix: initial order
        // A suffix of n counts as n + 1, so "A..2" gives 3 and "A" gives 0; a non-numeric suffix
        // gives null.
        return (suffix.toIntOrNull() ?: return null) + 1
    }

    private fun daysBetween(fromOrderId: String?, toOrderId: String?): Int {
        // If either id is unparseable, no renewal is counted; a smaller target is clamped to 0.
        val from = parseRenewalCount(fromOrderId) ?: return 0
        val to = parseRenewalCount(toOrderId) ?: return 0
        // The order-number delta is the renewal count
        return (to - from).coerceAtLeast(0)
    }

    /**
     * 60 days in seconds, 5,184,000.
     */
    private const val SNAPSHOT_TTL_SECONDS = 60L * 24 * 60 * 60
}
