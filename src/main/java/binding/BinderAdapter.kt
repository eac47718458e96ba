/*
 * Shows a list of arbitrary items in a RecyclerView by pairing each item with the ItemBinder whose
 * itemType equals the item's runtime class. getItemViewType returns that binder's index in
 * binders, and onCreateViewHolder reads the same index back to inflate its layout. Every setItems
 * method replaces the whole list before notifying, so callers pass the full new list already
 * holding the change.
 */
package binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class BinderAdapter(private val binders: List<ItemBinder>) :
        RecyclerView.Adapter<BinderViewHolder>() {
    constructor(vararg binders: ItemBinder) : this(binders.toList())

    var items: List<Any> = emptyList()
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BinderViewHolder {
        val binder = binders[viewType]
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(binder.layoutId, parent, false)
        return BinderViewHolder(view, binder)
    }

    override fun onBindViewHolder(holder: BinderViewHolder, position: Int) {
        holder.bind(items, position)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // The match is class equality, so a subclass of a registered itemType finds no binder and
        // throws. If two binders share an itemType, the first one wins.
        return binders.indexOfFirst { it.itemType == item::class }.takeIf { it >= 0 }
                ?: throw RuntimeException("No binder provided for item type: ${item::class}")
    }

    fun setItems(newItems: List<Any>) {
        items = newItems
        notifyDataSetChanged()
    }

    fun setItemsInserted(newItems: List<Any>, position: Int) {
        items = newItems
        notifyItemInserted(position)
    }

    fun setItemsRemoved(newItems: List<Any>, position: Int) {
        items = newItems
        notifyItemRemoved(position)
    }

    fun setItemsRangeChanged(newItems: List<Any>, position: Int, count: Int) {
        items = newItems
        notifyItemRangeChanged(position, count)
    }

    /** Replaces the items and dispatches the given diff, unless the new list equals the current one */
    fun setItemsWithDiff(newItems: List<Any>, diffResult: DiffUtil.DiffResult) {
        // Equal lists skip dispatching entirely. The diff should describe the change from the
        // current items to newItems.
        if (items != newItems) {
            items = newItems
            diffResult.dispatchUpdatesTo(this)
        }
    }

    inline fun indexOfFirst(predicate: (item: Any) -> Boolean): Int =
            items.indexOfFirst(predicate)

    fun getItem(index: Int): Any? = items.getOrNull(index)
}
