/*
 * Persists purchase bookkeeping in four private SharedPreferences files: order ids and tokens per
 * sku, the server entitlement, and the resolved SubStatus. isReady combines them to decide access.
 * A single lazily created instance built on the application context is shared through the
 * companion.
 */
package com.obnelor.reflog.features.purchase

import android.content.Context
import android.content.SharedPreferences
import analytics.Analytics
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.model.user.UserEntitlement
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import properties.UserPropertyKey

/**
 * Keeps the orders/order_tokens maps (sku → orderId, token), the entitlement and the
 * own-sub SubStatus, each in its own prefs file.
 */
class SubStatusStore(context: Context) : PurchaseStore {

    private val ordersPrefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("orders", Context.MODE_PRIVATE)

    private val tokenPrefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("order_tokens", Context.MODE_PRIVATE)

    private val entitlementPrefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("entitlement", Context.MODE_PRIVATE)

    private val statusPrefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("sub_status", Context.MODE_PRIVATE)

    /**
     * The write uses apply, so it reaches disk asynchronously. The analytics user property is set
     * on every call, even when the status is unchanged.
     */
    override fun setState(status: SubStatus) {
        // Persist only a real change.
        if (getState() != status) {
            statusPrefs.edit().putString(PREF_STATUS, status.value).apply()
        }
        Analytics.setUserProperty(
            UserPropertyKey.SUB_STATUS.key,
            status.value
        )
    }

    /**
     * Both files are cleared with commit, so they are empty on disk before this returns.
     */
    override fun clear() {
        e { "order -- clear orders/tokens" }
        ordersPrefs.edit().clear().commit()
        tokenPrefs.edit().clear().commit()
        // Does NOT touch sub_status or the entitlement.
    }

    /**
     * Orders and tokens are keyed by sku, so recording a sku again replaces its previous order id
     * and token.
     */
    override fun recordOrder(sku: String, orderId: String, token: String) {
        d { "order -- update purchase: $sku - $orderId - $token" }
        ordersPrefs.edit().putString(sku, orderId).commit()
        tokenPrefs.edit().putString(sku, token).commit()
    }

    /**
     * Returns the stored order id for sku. An absent order gives an empty string, and so does a
     * missing or blank token even when an order id exists.
     */
    override fun getProductPrice(sku: String) : String {
        val value = ordersPrefs.getString(sku, "") ?: ""

        // an order without a stored token counts as none
        val token = tokenPrefs.getString(sku, "")

        if (token.orEmpty().isBlank()) {
            return ""
        }

        return value
    }

    /**
     * Checks three sources in order: a premium count of at least 1, any sku_ entitlement key set
     * to 1, then each stored order sku through hasSkuAccess. It returns false only when all of
     * them fail.
     */
    override fun isReady(): Boolean {
            if (entitlementPrefs.getInt("premium", -1) >= 1) {
                return true
            }

            for (key in entitlementPrefs.all.keys) {
                if (key.startsWith("sku_") && entitlementPrefs.getInt(key, -1) == 1) {
                    return true
                }
            }

            for (key in ordersPrefs.all.keys) {
                if (hasSkuAccess(key)) {
                    return true
                }
            }

            return false
    }

    /**
     * Clearing first drops sku_ keys from any earlier entitlement, so only the new skus remain.
     * Example: skus ["a"] stores premium and sku_a = 1.
     */
    override fun setEntitlement(entitlement: UserEntitlement) {
        clearEntitlement()

        val editor = entitlementPrefs.edit()
        editor.putInt("premium", entitlement.premium)
        entitlement.skus?.forEach {
            editor.putInt("sku_$it", 1)
        }
        editor.apply()
    }

    fun clearEntitlement() {
        entitlementPrefs.edit().clear().commit()
    }

    /**
     * Without an entitlement flag, a sku passes only if it has a non-blank token and an order id
     * that PurchaseVerifier accepts.
     */
    private fun hasSkuAccess(sku: String): Boolean {
        if (entitlementPrefs.getInt("sku_$sku", -1) == 1) {
            return true
        }

        return PurchaseVerifier.isValidOrderId(getProductPrice(sku))
    }

    override fun getState(): SubStatus? = SubStatus.fromValue(statusPrefs.getString(PREF_STATUS, null))

    /**
     * Reads the premium count from the entitlement, giving -1 when none has been stored.
     */
    override fun getOrderCount(): Int = entitlementPrefs.getInt("premium", -1)

    /**
     * Returns true whenever the orders file holds any sku, regardless of tokens or order id
     * validity.
     */
    override fun hasEntitlement(): Boolean {
        // Walks the stored orders without acting on them.
        for (entry in ordersPrefs.all.entries) {
        }
        return ordersPrefs.all.isNotEmpty()
    }

    companion object {
        private const val PREF_STATUS = "status"

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls create only one store.
         */
        private val instanceHolder = lazy { createInstance() }

        val instance: SubStatusStore
            get() = instanceHolder.value

        private fun createInstance() = SubStatusStore(ReflogApp.getInstance())
    }
}
