/*
 * Turns store purchases, per-token subscription statuses from the server and the account
 * entitlement into the sorted PlanCard list. buildItems collapses every bought lifetime purchase
 * into a single card. It then adds one card per bought subscription through buildEntitlement,
 * which takes state, price, expiry and intro pricing from the status and the period from a
 * matching SKU. An account-level card is added only when those steps produced nothing, and the
 * result is ordered by statusRank. The object holds no mutable state, and every call works only
 * from its arguments.
 */
package com.obnelor.reflog.features.purchases

import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatus
import com.obnelor.reflog.core.networking.model.user.UserEntitlement
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import billing3.Period
import billing2.AddonSkus
import billing2.PurchaseWrapper
import billing2.SkuDetailsWrapper

object EntitlementMapper {

    fun buildItems(
        skus: List<SkuDetailsWrapper>,
        inAppPurchases: List<PurchaseWrapper>,
        subPurchases: List<PurchaseWrapper>,
        statuses: Map<String, GoogleSubStatus?>,
        entitlement: UserEntitlement?,
        locale: Locale = Locale.getDefault()
    ): List<PlanCard> {
        val result = mutableListOf<PlanCard>()

        // 1. Lifetime entry from in-app purchases
        val lifetimePurchases = inAppPurchases.filter { it.isBought && isLifetimePurchase(it) }

        if (lifetimePurchases.isNotEmpty()) {
            // With several lifetime purchases only the earliest by start time in epoch seconds
            // becomes a card, and its token is the card id.
            val earliestPurchase = lifetimePurchases.minByOrNull { it.startedAt.toEpochSecond() }

            if (earliestPurchase != null) {
                result.add(
                    PlanCard(
                        id = earliestPurchase.purchaseToken,
                        status = SubscriptionStatus.LIFETIME,
                        period = Period.LIFETIME,
                        price = null,
                        endDate = null,
                        purchaseDate = earliestPurchase.startedAt.toEpochSecond(),
                        renews = false,
                        manageSku = null,
                        intro = null
                    )
                )
            }
        }

        // 2. One PlanCard per subscription purchase
        val activeSubs = subPurchases.filter { it.isBought }
        // Subscriptions that are not bought are skipped entirely.
        for (sub in activeSubs) {
            // A missing token and a null value both give null, which sends buildEntitlement down
            // its status-free path.
            val skuStatus = statuses[sub.purchaseToken]
            val planCard = buildEntitlement(
                purchase = sub,
                status = skuStatus,
                skus = skus,
                locale = locale
            )
            result.add(planCard)
        }

        // 3. Account-level fallback — only when no billing data resolved any items
        if (result.isEmpty()) {
            // A null entitlement or premium counts as 0, so only a value of 1 or more produces the
            // account card.
            val isPremiumAccount = (entitlement?.premium ?: 0) >= 1
            if (isPremiumAccount) {
                // validUntil is kept only when positive, so 0 or a negative value leaves
                // expiryTime null.
                result.add(
                    PlanCard(
                        id = "account",
                        status = SubscriptionStatus.ACCOUNT,
                        period = null,
                        price = null,
                        endDate = entitlement?.validUntil?.takeIf { it > 0 },
                        purchaseDate = null,
                        renews = false,
                        manageSku = null,
                        intro = null
                    )
                )
            }
        }

        // 4. Sort by priority
        return result.sortedWith(compareBy { statusRank(it.status) })
    }

    /**
     * Grace period and on-hold states both show as PAYMENT_ISSUE.
     */
    private val ON_HOLD_STATES = setOf("in_grace_period", "on_hold")

    private fun buildEntitlement(
        purchase: PurchaseWrapper,
        status: GoogleSubStatus?,
        skus: List<SkuDetailsWrapper>,
        locale: Locale
    ): PlanCard {
        // Without a server status, only isAutoRenewing decides between ACTIVE and CANCELLED, and
        // period, price, expiry and intro pricing stay null.
        if (status == null) {
            return PlanCard(
                id = purchase.purchaseToken,
                status = if (purchase.isAutoRenewing) SubscriptionStatus.ACTIVE else SubscriptionStatus.CANCELLED,
                period = null,
                price = null,
                endDate = null,
                purchaseDate = purchase.startedAt.toEpochSecond(),
                renews = purchase.isAutoRenewing,
                manageSku = purchase.sku,
                intro = null
            )
        }

        // Branch order sets precedence: a status in "on_hold" with freeTrial true still becomes
        // PAYMENT_ISSUE, and a null freeTrial counts as no trial.
        val planStatus = when {
            status.state in ON_HOLD_STATES -> SubscriptionStatus.PAYMENT_ISSUE
            status.freeTrial == true -> SubscriptionStatus.FREE_TRIAL
            status.autoRenew -> SubscriptionStatus.ACTIVE
            else -> SubscriptionStatus.CANCELLED
        }

        // The first SKU with the same id, the status's base plan and a non-null period wins; with
        // no match the card has no period.
        val matchedSku = skus.firstOrNull {
            it.productId == purchase.sku
                && it.basePlanId == status.basePlanId
                && it.subscriptionPeriod != null
        }

        return PlanCard(
            id = purchase.purchaseToken,
            status = planStatus,
            period = matchedSku?.subscriptionPeriod,
            price = formatPrice(status.priceMicros, status.currency, locale),
            endDate = status.expiryTime,
            purchaseDate = status.startTime ?: purchase.startedAt.toEpochSecond(),
            renews = status.autoRenew,
            manageSku = purchase.sku,
            intro = buildIntroPhase(status, locale)
        )
    }

    /**
     * Returns null for a null amount, a blank currency, or a code that Currency.getInstance
     * rejects, since that exception is caught.
     */
    fun formatPrice(priceMicros: Long?, currency: String?, locale: Locale): String? {
        if (priceMicros == null || currency.isNullOrBlank()) return null
        val parsedCurrency = runCatching { Currency.getInstance(currency) }.getOrNull() ?: return null
        // Amounts are in millionths, for example 4_990_000 gives 4.99.
        val value = priceMicros / 1_000_000.0
        val formatter = NumberFormat.getCurrencyInstance(locale)
        formatter.currency = parsedCurrency
        // Whole amounts drop fraction digits: 9_000_000 in USD with Locale.US gives "$9", while
        // 4.99 keeps the default digits and gives "$4.99".
        if (value % 1.0 == 0.0) {
            formatter.minimumFractionDigits = 0
            formatter.maximumFractionDigits = 0
        }
        return formatter.format(value)
    }

    /**
     * Uses only the first phase of type "intro" and returns null for any duration other than P1M
     * or P1Y, or when its price cannot be formatted.
     */
    private fun buildIntroPhase(status: GoogleSubStatus, locale: Locale): IntroPricing? {
        val phase = status.phases
            ?.firstOrNull { it.type == "intro" }
            ?: return null
        val period = when (phase.duration) {
            "P1M" -> Period.MONTH
            "P1Y" -> Period.YEAR
            else -> return null
        }
        val price = formatPrice(phase.priceMicros, phase.currency, locale) ?: return null
        return IntroPricing(
            price = price,
            period = period,
            cycles = phase.recurrenceCount ?: 1,
            current = status.phase == "intro"
        )
    }

    /**
     * Lower ranks sort first; sortedWith is stable, so cards of equal rank keep the order they
     * were added in.
     */
    private fun statusRank(status: SubscriptionStatus): Int = when (status) {
        SubscriptionStatus.PAYMENT_ISSUE -> 0
        SubscriptionStatus.LIFETIME -> 1
        SubscriptionStatus.ACTIVE -> 2
        SubscriptionStatus.FREE_TRIAL -> 3
        SubscriptionStatus.CANCELLED -> 4
        SubscriptionStatus.ACCOUNT -> 5
    }

    private fun isLifetimePurchase(purchase: PurchaseWrapper): Boolean {
        // A purchase counts as lifetime if its SKU is listed in AddonSkus.addonSkus or contains
        // "sub_lifetime" anywhere, for example "x_sub_lifetime_2".
        return purchase.sku in AddonSkus.addonSkus
            || purchase.sku.contains("sub_lifetime")
    }

}
