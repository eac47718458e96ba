/*
 * Decides whether a premium feature is usable: any entitlement in PurchaseManager or an active
 * free trial for that feature grants it. Observers re-evaluate only when refresh is called, so
 * callers must call it after purchase or trial changes.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.features.purchase.PurchaseManager
import premium.PremiumFeature as Feature
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import app.trial.FreeTrialManager

/** The feature checks under the name the tab settings import. */
typealias PurchaseGate = FeatureGate

object FeatureGate {
    
    /**
     * Replay of 1, seeded in init, gives each new observer an immediate evaluation; tryEmit is
     * non-suspending, so refresh works outside coroutines.
     */
    private val refreshFlow = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 64)
    
    init {
        refreshFlow.tryEmit(Unit)
    }
    
    fun hasFeature(feature: Feature, force: Boolean = false): Boolean {
        return if (!force) hasAccess(feature) else true
    }
    
    fun observeFeature(feature: Feature, force: Boolean = false): Flow<Boolean> {
        return if (force) {
            flowOf(true)
        } else {
            // Repeated results are dropped, so two refreshes that both yield true emit only once.
            refreshFlow.map { hasAccess(feature) }.distinctUntilChanged()
        }
    }
    
    private fun hasAccess(feature: Feature): Boolean {
        return PurchaseManager.getInstance().hasAnyEntitlement() ||
            FreeTrialManager.instance.repository.isActive(feature)
    }

    fun refresh() {
        refreshFlow.tryEmit(Unit)
    }

    /** hasFeature under the name the tab settings use. */
    fun isEnabled(feature: Feature): Boolean = hasFeature(feature)

    /** observeFeature under the name the tab settings use. */
    fun featureFlow(feature: Feature): Flow<Boolean> = observeFeature(feature)
}
