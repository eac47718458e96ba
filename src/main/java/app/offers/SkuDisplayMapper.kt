/*
 * Turns store product details into paywall data for the monthly, yearly and lifetime periods. For
 * each period the resolver supplies an ordered CSV key list, a base key and a fallback key.
 * buildPeriodGroups reports which of these would be picked and why. prepareDisplayItems actually
 * picks one and builds a SubscriptionItem through toSubscriptionItem, comparing its price with the
 * base product. buildEntitlements separately matches local and server purchase records by SKU to
 * list owned items, and experiment flags can disable the monthly and lifetime periods while the
 * yearly one is always considered.
 */
package app.offers

import app.billing2.BillingPeriod
import app.billing2.PremiumItem
import app.billing2.PurchaseType
import app.billing2.SubscriptionBadge
import app.billing2.SubscriptionItem
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.core.networking.model.orders.AssignedOrderResponse
import com.obnelor.reflog.utils.ResourceProvider
import com.obnelor.reflog.utils.d
import app.experiments.ExperimentFlag
import app.experiments.ExperimentManager
import search.PurchaseRequest
import search.PurchaseWrapper
import search.SkuDetailsWrapper
import search.SuggestionSource
import app.ui.TextResources
import java.time.Period

/**
 * skuResolver supplies, per period, the ordered CSV key list (getSuggestions), the base key
 * (getSubtitle) and the fallback key (getTitle); the diagnosis path and the display path both read
 * these three values.
 */
class SkuDisplayMapper(
    private val resourceProvider: ResourceProvider,
    private val skuResolver: SuggestionSource
) {

    // ---- period-wise offer diagnosis ----

    private fun buildPeriodGroup(
        period: BillingPeriod,
        skuDetails: List<SkuDetailsWrapper>,
        periodAllowed: Boolean,
        blockReason: String?
    ): PeriodOfferDiagnosis {
        // Only details whose period matches are considered; availableSkus keeps their order and
        // any duplicates for the report, while the set serves the membership checks below.
        val skuDetailsForPeriod = skuDetails.filter { it.subscriptionPeriod == period }
        val availableSkus = skuDetailsForPeriod.map { it.productKey }
        val availableForPeriod = availableSkus.toSet()

        val csvSkus = skuResolver.getSuggestions(period)
        val baseSku = skuResolver.getSubtitle(period)
        val fallbackSku = skuResolver.getTitle(period)

        // Priority: first available CSV offer, then the base SKU, then the fallback SKU
        var chosenSku = csvSkus.firstOrNull { availableForPeriod.contains(it) }

        if (chosenSku == null) {
            chosenSku = when {
                availableForPeriod.contains(baseSku) -> baseSku
                availableForPeriod.contains(fallbackSku) -> fallbackSku
                else -> null
            }
        }

        // A disabled period clears the choice even when a key is available, so no candidate can
        // end up CHOSEN or FALLBACK_USED; with no details the set is already empty and chosenSku
        // is already null.
        if (!periodAllowed || skuDetailsForPeriod.isEmpty()) {
            chosenSku = null
        }

        val candidates = mutableListOf<OfferCandidate>()
        // Flips once the chosen CSV key is reached, so entries before it are reported unavailable
        // and entries after it as skipped. For example, CSV [A, B, C] with B and C available gives
        // A rejected, B chosen and C skipped.
        var foundChosen = false

        for (sku in csvSkus) {
            val isAvailable = availableForPeriod.contains(sku)

            val (outcome, reason) = when {
                !periodAllowed ->
                    OfferOutcome.NONE to "Period disabled — offer not shown"
                // .also runs on the reason string only to set foundChosen as a side effect; the
                // pair still holds the string itself.
                sku == chosenSku ->
                    OfferOutcome.CHOSEN to "Shown — first available CSV offer".also { foundChosen = true }
                foundChosen ->
                    OfferOutcome.SKIPPED_LOWER_PRIORITY to "Not evaluated — higher-priority offer already selected"
                else ->
                    OfferOutcome.REJECTED_UNAVAILABLE to "Not returned by Play billing (unavailable/inactive)"
            }

            candidates.add(
                OfferCandidate(
                    pattern = sku,
                    role = OfferRole.CSV,
                    available = isAvailable,
                    outcome = outcome,
                    reason = reason,
                    price = findOfferToken(skuDetailsForPeriod, sku)
                )
            )
        }

        // Base and fallback are always appended after every CSV entry, even when a CSV entry won,
        // so the report lists all three roles.
        candidates.add(makeOffer(OfferRole.BASE, baseSku, availableForPeriod.contains(baseSku), chosenSku, periodAllowed, findOfferToken(skuDetailsForPeriod, baseSku)))
        candidates.add(makeOffer(OfferRole.FALLBACK, fallbackSku, availableForPeriod.contains(fallbackSku), chosenSku, periodAllowed, findOfferToken(skuDetailsForPeriod, fallbackSku)))

        return PeriodOfferDiagnosis(
            periodTitle = period.label,
            enabled = periodAllowed,
            disabledReason = blockReason,
            availablePatterns = availableSkus,
            candidates = candidates,
            chosenPattern = chosenSku
        )
    }

    /**
     * Outcomes are checked in the same order as in buildPeriodGroup: disabled first, then the
     * chosen key, then available but unused, else unavailable. Only chosenSku decides
     * FALLBACK_USED; role only picks the wording.
     */
    private fun makeOffer(
        role: OfferRole,
        sku: String,
        available: Boolean,
        chosenSku: String?,
        periodAllowed: Boolean,
        token: String?
    ): OfferCandidate {
        val (outcome, reason) = when {
            !periodAllowed -> OfferOutcome.NONE to "Period disabled — offer not shown"
            sku == chosenSku -> OfferOutcome.FALLBACK_USED to if (role == OfferRole.BASE) {
                "Used — no CSV offer available; base SKU is available"
            } else {
                "Used — no CSV or base offer available; hardcoded fallback"
            }
            available -> OfferOutcome.SKIPPED_LOWER_PRIORITY to "Not needed — a higher-priority offer was selected"
            else -> OfferOutcome.REJECTED_UNAVAILABLE to "Not returned by Play billing (unavailable/inactive)"
        }

        return OfferCandidate(
            pattern = sku,
            role = role,
            available = available,
            outcome = outcome,
            reason = reason,
            price = token
        )
    }

    /**
     * Returns the first match's price, or null when the product was not returned for this
     * period.
     */
    private fun findOfferToken(skuDetails: List<SkuDetailsWrapper>, productKey: String): String? {
        return skuDetails.find { it.productKey == productKey }?.price
    }

    fun buildPeriodGroups(details: List<SkuDetailsWrapper>): List<PeriodOfferDiagnosis> {
        // Only a remote value equal to 1 disables a period; any other value leaves it enabled.
        val monthlyDisabled = ExperimentManager.instance.getRemoteValue(ExperimentFlag.DISABLE_MONTHLY_SUB) == 1L
        val lifetimeDisabled = ExperimentManager.instance.getRemoteValue(ExperimentFlag.DISABLE_LIFETIME_SUB) == 1L
        // All three groups are always returned in month, year, lifetime order; a disabled period
        // still appears, with enabled false and its reason.
        return listOf(
            buildPeriodGroup(BillingPeriod.MONTH, details, periodAllowed = !monthlyDisabled, blockReason = if (monthlyDisabled) "Disabled by DISABLE_MONTHLY_SUB experiment" else null),
            buildPeriodGroup(BillingPeriod.YEAR, details, periodAllowed = true, blockReason = null),
            buildPeriodGroup(BillingPeriod.LIFETIME, details, periodAllowed = !lifetimeDisabled, blockReason = if (lifetimeDisabled) "Disabled by DISABLE_LIFETIME_SUB experiment" else null)
        )
    }

    // ---- entitlement building ----

    internal fun buildEntitlements(
        details: List<SkuDetailsWrapper>,
        purchases: List<PurchaseWrapper>,
        response: AssignedOrderResponse?
    ): List<PremiumItem> {
        // A null response means there are no server-side entitlements, so only local isBought
        // flags count.
        val remotePurchases = response?.purchases ?: emptyList()
        // associateBy keeps the last element for a repeated key, so duplicate SKUs collapse into
        // one entry.
        val detailsBySku = details.associateBy { it.productId }
        val localPurchasesBySku = purchases.associateBy { it.sku }
        val remotePurchasesBySku = remotePurchases.associateBy({ it.sku }, { it.entitled })

        val entitlements = mutableListOf<PremiumItem>()

        // Only SKUs present in the local purchase list are iterated; a SKU known only to the
        // server response yields no item.
        for (sku in localPurchasesBySku.keys) {
            val localPurchase = localPurchasesBySku[sku]
            val entitled = remotePurchasesBySku[sku]
            val skuDetails = detailsBySku[sku]
            // A SKU without details is treated as one-time and gets the lifetime title.
            val isSub = skuDetails?.isSub ?: false

            // Either a local purchase marked bought or a server entitled value of exactly 1 is
            // enough.
            if ((localPurchase != null && localPurchase.isBought) || (entitled != null && entitled == 1)) {

                // Subscriptions get a null period and therefore an empty title; one-time purchases
                // get the lifetime title resource.
                val period = if (!isSub) BillingPeriod.LIFETIME else null
                var title = period?.let { TextResources.fromResId(it.periodTitleRes()) }
                if (title == null) {
                    title = TextResources.fromText("")
                }

                // The SKU is passed only for subscriptions; one-time items get null in that
                // position.
                entitlements.add(PremiumItem(title, TextResources.fromText(""), "", if (isSub) sku else null))
            }
        }

        return entitlements
    }

    // ---- display item preparation ----

    fun prepareDisplayItems(details: List<SkuDetailsWrapper>): List<SubscriptionItem> {
        // Order is month, year, lifetime; a flag value of 1 removes month or lifetime, while year
        // is always tried.
        val itemOrder = mutableListOf<BillingPeriod>()
        if (ExperimentManager.instance.getExperimentValue(ExperimentFlag.DISABLE_MONTHLY_SUB) != 1L) {
            itemOrder.add(BillingPeriod.MONTH)
        }
        itemOrder.add(BillingPeriod.YEAR)
        if (ExperimentManager.instance.getExperimentValue(ExperimentFlag.DISABLE_LIFETIME_SUB) != 1L) {
            itemOrder.add(BillingPeriod.LIFETIME)
        }
        val items = mutableListOf<SubscriptionItem>()
        itemOrder.forEach { period ->
            val id = details.filter { it.subscriptionPeriod == period }
            d { "prepareDisplayItemForPeriod for $period" }
            val skuItem = prepareDisplayItemForPeriod(id, skuResolver.getSuggestions(period), skuResolver.getSubtitle(period), skuResolver.getTitle(period))
            // Periods with no usable product are skipped, so the list can hold fewer than three
            // items.
            if (skuItem != null) {
                items.add(skuItem)
            }
        }
        return items
    }

    private fun prepareDisplayItemForPeriod(skuDetails: List<SkuDetailsWrapper>, indexedSkuToDisplay: List<String>, baseSku: String, fallbackSku: String): SubscriptionItem? {
        if (skuDetails.isEmpty()) {
            d { "prepareDisplayItemForPeriod - items is empty" }
            return null
        }

        d { "prepareDisplayItemForPeriod- $baseSku, $indexedSkuToDisplay, $fallbackSku" }

        // Picks the first CSV key, in resolver order, that has matching details; null when none
        // match.
        val skuId = indexedSkuToDisplay.find { id -> skuDetails.any { it.productKey == id } }
        val base = skuDetails.find { it.productKey == baseSku }
        val baseItem = skuDetails.find { it.productKey == skuId }
        val firstItem = skuDetails.find { it.productKey == fallbackSku }

        // Priority is a CSV match priced against the base, else the base compared with itself,
        // else the fallback alone. Passing the same wrapper twice makes toSubscriptionItem skip
        // the comparison, so no discount is shown.
        var item: SubscriptionItem? = null
        if (baseItem != null) {
            item = toSubscriptionItem(baseItem, base)
        } else if (base != null) {
            item = toSubscriptionItem(base, base)
        } else if (firstItem != null) {
            item = toSubscriptionItem(firstItem, firstItem)
        }

        d { "prepared prepareDisplayItemForPeriod => $item" }
        return item
    }

    private fun toSubscriptionItem(skuDetails: SkuDetailsWrapper, baseSkuWrapper: SkuDetailsWrapper?): SubscriptionItem {
        var period: BillingPeriod?
        val skuPeriod = if (!skuDetails.subscriptionPeriodCode.isBlank()) {
            // Period.parse reads an ISO-8601 duration such as P1M or P1Y and throws
            // DateTimeParseException on malformed text; blank codes give null instead.
            Period.parse(skuDetails.subscriptionPeriodCode)
        } else null

        var priceMonth: Float? = null
        // Period.parse does not normalise, so P12M keeps months at 12 rather than becoming one
        // year; codes like P1W or P3M map to null here.
        period = when {
            skuPeriod == null -> null
            skuPeriod.years == 0 && skuPeriod.months == 1 -> BillingPeriod.MONTH
            // && binds tighter than ||, so months == 12 alone is enough for YEAR.
            skuPeriod.years == 1 && skuPeriod.months == 0 || skuPeriod.months == 12 -> BillingPeriod.YEAR
            else -> null
        }

        // At this point period is non-null only for MONTH and YEAR, so a monthly price is derived
        // just for those two.
        if (period != null && skuPeriod != null) {
            // Divisor is months + 12 * years. For example, 0 months and 1 year give 12, so 12,000,000
            // micros becomes 1,000,000, which is 1.0. Long division truncates first.
            val pricePerMonth = (skuPeriod.months + skuPeriod.years * 12).takeIf { it != 0 }?.let { skuDetails.priceAmountMicros / it }
            priceMonth = pricePerMonth?.div(1000_000f)
        }

        val trialPeriod = if (!skuDetails.freeTrialPeriodCode.isBlank()) {
            Period.parse(skuDetails.freeTrialPeriodCode)
        } else null

        // Set after the per-month price step, so a one-time product becomes LIFETIME without
        // getting a priceMonth from that step.
        if (!skuDetails.isSub) {
            period = BillingPeriod.LIFETIME
        }

        var compareWithPrice: String? = null
        var savings: Float? = null
        var comparePeriodPriceMonth: Float? = null

        // The comparison only runs against a different product; comparing a product with itself is
        // skipped.
        if (baseSkuWrapper != null && skuDetails.productKey != baseSkuWrapper.productKey) {
            val currentPrice = skuDetails.priceAmountMicros
            val comparePriceMicros = baseSkuWrapper.priceAmountMicros
            // Fraction saved relative to the base price. For example, a base of 60,000,000 micros
            // and a current price of 48,000,000 give 12,000,000 / 60,000,000 = 0.2; a more
            // expensive current product gives a negative value.
            val save = (comparePriceMicros - currentPrice).toFloat() / comparePriceMicros

            // Below 5 percent savings, no crossed-out price or discount is set.
            if (save >= 0.05) {
                compareWithPrice = baseSkuWrapper.price
                savings = save

                if (period != null && !skuDetails.subscriptionPeriodCode.isBlank()) {
                    // The base price is spread over the current product's period, not the base
                    // product's, so both monthly figures use the same divisor. For example, a
                    // yearly code gives 12, so a base of 60,000,000 micros becomes 5.0.
                    val compareForPeriod = Period.parse(skuDetails.subscriptionPeriodCode)
                    val pricePerMonth = (compareForPeriod.months + compareForPeriod.years * 12).takeIf { it != 0 }?.let { baseSkuWrapper.priceAmountMicros / it }
                    comparePeriodPriceMonth = pricePerMonth?.div(1000_000f)
                }
            }
        }

        // Subscription versus one-time decides the purchase type; the offer token and product key
        // travel with the request.
        val actionPayload = PurchaseRequest(
            productId = skuDetails.productId,
            type = if (skuDetails.isSub) PurchaseType.SUBS else PurchaseType.INAPP,
            offerToken = skuDetails.offerToken,
            internalPattern = skuDetails.productKey
        )

        // Only yearly items get a badge; month, lifetime and unmatched periods get none.
        val badge = when(period) {
            BillingPeriod.YEAR -> SubscriptionBadge(IconRes.yearBadgeIcon, TextResources.fromResId(StringRes.yearBadgeLabel))
            else -> null
        }

        return SubscriptionItem(
            id = skuDetails.productId,
            request = actionPayload,
            title = TextResources.fromText(skuDetails.title),
            description = TextResources.fromText(skuDetails.description),
            oneTime = !skuDetails.isSub,
            price = skuDetails.price,
            currency = skuDetails.currency,
            priceMicros = skuDetails.priceAmountMicros,
            subscriptionPeriod = period,
            priceMonth = priceMonth,
            cancelledPrice = compareWithPrice,
            cancelledPriceMonth = comparePeriodPriceMonth,
            discount = savings,
            freeTrial = trialPeriod,
            pricingPhases = skuDetails.pricingPhases,
            badge = badge
        )
    }
}
