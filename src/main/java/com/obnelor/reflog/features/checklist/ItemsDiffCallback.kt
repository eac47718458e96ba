/*
 * Compares two checklist item lists for DiffUtil: rows match when their ids are equal, and a
 * matched row counts as unchanged only when the whole items are equal. Both sizes come straight
 * from the lists.
 */
package com.obnelor.reflog.features.checklist

import androidx.recyclerview.widget.DiffUtil
import app.checklist.ChecklistItem2

class ItemsDiffCallback(
        private val oldItems: List<ChecklistItem2>,
        private val newItems: List<ChecklistItem2>): DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return this.oldItems[oldItemPosition].id == this.newItems[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return (this.oldItems[oldItemPosition] == this.newItems[newItemPosition])
    }

    override fun getNewListSize(): Int {
        return this.newItems.size
    }

    override fun getOldListSize(): Int {
        return this.oldItems.size
    }
}
