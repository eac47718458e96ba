package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.features.note.shared.ListTask as NoteItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.res.ColorIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.timeline.adapter.ViewInflaters
import com.obnelor.reflog.widgets.adapter.AdapterEventListener
import com.obnelor.reflog.widgets.adapter.AdapterLifecycleListener
import com.obnelor.reflog.widgets.adapter.SavedStateProvider
import u.a_2
import u3.ListItemTracker
import v5.BackgroundUtils
import v5.ColorUtils
import v5.DimensionUtils
import v5.ViewExtensions

abstract class BaseNoteViewHolder(
    parent: ViewGroup,
    layoutId: Int,
    private val callback: ReorderCallback
) : RecyclerView.ViewHolder(ViewInflaters.inflate(parent, layoutId)), AdapterEventListener,
    LoadedNotificationReminders, SavedStateProvider, AdapterLifecycleListener {

    /**
     * Both views may be absent from a layout, so every use is null-safe.
     */
    private val iconView: ImageView? = itemView.findViewById(ViewIds.drag_handle)
    private var selectedOverlay: View? = itemView.findViewById(ViewIds.selected_overlay)

    private var currentItem: NoteItem? = null

    /**
     * Ids are read when asked for, so the reference follows the holder across rebinds.
     */
    private val itemInfo = object : ListItemTracker.ItemRef {
        override fun position(): Int {
            return t()
        }

        override fun itemId(): String? {
            return getNoteId()
        }
    }

    open fun bind(item: NoteItem, isDragnDropEnabled: Boolean?) {
        this.currentItem = item

        // Shown only when the flag is exactly true; null hides it.
        selectedOverlay?.let { ViewExtensions.setVisible(it, isDragnDropEnabled == true) }
        updateDragHandle()
    }

    fun updateDragHandle() {
        // Read once here; the touch listener keeps this value until updateDragHandle runs again.
        val hasDndSupport = callback.isDragEnabled()
        iconView?.visibility = if (hasDndSupport) View.VISIBLE else View.GONE
        iconView?.setOnTouchListener { _, event ->
            if (event.action == 0 && hasDndSupport) {
                callback.startDrag(this@BaseNoteViewHolder)
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }
    }


    override fun onPrepare() {
        // Undoes the 0.7 alpha set in onRelease.
        itemView.setAlpha(1f)
    }

    /**
     * Card rows rise from 4dp to 8dp elevation while dragged; other rows get a highlight colour.
     * onStop reverses both.
     */
    override fun onStart() {
        val iv = itemView
        if (iv is a_2) {
            iv.setCardElevation(DimensionUtils.dp(iv, 8));
        } else {
            iv.setBackgroundColor(ColorUtils.resolveColor(iv, ColorIds.reorder_highlight))
        }
    }

    override fun onStop() {
        val iv = itemView
        if (iv is a_2) {
            iv.setCardElevation(DimensionUtils.dp(iv, 4));
        } else {
            iv.background = BackgroundUtils.defaultBackground(iv)
        }
    }

    override fun onRelease() {
        itemView.setAlpha(.7f)
    }

    override fun getSavedState(): ListItemTracker.ItemRef {
        return itemInfo
    }

    override fun getNoteId(): String? {
        return currentItem?.id
    }
}
