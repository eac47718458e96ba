/*
 * Actions that the purchase screen can dispatch, sealed so that when expressions over them must
 * handle every case.
 */
package com.obnelor.reflog.features.purchases

import billing.Purchase
import search.PurchaseRequest
import actions.Action
sealed class PurchaseAction: Action {
    data class HandlePurchases(val purchases: List<Purchase>): PurchaseAction()
    data class SelectSubSku(val request: PurchaseRequest): PurchaseAction()
    data class StartPurchase(val request: PurchaseRequest): PurchaseAction()
    /**
     * The argument-free actions are singletons and carry no data.
     */
    object Dismiss: PurchaseAction()
    object Restore: PurchaseAction()
    object Close: PurchaseAction()
    data class OpenLink(val url: String): PurchaseAction()
}
