/*
 * Renders the subscription purchase screen from SubscriptionPurchaseState values pushed through
 * the PurchaseScreenCallbacks methods. onButtonClick stores the state, sets root visibility and
 * picks one of three list contents: banners plus premium items, nothing, or the full layout built
 * by buildItems. buildItems sends each entry to a graphics list or a content list through addItem,
 * then passes both lists and the selected SKU to a sublist adapter chosen once at construction.
 * The adapter's selection callbacks send SkuSelectedIntent back through dispatch.
 * onFeatureSelected stores the feature that the next build hands to PremiumFeatureSection.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.billing2.BillingPeriod
import app.experiments.FeatureChecks
import app.experiments.Feature as ExperimentFeature
import premium.PremiumFeature as Feature
import app.functions.BundleToPathFunction
import app.registry.FeatureRegistry
import app.ui.TextResources
import app.ui.setVisible
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.purchases.widgets.FreemiumWidgets
import com.obnelor.reflog.features.purchases.widgets.sublist.ExtraSectionDefaults
import com.obnelor.reflog.features.purchases.widgets.sublist.FaqSection
import com.obnelor.reflog.features.purchases.widgets.sublist.FaqSectionDefaults
import com.obnelor.reflog.features.purchases.widgets.sublist.LifetimeSectionDefaults
import com.obnelor.reflog.features.purchases.widgets.sublist.MinimalSubscriptionItem
import com.obnelor.reflog.features.purchases.widgets.sublist.PremiumFeatureSection
import com.obnelor.reflog.features.purchases.widgets.sublist.SingleListSublistAdapter
import com.obnelor.reflog.features.purchases.widgets.sublist.SplitSublistAdapter
import com.obnelor.reflog.features.purchases.widgets.sublist.SublistAdapter
import search.PurchaseRequest

class PurchaseViewImpl(
    private val context: Context,
    view: ViewGroup,
    dispatch: BundleToPathFunction,
    startPurchase: BundleToPathFunction
): PurchaseScreenCallbacks {
    /**
     * Uses the two-list adapter when the layout contains the ResourceIds.Bb view and the
     * single-list one otherwise; the choice is fixed for the object's lifetime and also decides
     * how addItem routes entries.
     */
    private val sublistWidget: SublistAdapter = run {
        val v = view.findViewById<View>(ResourceIds.Bb)
        if (v != null) {
            SplitSublistAdapter(
                context, view, dispatch, startPurchase
            ) {
                dispatchSkuSelected(dispatch, it)
            }
        } else {
            SingleListSublistAdapter(context, view, dispatch, startPurchase) { dispatchSkuChosen(dispatch, it) }
        }
    }

    private val rootView: ViewGroup = view
    private var state: SubscriptionPurchaseState? = null
    /**
     * Set only in buildItems from the incoming state; the premium-items and empty branches of
     * onButtonClick pass this earlier value, not the new state's SKU.
     */
    private var selectedSku: PurchaseRequest? = null
    private val config = FeatureRegistry(context)
    /**
     * Set by onFeatureSelected and read only when buildItems creates a PremiumFeatureSection, so a
     * change appears only after the next full build.
     */
    private var listener: Feature? = null

    private fun addItem(
        o: Any,
        graphicsSection: MutableList<Any>,
        contentSection: MutableList<Any>,
        isGraphicsSection: Boolean
    ) {

        // With a single-list adapter every entry goes to graphicsSection and contentSection stays
        // empty; with the split adapter the flag picks the side.
        if (isGraphicsSection || sublistWidget is SingleListSublistAdapter) {
            graphicsSection.add(o)
        } else {
            contentSection.add(o)
        }
    }

    private fun buildItems(state: SubscriptionPurchaseState) {
        val graphicsSection = mutableListOf<Any>()
        val contentSection = mutableListOf<Any>()

        graphicsSection.addAll(state.banners)

        if (state.showWhatsInPremium) {
            addItem(PremiumFeatureSection(listener), graphicsSection, contentSection, false)
        }

        selectedSku = state.selectedSku
        val selectedItem = state.subs.firstOrNull { it.requestValue == selectedSku }

        // The banner always goes to the graphics side; a missing icon falls back to 0 and a
        // missing title to the registry's default title.
        if (config.isBannerEnabled(null)) {
            val iconRes = config.getBannerIconRes(null) ?: 0
            val textRes = config.getBannerTitleRes(null) ?: config.getDefaultTitleRes()
            val text = FreemiumWidgets.build(context, iconRes, textRes).text
            addItem(
                BannerItem(
                    text,
                    TextResources.fromResId(StringRes.I5),
                    0
                ),
                graphicsSection,
                contentSection,
                true
            )
        }

        if (state.addGraphicHeader) {
            addItem(
                LifetimeSectionDefaults,
                graphicsSection,
                contentSection,
                true
            )
        }

        val hasYearly = state.subs.any { it.subscriptionPeriod == BillingPeriod.YEAR }
        val hasMonthly = state.subs.any { it.subscriptionPeriod == BillingPeriod.MONTH }
        // Reordering needs both a yearly and a monthly plan plus the PRICING_MONTHLY_MINIMAL
        // experiment; otherwise plans keep their order from state. Either way plans are added
        // straight to graphicsSection, bypassing addItem.
        if (hasYearly && hasMonthly && FeatureChecks.isFeatureEnabled(ExperimentFeature.PRICING_MONTHLY_MINIMAL)) {
            // Each yearly plan is followed by a compact monthly entry; leftover monthly plans go to the top.
            val optimizedSubs = mutableListOf<Any>()
            val (monthly, others) = state.subs.partition { it.subscriptionPeriod == BillingPeriod.MONTH }
            val monthlyQueue = ArrayDeque(monthly)
            others.forEach {
                optimizedSubs.add(it)
                if (it.subscriptionPeriod == BillingPeriod.YEAR && monthlyQueue.isNotEmpty()) {
                    optimizedSubs.add(MinimalSubscriptionItem(monthlyQueue.removeFirst()))
                }
            }

            while (monthlyQueue.isNotEmpty()) {
                // Inserting each leftover at index 0 reverses their order: subs [Y1, M1, M2, M3]
                // first give [Y1, Minimal(M1)], then M2 and M3 are prepended to give [M3, M2, Y1,
                // Minimal(M1)].
                optimizedSubs.add(0, monthlyQueue.removeFirst())
            }

            graphicsSection.addAll(optimizedSubs)
        } else {
            graphicsSection.addAll(state.subs)
        }

        if (state.showFeatureCompare) {
            addItem(
                FaqSectionDefaults,
                graphicsSection,
                contentSection,
                false
            )
        }

        if (state.showSkipCta) {
            addItem(
                ExtraSectionDefaults,
                graphicsSection,
                contentSection,
                true
            )
        }

        if (state.showFaq) {
            // FaqSection is told whether any lifetime plan exists among subs.
            val hasOneTime = state.subs.any { it.subscriptionPeriod == BillingPeriod.LIFETIME }
            addItem(
                FaqSection(hasOneTime),
                graphicsSection,
                contentSection,
                false
            )
        }

        sublistWidget.setItems(graphicsSection, contentSection, selectedSku)
    }

    override fun onButtonClick(state: SubscriptionPurchaseState) {
        this.state = state
        rootView.setVisible(!state.error && !state.isEmptyState())

        // Premium items are checked before the empty case; banners and premium items all go into
        // the first adapter list.
        if (state.premiumItems.isNotEmpty()) {
            val items = mutableListOf<Any>()
            items.addAll(state.banners)
            items.addAll(state.premiumItems)

            sublistWidget.setItems(items, emptyList(), selectedSku)
        } else if (state.isEmptyState()) {
            sublistWidget.setItems(emptyList(), emptyList(), selectedSku)
        } else {
            buildItems(state)
        }
    }

    override fun onLoadingChanged(loading: Boolean) {
        // Before any state arrives, state?.let yields null, and null != false is true, so only
        // loading hides the view; once a state exists, an error or an empty state also hides it.
        rootView.setVisible(!loading && state?.let { !it.error && !it.isEmptyState() } != false)
    }

    /**
     * The split and single-list callbacks both send the same SkuSelectedIntent through dispatch.
     */
    private fun dispatchSkuSelected(dispatch: BundleToPathFunction, it: PurchaseRequest) {
        dispatch(PurchaseIntents.SkuSelectedIntent(it))
    }

    private fun dispatchSkuChosen(dispatch: BundleToPathFunction, it: PurchaseRequest) {
        dispatch(PurchaseIntents.SkuSelectedIntent(it))
    }

    override fun onFeatureSelected(feature: Feature) {
        listener = feature
    }
}
