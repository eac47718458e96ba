package billing.product

import app.ui.emptyIfNull
import billing3.SkuType

/**
 * Converts AppProductDetails to SimplifiedPrice, picking the offer named by [offerSelector].
 * The selector's parts are separated by ':'; the second part names the offer or base plan,
 * the third the subscription offer. A null selector picks the default offer.
 */
fun AppProductDetails.toSimplifiedPrice(offerSelector: String?): AppProductDetails.SimplifiedPrice? {
    val offerDetails = oneTimePurchaseOfferDetailsOrDefault
    // One-time offers take precedence. When any are present, subscription offers are never
    // consulted.
    if (offerDetails.isNotEmpty()) {
        // For "a:b:c" this is "b". A missing second part leaves it null.
        val targetOfferId = offerSelector?.split(":")?.getOrNull(1)
        // Fallback order is the matching offerId, then the first offer without an id, then the
        // first offer. first() cannot throw because the list is non-empty.
        val offer = targetOfferId?.let { offerId -> offerDetails.firstOrNull { it.offerId == offerId } }
            ?: offerDetails.firstOrNull { it.offerId == null }
            ?: offerDetails.first()
        return AppProductDetails.SimplifiedPrice(
            formattedPrice = offer.formattedPrice,
            priceCurrencyCode = offer.priceCurrencyCode,
            priceAmountMicros = offer.priceAmountMicros,
            billingPeriod = "",
            hasFreeTrial = false
        )
    }

    val subscriptionOffers = subscriptionOfferDetails ?: return null
    val parts = offerSelector?.split(":") ?: emptyList()
    val targetOffer = if (parts.size >= 2) {
        val targetBasePlanId = parts[1]
        // A selector without a third part is compared as an empty offer id.
        val targetOfferIdValue = parts.getOrNull(2) ?: ""
        
        subscriptionOffers.find {
            it.basePlanId == targetBasePlanId && it.offerId.emptyIfNull() == targetOfferIdValue
        }
    } else {
        null
    } ?: subscriptionOffers.getOrNull(0)
    
    if (targetOffer == null) {
        return null
    }

    val hasTrial = targetOffer.pricingPhases.freePhase != null
    // An offer whose phases are all free has no price, so null is returned.
    val firstPhase = targetOffer.pricingPhases.paidPhase ?: return null
    
    return AppProductDetails.SimplifiedPrice(
        formattedPrice = firstPhase.formattedPrice,
        priceCurrencyCode = firstPhase.priceCurrencyCode,
        priceAmountMicros = firstPhase.priceAmountMicros,
        billingPeriod = firstPhase.billingPeriod,
        hasFreeTrial = hasTrial
            )
}

/**
 * The when has no else branch, so a new SkuType value needs a branch here or this will not
 * compile.
 */
fun SkuType.getProductTypeName(): String {
    return when (this) {
        SkuType.INAPP -> "inapp"
        SkuType.SUBS -> "subs"
    }
}
