/*
 * Builds the purchase view behind its contract type, handing both callbacks through unchanged.
 */
package com.obnelor.reflog.features.purchases

import android.content.Context
import android.view.ViewGroup

object PurchaseViewFactory {

    fun create(context: Context, view: ViewGroup, dispatch: (Any?) -> Unit, startPurchase: (Any?) -> Unit): PurchaseViewContract {
        return PurchaseView(context, view, dispatch, startPurchase)
    }
}
