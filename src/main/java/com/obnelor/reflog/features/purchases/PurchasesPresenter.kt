/*
 * Turns each SubscriptionPurchaseState into one or two item lists and hands them to a
 * PurchaseItemAdapter. handleEvent stores the state and sets the container's visibility. It then
 * shows banners with plan cards or premium items, clears both lists when the state is empty, or
 * calls buildItems to assemble the full screen. setFeature must come before an event for its
 * feature to reach the premium-feature section. selectedSku is updated only in buildItems, so the
 * other paths pass along the last selection seen.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.R

import android.content.Context
import android.view.View
import android.view.ViewGroup
import billing2.PurchaseRequest
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.purchases.widgets.sublist.FaqSection
import com.obnelor.reflog.features.purchases.widgets.sublist.FeatureCompareSection
import com.obnelor.reflog.features.purchases.widgets.sublist.GraphicHeader
import com.obnelor.reflog.features.purchases.widgets.sublist.MinimalSubscriptionItem
import com.obnelor.reflog.features.purchases.widgets.sublist.PremiumFeatureSection
import com.obnelor.reflog.features.purchases.widgets.sublist.PurchaseDualSublistWidget
import com.obnelor.reflog.features.purchases.widgets.sublist.PurchaseItemAdapter
import com.obnelor.reflog.features.purchases.widgets.sublist.PurchaseSublistWidget
import com.obnelor.reflog.features.purchases.widgets.sublist.SectionFooter
import flags.FeatureFlag
import experiments.ExperimentManager
import premium.PremiumFeature
import billing3.Period2 as Period
import app.trial.FreeTrialManager as FreeTrialComponent
import actions.Action
import app.ui.TextResources
import app.ui.setVisible

class PurchasesPresenter(
    private val context: Context,
    view: ViewGroup,
    dispatch: (Action) -> Unit,
    startPurchase: (PurchaseRequest) -> Unit
) : PurchaseScreen {

    /**
     * The dual widget is used only when the inflated layout contains section_dual_layout. Both
     * widgets turn a selection into a SelectSubSku action.
     */
    private val sectionAdapter: PurchaseItemAdapter = if (view.findViewById<View>(R.id.section_dual_layout) != null) {
        PurchaseDualSublistWidget(
            context = context,
            view = view,
            dispatch = dispatch,
            startPurchase = startPurchase,
            select = { dispatch(PurchaseAction.SelectSubSku(it)) }
        )
    } else {
        PurchaseSublistWidget(
            context = context,
            view = view,
            dispatch = dispatch,
            startPurchase = startPurchase,
            select = { dispatch(PurchaseAction.SelectSubSku(it)) }
        )
    }

    private val container = view

    private var selectedSku: PurchaseRequest? = null
    private var currentState: SubscriptionPurchaseState? = null

    /**
     * Always queried with null arguments, for trial access, elapsed trial days and trial length.
     */
    private val priceFormatter = FreeTrialComponent(context)
    private var highlightedFeature: PremiumFeature? = null

    // The single-list widget keeps every item in the first list.
    private fun addItem(item: Any, top: MutableList<Any>, bottom: MutableList<Any>, addToBottom: Boolean) {
        // addToBottom=true always puts the item in the first list. false puts it in the second
        // list, and does so only for the dual widget.
        if ((addToBottom || sectionAdapter is PurchaseSublistWidget)) {
            top.add(item)
        } else {
            bottom.add(item)
        }
    }

    private fun buildItems(state: SubscriptionPurchaseState) {
        val first = mutableListOf<Any>()
        val second = mutableListOf<Any>()

        // Banners always lead the first list.
        first.addAll(state.banners)

        if (state.showWhatsInPremium) {
            addItem(PremiumFeatureSection(highlightedFeature), first, second, addToBottom = false)
        }

        selectedSku = state.selectedSku
        state.subs.find { it.request == selectedSku }

        // Missing values fall back to 0 elapsed days and getFreeTrialDays. For example, if both
        // lookups return null and getFreeTrialDays gives 7, the quota content is built from 0 and
        // 7.
        val hasFullFreeTrial = priceFormatter.hasFeatureAccess(null)
        if (hasFullFreeTrial) {
            val component = FreeQuotaContent
                .create(context,
                    priceFormatter.daysSinceTrialStart(null) ?: 0,
                    priceFormatter.getTrialDurationDays(null) ?: priceFormatter.getFreeTrialDays())
                .toText()
            val banner = AddOnBanner(component, TextResources.fromResId(R.string.free_quota_banner), 0)
            addItem(banner, first, second, addToBottom = true)
        }

        if (state.addGraphicHeader) {
            addItem(GraphicHeader, first, second, addToBottom = true)
        }

        val subList = state.subs
        // Pairing needs at least one yearly plan, at least one monthly plan and the
        // minimal-monthly flag all together.
        if (subList.any { it.subscriptionPeriod == Period.YEAR }
            && subList.any { it.subscriptionPeriod == Period.MONTH }
            && ExperimentManager.isEnabled(FeatureFlag.PRICING_MONTHLY_MINIMAL)) {
            // Each yearly plan is followed by a compact monthly entry; unpaired monthly plans go to the front.
            val modifiedList = mutableListOf<Any>()
            // Example: subs [M1, Y1, M2, L] split into others [Y1, L] and queue [M1, M2], giving
            // [Y1, Minimal(M1), L]. The leftover M2 is then inserted at 0, so the result is [M2,
            // Y1, Minimal(M1), L].
            val (monthlyItems, otherItems) = subList.partition { it.subscriptionPeriod == Period.MONTH }
            val monthlyQueue = ArrayDeque(monthlyItems)
            otherItems.forEach { item ->
                modifiedList.add(item)
                if (item.subscriptionPeriod == Period.YEAR && monthlyQueue.isNotEmpty()) {
                    modifiedList.add(MinimalSubscriptionItem(monthlyQueue.removeFirst()))
                }
            }
            while (monthlyQueue.isNotEmpty()) {
                // Each leftover is inserted at index 0, so several leftovers end up in reverse
                // order.
                modifiedList.add(0, monthlyQueue.removeFirst())
            }
            first.addAll(modifiedList)
        } else {
            first.addAll(subList)
        }

        if (state.showFeatureCompare) {
            addItem(FeatureCompareSection, first, second, addToBottom = false)
        }

        if (state.showSkipCta) {
            addItem(SectionFooter.INSTANCE, first, second, addToBottom = true)
        }

        if (state.showFaq) {
            // The FAQ includes the lifetime answer only when a LIFETIME plan is offered.
            val showLifetimeAnswer = subList.any { it.subscriptionPeriod == Period.LIFETIME }
            addItem(FaqSection(showLifetimeAnswer), first, second, addToBottom = false)
        }

        sectionAdapter.setItems(first, second, selectedSku)
    }

    override fun handleEvent(state: SubscriptionPurchaseState) {
        currentState = state

        // The container is hidden on error or when the state is empty, and shown otherwise.
        container.setVisible(!state.error && !state.isEmpty())

        // When premium items are present, the screen shows only banners and plan cards (or the
        // premium items if there are no plan cards), and the second list is emptied. Flags such as
        // showFaq are ignored on this path.
        if (state.premiumItems.isNotEmpty()) {
            val list = mutableListOf<Any>()
            list.addAll(state.banners)

            if (state.planCards.isNotEmpty()) {
                list.add(PlanCardsSection(state.planCards))
            } else {
                list.addAll(state.premiumItems)
            }

            sectionAdapter.setItems(list, emptyList(), selectedSku)
            return
        }

        if (state.isEmpty()) {
            sectionAdapter.setItems(emptyList(), emptyList(), selectedSku)
            return
        }

        buildItems(state)
    }

    override fun setProcessing(processing: Boolean) {
        // Visibility follows only the processing flag and overrides what handleEvent set.
        container.setVisible(processing)
    }

    override fun setFeature(feature: PremiumFeature?) {
        // Takes effect only at the next buildItems call.
        highlightedFeature = feature
    }
}
