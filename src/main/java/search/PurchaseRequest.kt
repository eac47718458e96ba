/*
 * Holds one purchase's product id, type, optional offer token and pattern.
 */
package search

import app.billing2.PurchaseType

data class PurchaseRequest(
    val productId: String,
    val type: PurchaseType,
    val offerToken: String?,
    val internalPattern: String
)
