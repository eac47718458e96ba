/*
 * Shows every sublist item, extras included, in one vertical RecyclerView. addItem stages items in
 * a pending list, and they reach the adapter only when commitItems snapshots them. The base
 * class's reset, add, commit order therefore decides what is shown.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing2.SubscriptionItem
import binding.BinderAdapter
import com.obnelor.reflog.R
import premium.PremiumFeature

class SingleListSublistAdapter(
        context: Context,
        container: ViewGroup,
        dispatch: (Any) -> Unit,
        startPurchase: (SubscriptionItem) -> Unit,
        select: (PremiumFeature) -> Unit
) : SublistAdapter(context, dispatch, startPurchase, select) {

    private val recycler: RecyclerView = container.requireViewById(R.id.subscription_list_premium)
    private val adapter = BinderAdapter(delegates)

    private var items = emptyList<Any>()
    private var pendingItems = mutableListOf<Any>()

    init {
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
    }

    /**
     * isExtra is ignored, so extra items follow the premium ones in the same list, in the order
     * setItems adds them.
     */
    override fun addItem(item: Any, isExtra: Boolean) {
        pendingItems.add(item)
    }

    override fun commitItems() {
        items = pendingItems.toList()
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    override fun resetItems() {
        pendingItems.clear()
    }
}
