/*
 * Decides whether a premium feature may be used, and offers a purchase dialog when it may not.
 * guardFeature hands the feature to validateAsync, whose callback result becomes the unlocked flag
 * for showFeatureDialog. A locked feature gets its trial state from the shared freeTrialManager
 * and opens PurchaseDialog. The button the user picks is then routed by handleChoice to the
 * matching caller callback.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import android.view.View
import com.obnelor.reflog.features.purchase.PurchaseOrderSource
import com.obnelor.reflog.features.purchase.SharedPrefsPurchaseKeeper
import premium.PremiumFeature
import guard.FeatureGuard
import app.trial.FreeTrialManager

abstract class BaseFeatureGuard(protected val context: Context) : FeatureGuard {
    protected val purchaseOrderSource: PurchaseOrderSource = SharedPrefsPurchaseKeeper.instance
    
    /**
     * Built once for each guard and read on every dialog to get trial eligibility, access and
     * remaining days.
     */
    protected val freeTrialManager = FreeTrialManager(context)

    override fun guardFeature(
            view: View?,
            feature: PremiumFeature,
            forceCheck: Boolean,
            source: String?,
            onShown: () -> Unit,
            onSuccess: () -> Unit,
            onUpgrade: (subskuRequest: Boolean) -> Unit,
            onFreeTrial: () -> Unit,
            onSecondaryAction: () -> Unit,
            onCancelled: () -> Unit
    ) {
        // The callback's Boolean is passed through as unlocked, so a true result skips the dialog
        // and only onSuccess runs.
        validateAsync(feature, forceCheck) {
            showFeatureDialog(
                    onSuccess, feature, onCancelled, onShown, view, onFreeTrial, onUpgrade, onSecondaryAction, it
            )
        }
    }

    private fun showFeatureDialog(
            onSuccess: () -> Unit,
            feature: PremiumFeature,
            onCancelled: () -> Unit,
            onShown: () -> Unit,
            view: View?,
            onFreeTrial: () -> Unit,
            onUpgrade: (subskuRequest: Boolean) -> Unit,
            onSecondaryAction: () -> Unit,
            unlocked: Boolean
    ) {
        if (unlocked) {
            onSuccess()
            return
        }

        val isTrialEligible = freeTrialManager.isFeatureOnTrial(feature)
        val isTrialActive = freeTrialManager.hasFeatureAccess(feature)
        // Days are only fetched while a trial is active, so a feature that is eligible for a trial
        // but not active shows 0.
        val remainingDays = if (isTrialActive) {
            freeTrialManager.getFreeTrialDays()
        } else {
            0
        }

        PurchaseDialog.show(
                context, feature, isTrialEligible, isTrialActive, remainingDays, onCancelled
        ) {
            handleChoice(feature, view, onFreeTrial, onUpgrade, onSecondaryAction, it)
        }
        // Runs right after show returns, without waiting for the user to choose a button or
        // cancel.
        onShown()
    }

    private fun handleChoice(
            feature: PremiumFeature,
            view: View?,
            onFreeTrial: () -> Unit,
            onUpgrade: (skipAnimation: Boolean) -> Unit,
            onSecondaryAction: () -> Unit,
            choice: PurchaseButtonType
    ) {
        when (choice) {
            PurchaseButtonType.FREE_TRIAL -> {
                // Starts the trial through a new manager built from the same context.
                FreeTrialManager(context).startTrial(feature)
                onFreeTrial()
            }
            PurchaseButtonType.UPGRADE -> {
                // The upgrade callback always gets false from this path.
                onUpgrade(false)
            }
            PurchaseButtonType.SECONDARY_ACTION -> {
                onSecondaryAction()
            }
        }
    }
}
