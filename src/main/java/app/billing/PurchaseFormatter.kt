/*
 * Formats prices for display: floats are shown with the context locale at exactly two decimals,
 * and any formatted price ending in a zero fraction loses it. Also turns purchaseState codes 1 and
 * 2 into the isMonthly and isYearly flags.
 */
package app.billing

import android.content.Context
import app.billing2.AppProductDetails
import com.obnelor.reflog.utils.getLocale
import java.text.NumberFormat
import com.android.billingclient.api.Purchase

fun Float.formatPrice(context: Context): String {
    val formatter = NumberFormat.getNumberInstance(context.getLocale())
    formatter.minimumFractionDigits = 2
    formatter.maximumFractionDigits = 2
    val formatted = formatter.format(this)

    return formatted.stripTrailingZeros()
}

internal fun Purchase.isMonthly(): Boolean {
    return purchaseState == 1
}

internal fun Purchase.isYearly(): Boolean {
    return purchaseState == 2
}

/**
 * Matches a separator, "00" and only non-digits up to the end, keeping that tail: "$4.00" becomes
 * "$4" and "4,00 €" becomes "4 €", but "4.50" stays as is.
 */
private val TRAILING_ZEROS_PATTERN = Regex("[.,]00(\\D*)$")

private fun String.stripTrailingZeros(): String {
    return TRAILING_ZEROS_PATTERN.replace(this) {
        it.groups[1]!!.value
    }
}

internal fun AppProductDetails.OneTimePurchaseOfferDetails.formatPhasePrice(): String {
    return this.formattedPrice.stripTrailingZeros()
}

internal fun AppProductDetails.PricingPhase.formatPricingPrice(): String {
    return this.formattedPrice.stripTrailingZeros()
}
