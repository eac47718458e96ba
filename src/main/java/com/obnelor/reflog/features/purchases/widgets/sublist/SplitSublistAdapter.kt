/*
 * Splits sublist items across two vertical RecyclerViews, one for premium items and one for
 * extras, both drawn with the same binder delegates from SublistAdapter. addItem routes each item
 * into one of two pending lists by its isExtra flag. Nothing reaches the screen until commitItems
 * copies both lists into their adapters. resetItems has to run before a new batch, or earlier
 * items stay pending.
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

class SplitSublistAdapter(
        context: Context,
        container: ViewGroup,
        dispatch: (Any) -> Unit,
        startPurchase: (SubscriptionItem) -> Unit,
        select: (PremiumFeature) -> Unit
) : SublistAdapter(context, dispatch, startPurchase, select) {

    private val premiumRecycler: RecyclerView = container.requireViewById(R.id.subscription_list_premium)
    private val premiumAdapter = BinderAdapter(delegates)
    private val extraRecycler: RecyclerView = container.requireViewById(R.id.subscription_list_extra)
    private val extraAdapter = BinderAdapter(delegates)

    private var premiumItems = emptyList<Any>()
    private var pendingPremiumItems = mutableListOf<Any>()

    private var extraSectionItems = emptyList<Any>()
    private var pendingExtraItems = mutableListOf<Any>()

    init {
        premiumRecycler.layoutManager = LinearLayoutManager(context)
        premiumRecycler.adapter = premiumAdapter

        extraRecycler.layoutManager = LinearLayoutManager(context)
        extraRecycler.adapter = extraAdapter
    }

    /**
     * For example, two main items and one extra end up as two premium rows and one extra row.
     */
    override fun addItem(item: Any, isExtra: Boolean) {
        if (isExtra) {
            pendingExtraItems.add(item)
        } else {
            pendingPremiumItems.add(item)
        }
    }

    /**
     * Both lists are refreshed on each commit, so an empty pending extra list clears the extra
     * RecyclerView instead of leaving old rows.
     */
    override fun commitItems() {
        // toList takes a snapshot, so later changes to the pending list do not alter what the
        // adapter holds.
        premiumItems = pendingPremiumItems.toList()
        premiumAdapter.setItems(premiumItems)
        premiumAdapter.notifyDataSetChanged()

        extraSectionItems = pendingExtraItems.toList()
        extraAdapter.setItems(extraSectionItems)
        extraAdapter.notifyDataSetChanged()
    }

    override fun resetItems() {
        pendingPremiumItems.clear()
        pendingExtraItems.clear()
    }
}
