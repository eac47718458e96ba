/*
 * One-off purchase commands: start a Play purchase for a product and request, open subscription
 * management for a SKU, or clear the pending action.
 */
package com.obnelor.reflog.features.purchases

import app.events.TransientEvent
import billing2.PurchaseRequest

sealed class PurchaseAction2 : TransientEvent {
    data class StartPurchaseFlow(val skuDetails: ProductDetailsInterOp, val request: PurchaseRequest): PurchaseAction2()
    data class OpenManageSubscription(val sku: String): PurchaseAction2()
    object ClearAction: PurchaseAction2()
}
