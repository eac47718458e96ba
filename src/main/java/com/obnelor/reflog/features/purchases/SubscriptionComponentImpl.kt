/*
 * Turns each SubscriptionPurchaseState received through handleOffer into rows for a subscription
 * list view inside the given container. The list type is chosen once at construction: a split list
 * with primary and secondary sections, or a simple single list. Both list types report taps as
 * PurchaseAction3.SelectSubSku through dispatch. handleOffer shows premium items or an empty list
 * directly; otherwise buildItems adds banners, a trial banner, plan rows and extra rows in a fixed
 * order. The feature from onFeatureSelected and the SKU selected in the last built state are kept
 * between calls.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.trial.FreeTrialManager
import billing.product.PurchaseItem
import billing.product.SubscriptionItem
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.purchases.widgets.sublist.SubscriptionList
import com.obnelor.reflog.features.purchases.widgets.sublist.FeatureCompareItem
import com.obnelor.reflog.features.purchases.widgets.sublist.SplitSubscriptionList
import com.obnelor.reflog.features.purchases.widgets.sublist.MonthlyOptionItem
import com.obnelor.reflog.features.purchases.widgets.sublist.SimpleSubscriptionList
import com.obnelor.reflog.features.purchases.widgets.sublist.FaqItem
import com.obnelor.reflog.features.purchases.widgets.sublist.WhatsInPremiumItem
import com.obnelor.reflog.features.purchases.widgets.sublist.GraphicHeaderItem
import com.obnelor.reflog.features.purchases.widgets.sublist.SkipCtaItem
import premium.PremiumFeature as Feature
import ui.TextUtils2
import app.ui.setVisible
import experiments.FeatureFlag2
import flags.isEnabled
import purchase.PurchaseRequest
import actions.Action

class SubscriptionComponentImpl(
        private val context: Context,
        private val container: ViewGroup,
        dispatch: (Action) -> Unit,
        startPurchase: (PurchaseRequest) -> Unit): PurchaseCallback {

    private val sublistView: SubscriptionList
    private val priceHelper = FreeTrialManager(context)

    /**
     * Set by onFeatureSelected and read only when buildItems creates WhatsInPremiumItem, so it
     * must be set before the state arrives to show up.
     */
    private var listener: Feature? = null
    /**
     * Refreshed only in buildItems, so the premium-item and empty branches of handleOffer pass on
     * the value left from the last built state.
     */
    private var selectedSku: PurchaseRequest? = null
    private var state: SubscriptionPurchaseState? = null

    init {
        // The split layout is picked when the lookup of the secondary list view is non-null. The
        // choice lasts for this object's whole life, and addItem depends on it.
        sublistView = if (container.requireViewById<View?>(ViewIds.secondaryList) != null) {
            SplitSubscriptionList(
                context,
                container,
                dispatch,
                startPurchase,
                { dispatchProductSelected(dispatch, it) }
            )
        } else {
            SimpleSubscriptionList(
                context,
                container,
                dispatch,
                startPurchase,
                { dispatchPurchaseSelected(dispatch, it) }
            )
        }
    }

    /**
     * Rows with draw set go to the primary section and the rest go to secondary, except in the
     * simple list, which puts everything in primary. Example: FeatureCompareItem lands in
     * secondary only in the split list.
     */
    private fun addItem(item: Any, primary: MutableList<Any>, secondry: MutableList<Any>, draw: Boolean) {
        if (draw || sublistView is SimpleSubscriptionList) {
            primary.add(item)
        } else {
            secondry.add(item)
        }
    }

    /**
     * The order of the appends fixes the on-screen order within each section: banners,
     * what's-in-premium, trial banner, graphic header, plans, compare, skip and FAQ.
     */
    private fun buildItems(state: SubscriptionPurchaseState) {
        val primaryList = mutableListOf<Any>()
        val secondryList = mutableListOf<Any>()

        // add banners all the time
        primaryList.addAll(state.bannersList)

        if (state.showWhatsInPremium) {
            addItem(WhatsInPremiumItem(listener), primaryList, secondryList, false)
        }

        selectedSku = state.selectedSku
        val selectedSubs = state.subsList.firstOrNull { it.requestData == selectedSku }

        // When days elapsed are unknown the trial banner uses 0, and for the trial length it falls
        // back to getFreeTrialDays. The banner has no drawable (0) and no call-to-action.
        if (priceHelper.hasFeatureAccess(null)) {
            val fqc = FreeQuotaContent
            val daysSinceTrialStart = priceHelper.daysSinceTrialStart(null) ?: 0
            val maxDays = priceHelper.getTrialDurationDays(null) ?: priceHelper.getFreeTrialDays()

            addItem(AddOnBanner(fqc.create(context, daysSinceTrialStart, maxDays).toText(), TextUtils2.fromStringRes(ResourceIds.freeQuotaBannerContent), 0), primaryList, secondryList, true)
        }

        if (state.addGraphicHeader) {
            addItem(GraphicHeaderItem, primaryList, secondryList, true)
        }

        val hasYearly = state.subsList.any { it.subscriptionPeriod == PurchaseItem.YEAR }
        val hasMonthly = state.subsList.any { it.subscriptionPeriod == PurchaseItem.MONTH }

        // Interleaving runs only when both yearly and monthly plans exist and the flag is on.
        // Otherwise plans are added in state order, and plan rows always go to primary.
        if (hasYearly && hasMonthly && isEnabled(FeatureFlag2.PRICING_MONTHLY_MINIMAL)) {
            val newItems = mutableListOf<Any>()
            val monthly = ArrayList<SubscriptionItem>()
            val yearly = ArrayList<SubscriptionItem>()
            state.subsList.forEach {
                // Every plan that is not monthly, lifetime plans included, goes into yearly and
                // keeps its relative order.
                when (it.subscriptionPeriod) {
                    PurchaseItem.MONTH -> {
                        monthly.add(it)
                    }
                    else -> {
                        yearly.add(it)
                    }
                }
            }

            val queue = ArrayDeque<SubscriptionItem>(monthly)

            // each yearly plan is followed by a monthly one; remaining monthly plans go on top
            yearly.forEach {
                newItems.add(it)

                // Only YEAR plans get a monthly partner, wrapped in MonthlyOptionItem. Example:
                // monthly [M1, M2, M3] and others [Y1, L, Y2] give Y1, M1 option, L, Y2, M2
                // option, which leaves M3 over.
                if (it.subscriptionPeriod == PurchaseItem.YEAR && !queue.isEmpty()) {
                    val m = queue.removeFirst()
                    newItems.add(MonthlyOptionItem(m))
                }
            }

            // Leftover monthly plans are inserted at the front as plain items, so their order
            // reverses: leftovers M3 and M4 end up as M4, M3 ahead of all other plan rows.
            while (!queue.isEmpty()) {
                newItems.add(0, queue.removeFirst())
            }

            primaryList.addAll(newItems)
        } else {
            primaryList.addAll(state.subsList)
        }

        if (state.showFeatureCompare) {
            addItem(FeatureCompareItem, primaryList, secondryList, false)
        }
        if (state.showSkipCta) {
            addItem(SkipCtaItem, primaryList, secondryList, true)
        }
        if (state.showFaq) {
            // The FAQ row is told whether any lifetime plan is offered.
            val hasLifetime = state.subsList.any { it.subscriptionPeriod == PurchaseItem.LIFETIME }
            addItem(FaqItem(hasLifetime), primaryList, secondryList, false)
        }

        sublistView.setItems(primaryList, secondryList, selectedSku)
    }

    /**
     * Selection callback for the split list: it wraps the chosen request in SelectSubSku and
     * dispatches it.
     */
    private fun dispatchProductSelected(dispatch: (Action) -> Unit, it: PurchaseRequest) {
        dispatch.invoke(PurchaseAction3.SelectSubSku(it))
    }

    /**
     * Selection callback for the simple list; it sends the same action.
     */
    private fun dispatchPurchaseSelected(dispatch: (Action) -> Unit, it: PurchaseRequest) {
        dispatch.invoke(PurchaseAction3.SelectSubSku(it))
    }

    /**
     * The state is stored, and the container is hidden on error or when there are no items. A
     * non-empty premium item list replaces the plan list with banners plus those items and skips
     * buildItems entirely.
     */
    override fun handleOffer(state: SubscriptionPurchaseState) {
        this.state = state
        container.setVisible(!state.error && !state.hasNoItems())

        if (state.premiumItemsList.isNotEmpty()) {
            val items = mutableListOf<Any>()
            items.addAll(state.bannersList)
            items.addAll(state.premiumItemsList)
            sublistView.setItems(items, emptyList(), selectedSku)
            return
        } else if (state.hasNoItems()) {
            sublistView.setItems(emptyList(), emptyList(), selectedSku)
            return
        }

        buildItems(state)
    }

    /**
     * Visibility is shared with handleOffer, so whichever call runs last decides it;
     * setLoading(false) hides the container even after content has arrived.
     */
    override fun setLoading(loading: Boolean) {
        container.setVisible(loading)
    }

    /**
     * This only stores the feature; the list changes after the next handleOffer that reaches
     * buildItems.
     */
    override fun onFeatureSelected(feature: Feature?) {
        this.listener = feature
    }

}
