/*
 * Keeps purchase records on the device in three private SharedPreferences files: order ids and
 * purchase tokens keyed by SKU, and an entitlement file with a premium level and sku_-prefixed
 * flags. savePurchase and clear write orders and tokens together, while saveEntitlement replaces
 * the whole entitlement file. An order counts as owned only when its token is non-blank and
 * PurchaseUiState.isValidOrderId accepts its id. One lazily built instance, made from the
 * application context, is shared through getInstance.
 */
package com.obnelor.reflog.features.purchase

import android.content.Context
import android.content.SharedPreferences
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.model.user.UserEntitlement
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
class PurchaseManager(context: Context): PurchaseKeeper {

    companion object {
        private val lazyInstance by lazy {
            createInstance()
        }

        fun getInstance() = lazyInstance

        private fun createInstance(): PurchaseManager {
            return PurchaseManager(ReflogApp.getInstance())
        }

        private fun clearLogMessage() = "order -- clear orders/tokens"

        private fun updateLogMessage(sku: String, orderId: String, token: String): String {
            return "order -- update purchase: $sku - $orderId - $token"
        }
    }

    private val orderPrefs: SharedPreferences = context.applicationContext
            .getSharedPreferences("orders", Context.MODE_PRIVATE)

    private val tokenPrefs: SharedPreferences = context.applicationContext
            .getSharedPreferences("order_tokens", Context.MODE_PRIVATE)

    private val entitlementPrefs: SharedPreferences = context.applicationContext
            .getSharedPreferences("entitlement", Context.MODE_PRIVATE)

    // owned through a stored entitlement or a valid stored order id for this SKU
    private fun isSkuOwned(sku: String): Boolean {
        return entitlementPrefs.getInt("sku_$sku", -1) == 1 || PurchaseUiState.isValidOrderId(getOrderId(sku))
    }

    /**
     * Returns "" when no token is stored for the SKU, even if an order id exists, so an order
     * without a token reads as not owned.
     */
    override fun getOrderId(sku: String): String {
        val orderId = orderPrefs.getString(sku, "") ?: ""
        val token = tokenPrefs.getString(sku, "") ?: ""

        if (token.isBlank()) {
            return ""
        }

        return orderId
    }

    override fun hasOrders(): Boolean {
        orderPrefs.all.entries.forEach {
        }

        return orderPrefs.all.isNotEmpty()
    }

    override fun savePurchase(sku: String, orderId: String, token: String) {
        d { updateLogMessage(sku, orderId, token) }
        // commit writes synchronously, and each file is committed on its own.
        orderPrefs.edit().putString(sku, orderId).commit()
        tokenPrefs.edit().putString(sku, token).commit()
    }

    override fun clear() {
        e { clearLogMessage() }
        orderPrefs.edit().clear().commit()
        tokenPrefs.edit().clear().commit()
    }

    override fun hasAnyEntitlement(): Boolean {
        // Checks three things in turn: a premium level of 1 or more, any sku_ flag equal to 1,
        // then any stored order that isSkuOwned accepts; -1 means no value was saved.
        if (entitlementPrefs.getInt("premium", -1) >= 1) {
            return true
        }

        if (entitlementPrefs.all.keys.any { it.startsWith("sku_") && entitlementPrefs.getInt(it, -1) == 1 }) {
            return true
        }

        if (orderPrefs.all.keys.any {
                    isSkuOwned(it)
                }) {
            return true
        }

        return false
    }

    override fun saveEntitlement(entitlement: UserEntitlement) {
        // Clearing first drops sku_ flags that the new entitlement no longer lists; the new values
        // are then written asynchronously with apply.
        clearEntitlement()
        entitlementPrefs.edit().apply {
            putInt("premium", entitlement.premium)
            entitlement.skus?.forEach {
                putInt("sku_$it", 1)
            }
            apply()
        }
    }

    override fun getPremiumLevel(): Int {
        return entitlementPrefs.getInt("premium", -1)
    }

    fun clearEntitlement() {
        entitlementPrefs.edit().clear().commit()
    }
}
