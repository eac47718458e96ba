/*
 * Base class for feature gates. Subclasses decide what a feature may use or access, while this
 * class drives the prompt flow. It asks requestAccess for an answer, then either reports success
 * or shows the feature dialog and maps the user's choice to a callback. The purchase store
 * singleton and the free-trial settings are fetched once, when the gate is built.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import android.view.View
import com.obnelor.reflog.features.purchase.PurchaseStore
import com.obnelor.reflog.features.purchase.SubStatusStore
import app.trial.FreeTrialManager as FreeTrialComponent
import gate.FeatureGate
import premium.PremiumFeature

abstract class BaseFeaturePurchaseGate(protected val context: Context): FeatureGate {

    protected val featureManager: PurchaseStore = SubStatusStore.getInstance()

    protected val purchaseHelper = FreeTrialComponent(context)
    /**
     * Read once at construction, so it relies on purchaseHelper being declared, and thus
     * initialized, just above it.
     */
    protected val purchaseSettings = purchaseHelper.getSettings()

    abstract override fun canUse(featureId: PremiumFeature, blockedForPurchase: Boolean): Boolean

    abstract override fun hasAccess(featureId: PremiumFeature, blockedForPurchase: Boolean): Boolean

    abstract override fun isBlocked(featureId: PremiumFeature, blockedForPurchase: Boolean): Boolean

    abstract override fun requestAccess(featureId: PremiumFeature, blockedForPurchase: Boolean, callback: (Boolean) -> Unit)

    abstract override fun isFreeFeature(featureId: PremiumFeature): Boolean

    abstract override fun showUpsell(featureId: PremiumFeature, blockedForPurchase: Boolean, callback: (Boolean) -> Unit)

    abstract override suspend fun checkAccess(featureId: PremiumFeature, blockedForPurchase: Boolean): Any

    override fun showPrompt(parentView: View?, feature: PremiumFeature, blockedForPurchase: Boolean, metadata: String?,
                            onShown: () -> Unit, onSuccess: () -> Unit, onUpgrade: (Boolean) -> Unit,
                            onFreeTrial: () -> Unit, onSecondaryAction: () -> Unit, onCancelled: () -> Unit) {
        // The prompt waits for the subclass's access answer. onShown is passed as the loading
        // callback and onSecondaryAction as the free-try handler.
        requestAccess(feature, blockedForPurchase, { hasAccessToFeature ->
            showUpgradePrompt(onSuccess, this, feature, metadata, onCancelled, onShown, onUpgrade, onSecondaryAction, hasAccessToFeature)
        })
    }

    private fun showUpgradePrompt(onSuccess: () -> Unit, gate: BaseFeaturePurchaseGate, featureId: PremiumFeature, metadata: String?, onCancel: () -> Unit, showLoading: () -> Unit, onUpgrade: (Boolean) -> Unit, onFreeTry: () -> Unit, hasAccessToFeature: Boolean) {
        // When access is granted, no dialog is shown and only onSuccess runs.
        if (hasAccessToFeature) {
            onSuccess.invoke()
        } else {
            FeatureDialog.show(gate.context, featureId, metadata, onCancel, { choice ->
                handleChoice(onUpgrade, onFreeTry, choice)
            })
            // Runs right after the dialog is shown, without waiting for the user's choice.
            showLoading.invoke()
        }
    }

    private fun handleChoice(onUpgrade: (Boolean) -> Unit, onFreeTry: () -> Unit, choice: PurchaseChoice) {
        when (choice) {
            // Upgrade is always reported with false. The secondary action goes to the free-try
            // callback.
            PurchaseChoice.UPGRADE -> onUpgrade.invoke(false)
            PurchaseChoice.SECONDARY_ACTION -> onFreeTry.invoke()
        }
    }
}
