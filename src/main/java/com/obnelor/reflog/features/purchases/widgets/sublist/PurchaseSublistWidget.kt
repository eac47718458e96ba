/*
 * Shows purchase items in one vertical list, using the same batch cycle as the dual widget.
 * beginUpdate clears the buffer, addItem appends to it, and finishUpdate copies it into shownItems
 * and hands that copy to the adapter. onAutoSelect looks up the item's index in shownItems and
 * calls u1 with it after 600 ms.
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

class PurchaseSublistWidget(
    context: Context,
    view: ViewGroup,
    dispatch: (Action) -> Unit,
    startPurchase: (PurchaseRequest) -> Unit,
    select: (PurchaseRequest) -> Unit
) : PurchaseItemAdapter(context, dispatch, startPurchase, select) {
    private val listView: RecyclerView = view.requireViewById<RecyclerView>(R.id.purchaseList)
    private val adapter = BinderAdapter(items)
    private var shownItems: List<Any> = emptyList()
    private val pendingItems: MutableList<Any> = ArrayList()

    init {
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
    }

    /**
     * The isSecond flag is ignored, so both groups end up in the same list.
     */
    override fun addItem(item: Any, isSecond: Boolean) {
        pendingItems.add(item)
    }

    override fun finishUpdate() {
        // The snapshot keeps shownItems unchanged while the buffer is refilled in the next update.
        shownItems = pendingItems.toList()
        adapter.setItems(shownItems)
        adapter.notifyDataSetChanged()
    }

    override fun beginUpdate() {
        pendingItems.clear()
    }

    override fun onAutoSelect(item: Any?) {
        val index = shownItems.indexOf(item)
        if (index >= 0) {
            listView.postDelayed({ listView.smoothScrollToPosition(index) }, 600)
        }
    }
}
