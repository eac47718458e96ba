/*
 * Drives a RecyclerView from one untyped item list, choosing a binder for each item by its exact
 * class. getItemViewType returns the binder's index in the list, and onCreateViewHolder turns that
 * index back into the binder, inflates its layout and hands both to the holder, which runs the
 * binder's callbacks. Items are only replaced as a whole list. Each setter swaps the list before
 * notifying, so counts read during the notification already reflect the new list.
 */
package ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class BinderAdapter(private val binders: List<ItemBinder>) : RecyclerView.Adapter<BinderHolder>() {
    constructor(vararg binders: ItemBinder) : this(binders.toList())

    private var items = emptyList<Any>()

    fun getItems() = items

    fun indexOfFirstItem(predicate: (item: Any) -> Boolean): Int {
        return items.indexOfFirst(predicate)
    }

    /**
     * Returns null instead of throwing when the index is outside the list.
     */
    fun getItem(index: Int): Any? {
        if (index >=0 && index < this.items.size) {
            return this.items[index]
        }
        return null
    }

    override fun onBindViewHolder(holder: BinderHolder, position: Int) {
        holder.bind(items, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BinderHolder {
        val binder = binders[viewType]
        val itemView = LayoutInflater.from(parent.context).inflate(binder.viewType, parent, false)
        return BinderHolder(itemView, binder)
    }

    fun setItems(items: List<Any>) {
        this.items = items
        this.notifyDataSetChanged()
    }

    fun setItemsNotifyInserted(items: List<Any>, position: Int) {
        this.items = items
        this.notifyItemInserted(position)
    }

    fun setItemsNotifyMoved(items: List<Any>, fromPosition: Int, toPosition: Int) {
        this.items = items
        this.notifyItemMoved(fromPosition, toPosition)
    }

    fun setItemsNotifyRemoved(items: List<Any>, position: Int) {
        this.items = items
        this.notifyItemRemoved(position)
    }

    fun setItemsDiff(items: List<Any>, diff: DiffUtil.DiffResult) {
        // List equality compares elements, so an equal new list skips both the swap and the diff
        // dispatch.
        if (this.items == items) {
            return
        }
        this.items = items
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Matches the exact runtime class only, so a subclass of a registered type finds no
        // binder. When several binders share a type, the first one wins.
        val viewType = binders.indexOfFirst { it.itemType == item::class }
        if (viewType == -1) {
            throw RuntimeException("No binder provided for item type: ${item::class}")
        }

        return viewType
    }
}
