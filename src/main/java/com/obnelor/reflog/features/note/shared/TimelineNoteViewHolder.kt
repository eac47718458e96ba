/*
 * Header row whose whole view is a TextView showing the bound item's title. It keeps that item so
 * the ItemDetails returned from getState can give the selection library the row's layout position
 * and the item's id as key.
 */
package com.obnelor.reflog.features.note.shared

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.toStringValue
import com.obnelor.reflog.features.timeline.adapter.inflate
import com.obnelor.reflog.widgets.adapter.StatefulItem
import androidx.recyclerview.selection.ItemDetailsLookup

internal class TimelineNoteViewHolder(parent: ViewGroup, layout: Int) : RecyclerView.ViewHolder(parent.inflate(layout)), StatefulItem {

    private val textView = itemView as TextView

    /**
     * Null until the first bind, so the selection key is null then too.
     */
    private var item: ListHeaderItem? = null

    // reports this row's position and the bound item's id
    private val dragTargetInfo = object : ItemDetailsLookup.ItemDetails<String>() {
        override fun getPosition(): Int {
            return layoutPosition
        }

        override fun getSelectionKey(): String? {
            return item?.id
        }

    }

    override fun getState(): ItemDetailsLookup.ItemDetails<String> {
        return dragTargetInfo
    }

    fun bind(item: ListHeaderItem) {
        this.item = item
        val context = textView.context
        textView.setText(item.title.toStringValue(context))
    }

}
