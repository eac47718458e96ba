/*
 * Exposes whether a premium feature is accessible, both as a one-off check and as a Flow. Access
 * is true when the subscription status store is ready or the free trial guard allows the feature.
 * Calling refresh pushes a new signal into a shared flow, and every observer recomputes its result
 * from it.
 */
package com.obnelor.reflog.features.purchases

import app.trial.FreeTrialManager
import com.obnelor.reflog.features.purchase.SubStatusStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import premium.PremiumFeature

/**
 * Observable premium and feature access state.
 *
 * Access is granted when the subscription status store reports it or the free trial guard allows
 * the feature. [refresh] forces subscribers to re-evaluate.
 */
internal object PremiumStatusRepository {

    // Each emission re-runs eligibility; replay=1 lets every new subscriber evaluate
    // immediately on subscribe.
    private val refreshFlow = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 64).apply {
        // Seeds the replay cache so a subscriber gets a first evaluation even if refresh has never
        // been called.
        tryEmit(Unit)
    }

    /**
     * Observe premium/feature unlock state.
     *
     * @param feature       The feature to check unlock status for.
     * @param isAddonFeature When true, access is reported as granted without any check.
     */
    fun observeFeatureAccess(
            feature: PremiumFeature,
            isAddonFeature: Boolean = false,
    ): Flow<Boolean> {
        if (isAddonFeature) return flowOf(true)
        // The check runs inside map, so the stores are read again on each signal rather than once
        // when the flow is built.
        return refreshFlow.map {
            SubStatusStore.instance.isReady() || FreeTrialManager.instance.repository.isActive(feature)
        }.distinctUntilChanged()
    }

    /**
     * Uses the same rule as observeFeatureAccess, but reads the current state once.
     */
    fun hasFeatureAccess(
            feature: PremiumFeature,
            isAddonFeature: Boolean = false,
    ): Boolean {
        if (isAddonFeature) return true
        return SubStatusStore.instance.isReady() || FreeTrialManager.instance.repository.isActive(feature)
    }

    fun refresh() {
        // With replay 1 and spare buffer, tryEmit adds a signal without suspending. Each active
        // collector then re-runs the access check.
        refreshFlow.tryEmit(Unit)
    }
}
