package com.obnelor.reflog.features.purchase

import com.obnelor.reflog.core.networking.model.user.UserEntitlement

/**
 * Stored purchases: order ids and tokens per SKU, and the entitlement the server reported.
 */
interface PurchaseKeeper {
    fun getOrderId(sku: String): String
    fun hasOrders(): Boolean
    fun savePurchase(sku: String, orderId: String, token: String)
    fun clear()
    fun hasAnyEntitlement(): Boolean
    fun saveEntitlement(entitlement: UserEntitlement)
    fun getPremiumLevel(): Int
}
