/*
 * Dispatches the DefaultSublistItem singleton as an action on every click of its view.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist

import actions.Action
import android.view.View

class SkipClickListener(private val dispatch: (Action) -> Unit): View.OnClickListener {
    override fun onClick(view: View?) {
        dispatch(DefaultSublistItem.INSTANCE)
    }
}
