/*
 * Shows purchase items in two vertical lists that are updated as one batch. Callers call
 * beginUpdate to clear the buffers, then addItem for each item, then finishUpdate, which publishes
 * both buffers at once. Items go to a pending buffer, so the shown lists and both adapters change
 * only in finishUpdate. onAutoSelect searches only the first shown list.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import actions.Action
import billing2.PurchaseRequest
import com.obnelor.reflog.R
import ui.binding.BinderAdapter

class PurchaseDualSublistWidget constructor(
    context: Context,
    view: ViewGroup,
    dispatch: (Action) -> Unit,
    startPurchase: (PurchaseRequest) -> Unit,
    select: (PurchaseRequest) -> Unit
) : PurchaseItemAdapter(context, dispatch, startPurchase, select) {
    private val firstListView: RecyclerView = view.requireViewById<RecyclerView>(R.id.purchaseList)
    private val firstAdapter: BinderAdapter
    private var firstItems: List<Any> = emptyList()
    private val firstPendingItems: MutableList<Any> = ArrayList()
    private val secondListView: RecyclerView = view.requireViewById<RecyclerView>(R.id.purchaseListSecondary)
    private val secondAdapter: BinderAdapter
    private var secondItems: List<Any> = emptyList()
    private val secondPendingItems: MutableList<Any> = ArrayList()

    init {
        firstAdapter = BinderAdapter(items)
        secondAdapter = BinderAdapter(items)
        firstListView.layoutManager = LinearLayoutManager(context)
        firstListView.adapter = firstAdapter
        secondListView.layoutManager = LinearLayoutManager(context)
        secondListView.adapter = secondAdapter
    }

    /**
     * The isSecond flag picks the buffer. Added items stay off screen until finishUpdate runs.
     */
    override fun addItem(item: Any, isSecond: Boolean) {
        if (isSecond) {
            secondPendingItems.add(item)
        } else {
            firstPendingItems.add(item)
        }
    }

    override fun finishUpdate() {
        // toList takes a snapshot of the buffer. Because of this, a later beginUpdate clear does
        // not empty the list the adapter holds.
        firstItems = firstPendingItems.toList()
        firstAdapter.setItems(firstItems)
        firstAdapter.notifyDataSetChanged()
        secondItems = secondPendingItems.toList()
        secondAdapter.setItems(secondItems)
        secondAdapter.notifyDataSetChanged()
    }

    override fun beginUpdate() {
        this.firstPendingItems.clear()
        this.secondPendingItems.clear()
    }

    /**
     * indexOf finds the first equal entry in the first list only. An item that appears only in the
     * second list does nothing here.
     */
    override fun onAutoSelect(item: Any?) {
        val index = firstItems.indexOf(item)
        if (index >= 0) {
            // After a 600 ms delay, the first list view scrolls to with the found index.
            firstListView.postDelayed({ firstListView.smoothScrollToPosition(index) }, 600)
        }
    }
}
