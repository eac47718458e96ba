/*
 * Pairs a billing result with its possibly null purchase list.
 */
package com.obnelor.reflog.features.purchases

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

data class PurchaseResult(
        val result: BillingResult,
        val purchasesList: List<Purchase>?,
) {

    /**
     * Read from the result on first access and cached.
     */
    val responseCode: Int by lazy { result.responseCode }
}
