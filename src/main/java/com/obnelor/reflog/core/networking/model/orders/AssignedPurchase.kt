/*
 * Carries one purchase decoded by a Moshi-generated adapter; order_id is nullable, and purchase
 * state stays a raw integer.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignedPurchase(
        @Json(name = "token") val token: String,
        @Json(name = "sku") val sku: String,
        @Json(name = "order_id") val orderId: String?,
        @Json(name = "purchase_state") val purchaseState: Int,
        @Json(name = "entitled") val entitled: Int
) {
    /**
     * Only purchase_state 0 counts as bought; every other value gives false.
     */
    fun isBought(): Boolean {
        return purchaseState == 0
    }
}
