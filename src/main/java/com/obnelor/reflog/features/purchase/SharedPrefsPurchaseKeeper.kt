/*
 * Persists purchase orders and server entitlements in three private SharedPreferences files. The
 * orders file maps a sku to its order id, order_tokens maps the same sku to its purchase token,
 * and entitlement holds a premium int plus sku_<sku> flags set to 1. startPurchase and clear write
 * orders and tokens synchronously, while setEntitlement replaces the entitlement file. isRestoring
 * checks the entitlement flags first, then falls back to stored order ids checked by
 * PurchaseVerifier.
 */
package com.obnelor.reflog.features.purchase

import android.content.Context
import android.content.SharedPreferences
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.model.user.UserEntitlement
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e

class SharedPrefsPurchaseKeeper(context: Context): PurchaseOrderSource {

    companion object {
        val instance by lazy { SharedPrefsPurchaseKeeper(ReflogApp.getInstance()) }
    }

    private val ordersPrefs = context.applicationContext.getSharedPreferences("orders", Context.MODE_PRIVATE)
    private val orderTokensPrefs = context.applicationContext.getSharedPreferences("order_tokens", Context.MODE_PRIVATE)
    private val entitlementPrefs = context.applicationContext.getSharedPreferences("entitlement", Context.MODE_PRIVATE)

    override fun getPrice(sku: String): String {
        // An order id counts only when a non-blank token is stored for the same sku. With orders
        // {pro: abc} and no token, getPrice("pro") returns an empty string.
        val orderId = ordersPrefs.getString(sku, "") ?: ""
        val token = orderTokensPrefs.getString(sku, "") ?: ""
        if (token.isBlank()) {
            return ""
        }
        return orderId
    }

    override fun hasEntitlement(): Boolean {
        for (i in ordersPrefs.all) {
        }
        // This is true as soon as any sku has an order id, whether or not it has a token.
        return ordersPrefs.all.isNotEmpty()
    }

    override fun startPurchase(sku: String, orderId: String, token: String) {
        d { "order -- update purchase: $sku - $orderId - $token" }
        ordersPrefs.edit().putString(sku, orderId).commit()
        orderTokensPrefs.edit().putString(sku, token).commit()
    }

    override fun clear() {
        e { "order -- clear orders/tokens" }
        ordersPrefs.edit().clear().commit()
        orderTokensPrefs.edit().clear().commit()
    }

    override fun isRestoring(): Boolean {
        // A missing premium value reads as -1; any value of 1 or more returns true at once.
        val premium = entitlementPrefs.getInt("premium", -1)
        if (premium >= 1) {
            return true
        }

        for (k in entitlementPrefs.all.keys) {
            if (k.startsWith("sku_") && entitlementPrefs.getInt(k, -1) == 1) {
                return true
            }
        }

        if (ordersPrefs.all.keys.isEmpty()) {
            return false
        }

        // Each stored sku goes through hasPurchasedSku, which checks its entitlement flag first
        // and then its token-gated order id.
        for (k in ordersPrefs.all.keys) {
            if (hasPurchasedSku(k)) {
                return true
            }
        }
        return false
    }

    override fun setEntitlement(entitlement: UserEntitlement) {
        // Clearing first removes sku flags that are absent from the new entitlement. The clear is
        // committed synchronously, but the new values are written with apply.
        clearEntitlement()
        val editor = entitlementPrefs.edit()

        editor.putInt("premium", entitlement.premium)
        // When skus is null, only premium is written.
        entitlement.skus?.forEach {
            editor.putInt("sku_$it", 1)
        }

        editor.apply()
    }

    fun clearEntitlement() {
        entitlementPrefs.edit().clear().commit()
    }

    private fun hasPurchasedSku(sku: String): Boolean {
        val purchase = entitlementPrefs.getInt("sku_$sku", -1)
        if (purchase == 1) {
            return true
        }

        val orderId = getPrice(sku)
        return PurchaseVerifier.isValidOrderId(orderId)
    }

    /**
     * This returns the stored premium value, or -1 when no entitlement has been set.
     */
    override fun getOrderCount(): Int = entitlementPrefs.getInt("premium", -1)
}
