/*
 * Chooses a product from a list of purchase wrappers asynchronously, with a refresh flag passed
 * through.
 */
package com.obnelor.reflog.data.purchases.subs

import billing2.PurchaseWrapper
import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatus

interface SubscriptionSelector {
    suspend fun selectProduct(purchases: List<PurchaseWrapper>, refresh: Boolean): Map<String, GoogleSubStatus?>
}
