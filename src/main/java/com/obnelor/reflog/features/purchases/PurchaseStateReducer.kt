/*
 * Turns fresh billing query results and the server's assigned-order response into a new
 * AppPurchaseState by copying the previous state. Owned items and display items come from
 * SubscriptionDisplayBuilder over the combined subscription and in-app lists. When nothing is
 * owned, a fallback item built from the server entitlement stands in. Plan cards are built only
 * when transition initiations are present; their absence, together with the entitlement level and
 * the assign-order diff, decides which banners appear.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.R
import com.obnelor.reflog.core.networking.model.orders.AssignedOrderResponse
import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatus
import com.obnelor.reflog.data.purchases.subs.SubscriptionDisplayBuilder
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.ResourceProvider
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.ifPositive
import app.ui.TextResources
import time.util.EpochConverter
import billing2.PurchaseWrapper
import billing2.SkuDetailsWrapper
import billing3.PremiumItem

class PurchaseStateReducer(
    private val resourceProvider: ResourceProvider,
    private val subsStrategy: SubscriptionDisplayBuilder
) {

    /**
     * Of the fields this sets, only selectedSubSku can carry over from the previous state. Error
     * is always reset to false, and fields it does not name are kept as they were.
     */
    fun reduce(
        state: AppPurchaseState,
        inAppSkuWrappers: List<SkuDetailsWrapper>,
        inAppPurchaseWrappers: List<PurchaseWrapper>,
        subscriptionSkuWrappers: List<SkuDetailsWrapper>,
        subscriptionPurchaseWrappers: List<PurchaseWrapper>,
        userOrderDetails: AssignedOrderResponse?,
        assignOrderDiff: List<PurchaseWrapper>?,
        transitionInitiations: Map<String, GoogleSubStatus?>?
    ) : AppPurchaseState {

        val extendedSkuDetails = subscriptionSkuWrappers + inAppSkuWrappers
        val extendedPurchases = subscriptionPurchaseWrappers + inAppPurchaseWrappers

        // Mutable because a server-side entitlement item may be appended below.
        val subsToProcess = subsStrategy.buildOwnedItems(extendedSkuDetails, extendedPurchases, userOrderDetails).toMutableList()
        val subsSkuItems = subsStrategy.buildDisplayItems(subscriptionSkuWrappers + inAppSkuWrappers)

        d { "subs to process: ${(subscriptionSkuWrappers + inAppSkuWrappers).map { it.productId }}" }
        d { "subs sku items prepared: ${subsSkuItems.map { it.id }}" }

        // The server entitlement is consulted only when the Play purchases produced no owned
        // items, so owned items from purchases always take precedence.
        if (subsToProcess.isEmpty() && userOrderDetails != null) {
            val status = entitlementStatus(userOrderDetails)

            if (status != null) {
                subsToProcess.add(status)
            }
        }

        var selectedSubSku = state.selectedSubSku

        // A previously chosen SKU survives every reduce. Only when none is set does OfferUtils
        // pick the promoted offer or its fallback; if that yields nothing, the selection stays
        // null.
        if (selectedSubSku == null) {
            selectedSubSku = subsSkuItems.selectOfferOrFallback(getPromotedPeriodUnit())?.request
        }

        // Build Google Play Console plan cards
        val planCards = if (transitionInitiations != null) {
            // A null transitionInitiations map yields no cards, which in turn lets the link banner
            // appear for premium users.
            EntitlementMapper.buildItems(
                subscriptionSkuWrappers + inAppSkuWrappers, inAppPurchaseWrappers, subscriptionPurchaseWrappers,
                transitionInitiations, userOrderDetails?.entitlement
            )
        } else {
            emptyList()
        }

        // Example: a diff of two purchases, entitlement premium 1 and no cards gives both banners
        // and assignedOrdersDiff 2. A null diff gives no assigned-orders banner and
        // assignedOrdersDiff null.
        val banners = prepareBanners(assignOrderDiff, userOrderDetails, planCards.isEmpty())

        return state.copy(
            subs = subsSkuItems,
            subsPremiumItems = subsToProcess,
            planCards = planCards,
            selectedSubSku = selectedSubSku,
            error = false,
            assignedOrdersDiff = assignOrderDiff?.size,
            banners = banners
        )
    }

    /**
     * Returns null unless the entitlement exists with premium of at least 1.
     */
    private fun entitlementStatus(orderDetails: AssignedOrderResponse): PremiumItem? {
        val entitlement = orderDetails.entitlement
        if (entitlement == null || entitlement.premium < 1) {
            return null
        }

        val validUntil = entitlement.validUntil
        val date = if (validUntil != null) {
            // The result of ifPositive, when non-null, becomes the zoned date. A null validUntil
            // or a null result leaves no date, and so no description text.
            validUntil.ifPositive()?.let {
                EpochConverter.toZonedDateTime(it)
            }
        } else {
            null
        }

        val formattedDate = date?.let {
            DateFormatter.getInstance().formatShortDate(it)
        }

        val description = formattedDate?.let {
            resourceProvider.getString(R.string.premium_valid_until, it)
        }

        // The description is the formatted valid-until text, or an empty string when no date was
        // derived. The action is null.
        return PremiumItem(
            TextResources.fromText(""),
            TextResources.fromText(""),
            description ?: "",
            null
        )
    }

    private fun prepareBanners(
        assignOrderDiff: List<PurchaseWrapper>?,
        oldOrderDetails: AssignedOrderResponse?,
        noPlanCards: Boolean
    ) : MutableList<AddOnBanner> {

        val banners = mutableListOf<AddOnBanner>()

        // The assigned-orders banner appears for any non-empty diff, and its action is
        // PurchaseAction.Idle.
        if (!assignOrderDiff.isNullOrEmpty()) {
            d { "prepareBanners: $assignOrderDiff" }
            banners.add(AddOnBanner(
                title = TextResources.fromText(""),
                content = TextResources.fromResId(R.string.assigned_orders_banner_title),
                cta = TextResources.fromResId(R.string.assigned_orders_banner_action),
                drawable = R.drawable.assigned_orders_banner_background,
                ctaAction = PurchaseAction.Idle
            ))
        }

        // A missing entitlement counts as premium 0, so the link banner needs both an entitlement
        // of at least 1 and no plan cards.
        if (noPlanCards && (oldOrderDetails?.entitlement?.premium ?: 0) >= 1) {
            banners.add(
                AddOnBanner(
                    title = TextResources.fromResId(R.string.link_banner_header),
                    content = TextResources.fromResId(R.string.link_banner_title),
                    cta = TextResources.fromResId(R.string.link_banner_action),
                    drawable = R.drawable.link_banner_background,
                    ctaAction = PurchaseAction.OpenLink("https://app.example")
                )
            )
        }

        return banners
    }
}
