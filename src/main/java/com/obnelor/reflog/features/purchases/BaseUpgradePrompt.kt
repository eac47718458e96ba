/*
 * Gates a feature behind an upgrade prompt: guardFeature asks validateAsync for access, then
 * showFeatureGate either runs onSuccess directly or opens FeatureOfferSheet, and handleChoice
 * routes the chosen option to onUpgrade or onSecondaryAction. Subclasses share the context, the
 * purchase state, the FreeTrialManager helper and its repository through protected fields. The
 * companion functions keep no state and report every outcome only through the callbacks the caller
 * passes in.
 */
package com.obnelor.reflog.features.purchases

import addons.Feature
import android.content.Context
import android.view.View
import com.obnelor.reflog.features.purchase.PurchaseManager
import guard.FeatureGuard
import app.trial.FreeTrialManager

abstract class BaseUpgradePrompt(protected val context: Context) : FeatureGuard {

    protected val purchaseState = PurchaseManager.getInstance()
    protected val viewHelper = FreeTrialManager(context)
    /**
     * Read from viewHelper, so it must stay declared after viewHelper: property initializers run
     * top to bottom, and the repository needs an already constructed helper.
     */
    protected val featureConfig = viewHelper.repository

    companion object {
        /**
         * Takes the prompt only to reach its protected context for the sheet.
         */
        private fun showFeatureGate(
                onSuccess: () -> Unit,
                prompt: BaseUpgradePrompt,
                feature: Feature,
                source: String?,
                onCancelled: () -> Unit,
                onShown: () -> Unit,
                onUpgrade: (Boolean) -> Unit,
                onSecondaryAction: () -> Unit,
                granted: Boolean
        ) {
            when {
                // A granted check skips the sheet entirely, so neither onShown nor any choice
                // callback runs.
                granted -> onSuccess()
                else -> {
                    FeatureOfferSheet.show(
                            context = prompt.context,
                            feature = feature,
                            source = source,
                            onCancelled = onCancelled,
                            onAccept = {
                                handleChoice(
                                        onUpgrade = onUpgrade,
                                        onSecondaryAction = onSecondaryAction,
                                        choice = it
                                )
                            }
                    )
                    // Called right after the sheet is asked to show, not after the user picks
                    // anything, so onShown fires for every denied check even if the sheet is later
                    // cancelled.
                    onShown()
                }
            }
        }

        private fun handleChoice(
                onUpgrade: (Boolean) -> Unit,
                onSecondaryAction: () -> Unit,
                choice: PurchaseChoice
        ) {
            when (choice) {
                PurchaseChoice.UPGRADE -> {
                    // An upgrade chosen from this sheet always passes false to onUpgrade.
                    onUpgrade(false)
                }
                PurchaseChoice.SECONDARY_ACTION -> {
                    onSecondaryAction()
                }
            }
        }
    }

    override fun guardFeature(
            activity: View?,
            feature: Feature,
            prioritizeOffer: Boolean,
            source: String?,
            onShown: () -> Unit,
            onSuccess: () -> Unit,
            onUpgrade: (Boolean) -> Unit,
            onFreeTrial: () -> Unit,
            onSecondaryAction: () -> Unit,
            onCancelled: () -> Unit
    ) {
        // validateAsync decides access; its Boolean becomes the granted flag of showFeatureGate.
        validateAsync(
                feature = feature,
                force = prioritizeOffer,
                onValidated = {
                    showFeatureGate(
                            onSuccess = onSuccess,
                            prompt = this@BaseUpgradePrompt,
                            feature = feature,
                            source = source,
                            onSecondaryAction = onSecondaryAction,
                            onCancelled = onCancelled,
                            onShown = onShown,
                            onUpgrade = onUpgrade,
                            granted = it
                    )
                }
        )
    }
}
