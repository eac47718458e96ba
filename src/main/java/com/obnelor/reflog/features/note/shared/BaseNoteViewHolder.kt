/*
 * A base RecyclerView row holder for notes. It records the bound item so it can expose the item's
 * id as a selection key through a reusable ItemDetails object. It drives the drag handle through
 * the NotesCallback extensions at the end of the file. Drag lifecycle events change how the row
 * looks: onPrepare and onRelease set its alpha, while onStart and onStop raise and restore a
 * card's elevation or swap a plain row's background.
 */
package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.features.note.shared.ListTask as NoteItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R.color as ColorIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.timeline.adapter.inflate
import com.obnelor.reflog.widgets.adapter.AdapterEventListener
import com.obnelor.reflog.widgets.adapter.AdapterLifecycleListener
import com.obnelor.reflog.widgets.adapter.SavedStateProvider
import androidx.cardview.widget.CardView
import androidx.recyclerview.selection.ItemDetailsLookup
import utils.defaultBackground
import utils.resolveColor
import v5.DimensionUtils
import ui.ViewExtensions
import com.obnelor.reflog.features.note.shared.NotesCallback as ReorderCallback

abstract class BaseNoteViewHolder(
    parent: ViewGroup,
    layoutId: Int,
    private val callback: ReorderCallback
) : RecyclerView.ViewHolder(parent.inflate(layoutId)), AdapterEventListener,
    LoadedNotificationReminders, SavedStateProvider, AdapterLifecycleListener {

    /**
     * Nullable because a layout may lack these views; every use below is null-safe.
     */
    private val iconView: ImageView? = itemView.findViewById(ViewIds.drag_handle)
    private var selectedOverlay: View? = itemView.findViewById(ViewIds.selected_overlay)

    private var currentItem: NoteItem? = null

    /**
     * Position and key are read when requested, so this single instance stays correct across
     * rebinds.
     */
    private val itemInfo = object : ItemDetailsLookup.ItemDetails<String>() {
        override fun getPosition(): Int {
            return layoutPosition
        }

        override fun getSelectionKey(): String? {
            return getItemKey()
        }
    }

    open fun bind(item: NoteItem, isDragnDropEnabled: Boolean?) {
        this.currentItem = item

        // The overlay is shown only when the flag is exactly true; null hides it.
        selectedOverlay?.let { ViewExtensions.setVisible(it, isDragnDropEnabled == true) }
        updateDragHandle()
    }

    fun updateDragHandle() {
        // The flag is captured once per call, so the touch listener keeps the old value until
        // updateDragHandle runs again, as bind does.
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
        itemView.setAlpha(1f)
    }

    override fun onStart() {
        val iv = itemView
        if (iv is CardView) {
            // This pairs with onStop, which lowers the elevation back to 4dp or restores the
            // default background.
            iv.setCardElevation(DimensionUtils.dp(iv, 8).toFloat());
        } else {
            iv.setBackgroundColor(resolveColor(iv, ColorIds.reorder_highlight))
        }
    }

    override fun onStop() {
        val iv = itemView
        if (iv is CardView) {
            iv.setCardElevation(DimensionUtils.dp(iv, 4).toFloat());
        } else {
            iv.background = defaultBackground(iv)
        }
    }

    override fun onRelease() {
        // onPrepare restores full opacity after this dimming.
        itemView.setAlpha(.7f)
    }

    override fun getSavedState(): ItemDetailsLookup.ItemDetails<String> {
        return itemInfo
    }

    override fun getItemKey(): String? {
        // Null before the first bind, so the selection key is null too.
        return currentItem?.id
    }

    /**
     * The bound row's title, null before the first bind.
     */
    fun getTitle(): String? = currentItem?.title

    val text: String?
        get() = getTitle()
}

// The rows' callbacks read as reorder callbacks: NotesCallback's isSelectionMode says whether rows
// may be dragged (its scope flow rebinds them when that changes) and onHolderAttached starts a drag.
internal fun ReorderCallback.isDragEnabled(): Boolean = isSelectionMode

internal fun ReorderCallback.startDrag(holder: RecyclerView.ViewHolder) = onHolderAttached(holder)
