/*
 * Reports whether a premium feature is unlocked, either once or as a stream of Booleans. A feature
 * counts as unlocked while the purchase keeper is restoring or when the registry lists it, and the
 * unlimited flag skips both checks. One replayed event flow drives every stream: each event
 * re-reads entitlement, and reset emits an event so that collectors check again.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.features.purchase.SharedPrefsPurchaseKeeper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import premium.PremiumFeature as Feature
import registry.FeatureRegistry

object PurchaseGate2 {

    /**
     * The initial Unit with replay 1 gives each new collector a value right away, and the extra
     * buffer gives tryEmit room when collectors are slow.
     */
    private val featureEvents = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 64).also {
        it.tryEmit(Unit)
    }

    fun hasFeature(feature: Feature, unlimitedPurchases: Boolean = false): Boolean {
        if (unlimitedPurchases) return true
        return isEntitled(feature)
    }

    fun featureFlow(feature: Feature, unlimitedPurchases: Boolean = false): Flow<Boolean> {
        if (unlimitedPurchases) return flowOf(true)
        return featureEvents.featureFlow(feature)
    }

    fun reset() {
        featureEvents.tryEmit(Unit)
    }

    private fun isEntitled(feature: Feature): Boolean {
        return SharedPrefsPurchaseKeeper.instance.isRestoring() || FeatureRegistry.getInstance().getFeatures().contains(feature)
    }

    private class FeatureFlow(
            private val upstream: Flow<Unit>,
            private val feature: Feature
    ): Flow<Boolean> {
        private class FeatureFlowCollector(
                private val collector: FlowCollector<Boolean>,
                private val feature: Feature
        ): FlowCollector<Unit> {
            override suspend fun emit(value: Unit) {
                // Entitlement is read for each event rather than once, so every emitted value
                // reflects the current state.
                collector.emit(isEntitled(feature))
            }
        }

        override suspend fun collect(collector: FlowCollector<Boolean>) {
            upstream.collect(FeatureFlowCollector(collector, feature))
        }
    }

    private fun Flow<Unit>.featureFlow(feature: Feature): Flow<Boolean> {
        // Repeated answers are dropped, so collectors see a value only when entitlement changes.
        return FeatureFlow(this, feature)
                .distinctUntilChanged()
    }
}
