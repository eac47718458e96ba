/*
 * Holds title, subtitle, date text and an optional Google Play SKU for a premium entry.
 */
package app.billing2

import app.ui.UiText

internal data class PremiumItem(
    val title: UiText,
    val subTitle: UiText,
    val dateText: String,
    val manageableSkuOnGooglePlay: String?
)
