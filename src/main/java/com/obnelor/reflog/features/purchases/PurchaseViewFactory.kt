/*
 * Builds the purchase view behind its contract type, handing both callbacks through unchanged.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import android.view.ViewGroup
import actions.Action
import billing2.PurchaseRequest

object PurchaseViewFactory {

    fun create(context: Context, view: ViewGroup, dispatch: (Action) -> Unit, startPurchase: (PurchaseRequest) -> Unit): PurchaseScreen {
        return PurchasesPresenter(context, view, dispatch, startPurchase)
    }
}
