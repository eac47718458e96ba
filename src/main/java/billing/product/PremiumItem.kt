package billing.product

import text.TextResource

/**
 * dateText is already formatted text; manageableSkuOnGooglePlay may be null.
 */
data class PremiumItem(
    val title: TextResource,
    val subTitle: TextResource,
    val dateText: String,
    val manageableSkuOnGooglePlay: String?
)
