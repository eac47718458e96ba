/*
 * Display data for one premium entry, with an optional Google Play SKU.
 */
package billing.product

import app.ui.UiText
data class PremiumItem(
    val title: UiText,
    val subTitle: UiText,
    val dateText: String,
    val manageableSkuOnGooglePlay: String?
)
