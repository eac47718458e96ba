/*
 * Builds subscription screen data from Play billing SKU details. For each period (month, year and
 * lifetime) it picks one SKU in a fixed priority order: the first available candidate from
 * skuResolver.candidateSkus, then baseSku, then fallbackSku. buildDisplayItems turns that pick
 * into a SubscriptionItem with a monthly price and a discount measured against the base SKU.
 * buildOffers runs the same priority and records how every candidate was judged, for diagnostics.
 * buildOwnedItems merges purchases on the device with purchases assigned by the server. Experiment
 * flags read from ExperimentManager on each call can drop the monthly or lifetime period.
 */
package com.obnelor.reflog.data.purchases.subs

import billing2.PurchaseRequest
import billing2.PurchaseWrapper
import billing2.SkuDetailsWrapper
import billing2.SkuProvider
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.core.networking.model.orders.AssignedOrderResponse
import com.obnelor.reflog.utils.ResourceProvider
import com.obnelor.reflog.utils.d
import experiments.ExperimentManager
import app.experiments.ExperimentFlag
import app.ui.TextResources as ImageResources
import billing3.OfferInfo
import billing3.Period2
import billing3.Period2.LIFETIME
import billing3.Period2.MONTH
import billing3.Period2.YEAR
import billing3.PremiumItem
import billing3.SkuType
import billing3.SubscriptionItem
import java.time.Period

/**
 * Holds no mutable state; all SKU lists come from skuResolver per period, so calls are independent
 * of each other.
 */
class SubscriptionDisplayBuilder(
    private val resourceProvider: ResourceProvider,
    private val skuResolver: SkuProvider
) {

    /**
     * Matches on cacheKey, not skuId, and returns the formatted price of the first match, or null.
     */
    private fun findDetailValue(details: List<SkuDetailsWrapper>, sku: String): String? {
        return details.find { it.getCacheKey() == sku }?.price
    }

    /**
     * Describes the base or fallback row of a diagnosis. The branch order matters: a disabled
     * period beats everything else, and a chosen SKU is labelled FALLBACK_USED even when it is the
     * base SKU. An available SKU that was not chosen is reported as skipped.
     */
    private fun buildOfferItem(
        source: SubscriptionSource,
        sku: String,
        available: Boolean,
        chosenSku: String?,
        enabled: Boolean,
        price: String?
    ): OfferCandidate {
        val (result, reason) = when {
            !enabled -> SelectionResult.NONE to "Period disabled — offer not shown"
            sku == chosenSku -> SelectionResult.FALLBACK_USED to if (source == SubscriptionSource.BASE) {
                "Used — no CSV offer available; base SKU is available"
            } else {
                "Used — no CSV or base offer available; hardcoded fallback"
            }
            available -> SelectionResult.SKIPPED_LOWER_PRIORITY to "Not needed — a higher-priority offer was selected"
            else -> SelectionResult.REJECTED_UNAVAILABLE to "Not returned by Play billing (unavailable/inactive)"
        }
        return OfferCandidate(sku, source, available, result, reason, price)
    }

    /**
     * Repeats the priority used by prepareDisplayItemForPeriod so that the diagnosis names the
     * same SKU the screen shows. chosenSku is null when the period is disabled or billing returned
     * nothing for it.
     */
    private fun buildPeriodOffers(
        period: Period2,
        details: List<SkuDetailsWrapper>,
        enabled: Boolean,
        disabledReason: String?
    ): PeriodOfferDiagnosis {
        val matching = details.filter { it.subscriptionPeriod == period }
        val availableSkuKeys = matching.map { it.getCacheKey() }
        val availableSet = availableSkuKeys.toSet()
        val csvSkus = skuResolver.getDiscountSkus(period)
        val baseSku = skuResolver.getSku(period)
        val fallbackSku = skuResolver.getBaseSku(period)
        // The order of candidateSkus is the priority, so the first candidate returned by billing
        // wins even if a later one is also available.
        val csvMatch = csvSkus.find { it in availableSet }
        val baseAvailable = baseSku in availableSet
        val fallbackAvailable = fallbackSku in availableSet
        val chosenSku = when {
            !enabled || matching.isEmpty() -> null
            csvMatch != null -> csvMatch
            baseAvailable -> baseSku
            fallbackAvailable -> fallbackSku
            else -> null
        }

        val offers = mutableListOf<OfferCandidate>()
        // Becomes true once the chosen CSV row has been passed, so every later CSV row is marked
        // skipped whether it is available or not. Example: candidates [a, b, c] with b and c
        // available give a rejected, b chosen and c skipped.
        var csvChosen = false
        for (sku in csvSkus) {
            val available = sku in availableSet
            val (result, reason) = when {
                !enabled -> SelectionResult.NONE to "Period disabled — offer not shown"
                sku == chosenSku -> {
                    csvChosen = true
                    SelectionResult.CHOSEN to "Shown — first available CSV offer"
                }
                csvChosen -> SelectionResult.SKIPPED_LOWER_PRIORITY to "Not evaluated — higher-priority offer already selected"
                else -> SelectionResult.REJECTED_UNAVAILABLE to "Not returned by Play billing (unavailable/inactive)"
            }
            offers.add(OfferCandidate(sku, SubscriptionSource.CSV, available, result, reason, findDetailValue(matching, sku)))
        }

        // The base and fallback rows come after the CSV rows, so the list reads in priority order.
        offers.add(buildOfferItem(SubscriptionSource.BASE, baseSku, baseAvailable, chosenSku, enabled, findDetailValue(matching, baseSku)))
        offers.add(buildOfferItem(SubscriptionSource.FALLBACK, fallbackSku, fallbackAvailable, chosenSku, enabled, findDetailValue(matching, fallbackSku)))

        return PeriodOfferDiagnosis(
            periodTitle = period.label,
            enabled = enabled,
            disabledReason = disabledReason,
            availablePatterns = availableSkuKeys,
            candidates = offers,
            chosenPattern = chosenSku
        )
    }

    /**
     * basePriceDetail is the SKU used to measure the discount. When the two arguments are the same
     * SKU, no discount or base price is produced.
     */
    private fun buildDisplayItem(sku: SkuDetailsWrapper, basePriceDetail: SkuDetailsWrapper?): SubscriptionItem {
        val periodText = sku.subscriptionPeriodCode
        var type: Period2? = null
        var price: Float? = null
        if (periodText.isNotBlank()) {
            val period = Period.parse(periodText)
            // "P1M" maps to MONTH and "P1Y" or "P12M" maps to YEAR; other lengths such as "P3M"
            // leave type null, so no monthly price is computed.
            type = when {
                period.years == 0 && period.months == 1 -> MONTH
                period.years == 1 && period.months == 0 || period.months == 12 -> YEAR
                else -> null
            }

            if (type != null) {
                // Example: "P1Y" at 59_990_000 micros gives 12 months, and the monthly price
                // becomes about 4.999 after dividing by 12 and by 1_000_000.
                val months = period.months + period.years * 12
                val monthMicros = if (months != 0) sku.priceAmountMicros / months else null
                price = monthMicros?.let { it / 1_000_000f }
            }
        }

        val freeTrialPeriod = sku.freeTrialPeriodCode
        val trialPeriod = if (freeTrialPeriod.isNotBlank()) {
            Period.parse(freeTrialPeriod)
        } else {
            null
        }

        // This runs after the period parsing, so it overrides any type taken from periodCode,
        // while pricePerMonth keeps whatever value was computed above.
        if (!sku.isSub) {
            type = LIFETIME
        }

        var basePrice: String? = null
        var baseMonthPrice: Float? = null
        // The discount is a fraction of the base price. Example: base 60_000_000 micros and this
        // SKU 45_000_000 micros give 0.25.
        var discount: Float? = if (basePriceDetail == null || sku.getCacheKey() == basePriceDetail.getCacheKey()) {
            null
        } else {
            (basePriceDetail.priceAmountMicros - sku.priceAmountMicros).toFloat() / basePriceDetail.priceAmountMicros
        }

        // Discounts below 0.05, including negative ones where this SKU costs more than the base,
        // are cleared and no base price is shown.
        if (basePriceDetail != null && discount != null && discount >= 0.05) {
            basePrice = basePriceDetail.price

            if (type != null && periodText.isNotBlank()) {
                val period = Period.parse(periodText)
                val months = period.months + period.years * 12
                val monthMicros = if (months != 0) basePriceDetail.priceAmountMicros / months else null
                baseMonthPrice = monthMicros?.let { it / 1_000_000f }
            }
        } else {
            discount = null
        }

        // Only yearly items get the premium badge.
        val offerInfo = if (type == YEAR) {
            OfferInfo(
                icon = DrawableResources.premiumIcon,
                title = ImageResources.fromResource(StringRes.yearBadgeLabel)
            )
        } else {
            null
        }

        // productId is both the item id and the purchased product, the cache key becomes
        // internalPattern, and the offer token is passed on.
        return SubscriptionItem(
            id = sku.productId,
            request = PurchaseRequest(
                productId = sku.productId,
                type = if (sku.isSub) { SkuType.SUBS } else { SkuType.INAPP },
                offerToken = sku.offerToken,
                internalPattern = sku.getCacheKey()
            ),
            title = ImageResources.fromText(sku.title),
            description = ImageResources.fromText(sku.description),
            oneTime = !sku.isSub,
            price = sku.price,
            currency = sku.currency,
            priceMicros = sku.priceAmountMicros,
            priceMonth = price,
            cancelledPrice = basePrice,
            cancelledPriceMonth = baseMonthPrice,
            freeTrial = trialPeriod,
            subscriptionPeriod = type,
            discount = discount,
            pricingPhases = sku.pricingPhases,
            badge = offerInfo
        )
    }

    /**
     * items must already be filtered to one period. A candidate SKU is compared against the base
     * SKU to get a discount, while the base and fallback SKUs are compared with themselves, so
     * they never carry a discount.
     */
    private fun prepareDisplayItemForPeriod(
        items: List<SkuDetailsWrapper>,
        indexedSkuToDisplay: List<String>,
        baseSku: String,
        fallbackSku: String,
    ): SubscriptionItem? {

        if (items.isEmpty()) {
            d { "prepareDisplayItemForPeriod - items is empty" }
            return null
        }

        d { "prepareDisplayItemForPeriod- $baseSku, $indexedSkuToDisplay, $fallbackSku" }

        // This picks the first candidate, in list order, that has a matching cacheKey in items;
        // the result is null when no candidate appears.
        val skuToDisplay = indexedSkuToDisplay.find { sku -> items.find { it.getCacheKey() == sku } != null }

        val baseSkuItem = items.find { it.getCacheKey() == baseSku }

        val secondaryItem = items.find { it.getCacheKey() == skuToDisplay }

        val fallbackItem = items.find { it.getCacheKey() == fallbackSku }

        val item = when {
            secondaryItem != null -> buildDisplayItem(secondaryItem, baseSkuItem)
            baseSkuItem != null -> buildDisplayItem(baseSkuItem, baseSkuItem)
            fallbackItem != null -> buildDisplayItem(fallbackItem, fallbackItem)
            else -> null
        }

        d { "prepared prepareDisplayItemForPeriod => $item" }
        return item
    }

    /**
     * Always returns three diagnoses in MONTH, YEAR, LIFETIME order. A disabled period is still
     * listed, with NONE rows and a reason. Only a flag value of exactly 1 disables a period, and
     * YEAR cannot be disabled.
     */
    fun buildOffers(details: List<SkuDetailsWrapper>): List<PeriodOfferDiagnosis> {
        val monthlyDisabled = ExperimentManager.instance.resolveExperiment(ExperimentFlag.DISABLE_MONTHLY_SUB) == 1L
        val lifetimeDisabled = ExperimentManager.instance.resolveExperiment(ExperimentFlag.DISABLE_LIFETIME_SUB) == 1L
        return listOf(
            buildPeriodOffers(MONTH, details, !monthlyDisabled,
                if (monthlyDisabled) "Disabled by DISABLE_MONTHLY_SUB experiment" else null),
            buildPeriodOffers(YEAR, details, true, null),
            buildPeriodOffers(LIFETIME, details, !lifetimeDisabled,
                if (lifetimeDisabled) "Disabled by DISABLE_LIFETIME_SUB experiment" else null)
        )
    }

    /**
     * Loops only over purchases found on the device, so a server entitlement counts only when the
     * same SKU is also present locally. Such a SKU is kept if the device purchase isBought or the
     * server entitled value is 1. A SKU with no details is treated as not a subscription and gets
     * the LIFETIME badge, and only subscriptions carry their SKU as subscriptionManageUrl.
     */
    fun buildOwnedItems(
        details: List<SkuDetailsWrapper>,
        purchases: List<PurchaseWrapper>,
        response: AssignedOrderResponse?
    ): List<PremiumItem> {
        val assignedPurchases = response?.purchases ?: emptyList()
        val assignedSubs = response?.purchases ?: emptyList()

        val skuDetailsOnDevice = details.map { it.productId to it }.toMap()
        // toMap keeps the last purchase when a skuCode repeats.
        val purchasesOnDevice = purchases.map { it.sku to it }.toMap()
        // When a SKU appears in both maps, the value from the right-hand map wins.
        val purchasesOnApi = assignedPurchases.map { it.sku to it.entitled }.toMap() +
                assignedSubs.map { it.sku to it.entitled }.toMap()

        val items = mutableListOf<PremiumItem>()

        for (key in purchasesOnDevice.keys) {
            val purchase = purchasesOnDevice[key]
            val paid = purchasesOnApi[key]
            val sku = skuDetailsOnDevice[key]
            val isSubscription = sku?.isSub ?: false

            if ((purchase != null && purchase.isBought) || paid == 1) {
                // add to list

                val period = if (!isSubscription) { LIFETIME } else { null }

                // this should not be null for inapp
                val badge = period?.let { ImageResources.fromResource(it.getPeriodLabelRes()) }
                        ?: ImageResources.fromText("")
                items.add(PremiumItem(
                    title = badge,
                    subTitle = ImageResources.fromText(""),
                    dateText = "",
                    manageableSkuOnGooglePlay = if (isSubscription) { key } else { null }
                ))
            }
        }

        return items
    }


    /**
     * Returns at most one item per period, in month, year, lifetime order. A period with no
     * matching SKU details produces nothing and is left out.
     */
    fun buildDisplayItems(details: List<SkuDetailsWrapper>): List<SubscriptionItem> {
        val periods = mutableListOf<Period2>()

        if (ExperimentManager.instance.resolveExperiment(ExperimentFlag.DISABLE_MONTHLY_SUB) != 1L) {
            periods.add(MONTH)
        }

        periods.add(YEAR)

        if (ExperimentManager.instance.resolveExperiment(ExperimentFlag.DISABLE_LIFETIME_SUB) != 1L) {
            periods.add(LIFETIME)
        }

        val items = mutableListOf<SubscriptionItem>()
        for (period in periods) {
            val itemsForPeriod = details.filter { it.subscriptionPeriod == period }
            d { "prepareDisplayItemForPeriod for $period" }
            val item = prepareDisplayItemForPeriod(
                items = itemsForPeriod,
                indexedSkuToDisplay = skuResolver.getDiscountSkus(period),
                baseSku = skuResolver.getSku(period),
                fallbackSku = skuResolver.getBaseSku(period))

            if (item != null) {
                items.add(item)
            }
        }

        return items
    }
}
