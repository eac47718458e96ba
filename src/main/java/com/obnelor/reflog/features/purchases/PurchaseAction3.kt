/*
 * Defines every action the purchase screen can receive. Some are plain signals such as retry,
 * restore and close. Others carry data: a purchase request, a list of purchases, a link or a SKU.
 */
package com.obnelor.reflog.features.purchases

import actions.Action
import billing.Purchase
import billing2.PurchaseRequest

sealed class PurchaseAction: Action {
    object Idle: PurchaseAction()
    object Retry: PurchaseAction()
    object Restore: PurchaseAction()
    object Close: PurchaseAction()

    data class StartPurchase(val request: PurchaseRequest): PurchaseAction()
    data class HandlePurchases(val purchases: List<Purchase>): PurchaseAction()
    data class OpenLink(val url: String): PurchaseAction()
    data class ManageSubscription(val sku: String): PurchaseAction()

    data class SelectSubSku(val request: PurchaseRequest): PurchaseAction()
}
