/*
 * Turns prices into display strings and reads purchase state flags. Locale-formatted floats and
 * store-formatted price strings both pass through one regex that drops a zero fractional part.
 */
package billing

import android.content.Context
import com.obnelor.reflog.utils.getLocale
import billing.product.AppProductDetails
import com.android.billingclient.api.Purchase
import java.text.NumberFormat

/**
 * Price formatting and purchase state helpers.
 */
object PriceFormatter {

    /**
     * Matches a dot or comma, two zeros, then any non-digit suffix up to the end, so "$4.00" and
     * "4,00 €" match but "4.50" does not.
     */
    private val trailingZerosRegex = Regex("[.,]00(\\D*)$")

    fun formatPrice(price: Float, context: Context): String {
        val formatter = NumberFormat.getNumberInstance(context.getLocale()).apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }
        // Fixing two decimals keeps the stripping consistent: 4f gives "4.00" and then "4", while
        // 4.5f stays "4.50".
        return stripTrailingZeros(formatter.format(price))
    }

    /**
     * Checks whether the purchase state is 1 (purchased).
     */
    fun isPurchased(purchase: Purchase): Boolean {
        return purchase.purchaseState == 1
    }

    /**
     * Checks whether the purchase state is 2 (pending).
     */
    fun isPending(purchase: Purchase): Boolean {
        return purchase.purchaseState == 2
    }

    /**
     * Formats the price string for a one-time offer.
     * Removes trailing zeros for cleaner display (e.g., "$4.00" becomes "$4").
     */
    fun formatOfferPrice(offer: AppProductDetails.OneTimePurchaseOfferDetails): String {
        return stripTrailingZeros(offer.formattedPrice)
    }

    /**
     * Formats the price string for a pricing phase.
     * Removes trailing zeros for cleaner display.
     */
    fun formatPricingPhasePrice(phase: AppProductDetails.PricingPhase): String {
        return stripTrailingZeros(phase.formattedPrice)
    }

    private fun stripTrailingZeros(text: String): String {
        // Replaces the whole match with only the captured suffix, so a trailing currency symbol
        // survives: "4,00 €" becomes "4 €".
        return trailingZerosRegex.replace(text) { it.groups[1]!!.value }
    }
}
