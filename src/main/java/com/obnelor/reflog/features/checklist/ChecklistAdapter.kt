/*
 * RecyclerView adapter that shows checklist items in rows inflated from one layout. It keeps its
 * own copy of the item list. submitItems replaces that list through a DiffUtil pass, so rows
 * animate. applyMove takes a list that the caller has already reordered and reports only the
 * single move. Every row holder gets the same checkbox and lock flags and the same listener.
 */
package com.obnelor.reflog.features.checklist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.checklist.ChecklistItem2
import com.obnelor.reflog.R

class ChecklistAdapter(context: Context,
                      private val showCheckbox: Boolean,
                      private val lockCompleted: Boolean,
                      private val callback: ChecklistItemListener) : RecyclerView.Adapter<ChecklistViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val items: MutableList<ChecklistItem2> = ArrayList()

    /**
     * ItemsDiffCallback is built while items still holds the old list, so the diff compares old
     * rows with new ones. The old list is replaced only after the updates are dispatched.
     */
    fun submitItems(newItems: List<ChecklistItem2>) {
        val callback = ItemsDiffCallback(items, newItems)
        val diffResult = DiffUtil.calculateDiff(callback)
        diffResult.dispatchUpdatesTo(this)

        items.clear()
        items.addAll(newItems)
    }

    /**
     * No diff is run here, because newItems is already in its dragged order. Notifying the one
     * move keeps the drag animation smooth instead of rebinding every row.
     */
    fun applyMove(newItems: List<ChecklistItem2>, from: Int, to: Int) {
        items.clear()
        items.addAll(newItems)
        notifyItemMoved(from, to)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The row id is the item id's hash widened to Long, so ids that hash alike give equal row ids.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChecklistViewHolder {
        val view = inflater.inflate(R.layout.checklist_item, parent, false)
        return ChecklistViewHolder(view, showCheckbox, lockCompleted, callback)
    }

    override fun onBindViewHolder(holder: ChecklistViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
