/*
 * Binds one checklist item to a row view and passes the row's taps, checkbox changes and drag
 * touches to a ChecklistItemListener. bind stores the item in currentItem, and every handler reads
 * it from there, so input that arrives before the first bind is dropped. A status change plays its
 * sound at once and reaches the listener after a short delay on the main thread. The
 * AdapterCallbacks hooks switch the row background between none and the theme's item background.
 */
package com.obnelor.reflog.features.checklist

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.checklist.ChecklistItem2
import app.notes.mapping.playStatusSound
import notes.ItemStatus as TaskStatus
import app.notes.DraftFilters
import app.ui.resolveThemeAttrView
import app.ui.setStrikeThrough
import app.ui.setVisible
import com.obnelor.reflog.ColorRes
import com.obnelor.reflog.R
import app.ui.findTypedView
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.utils.onMain
import com.obnelor.reflog.widgets.TaskCheckBox
import com.obnelor.reflog.widgets.adapter.AdapterCallbacks
import kotlinx.coroutines.delay

class ChecklistViewHolder(
        itemView: View,
        private val showCheckBox: Boolean,
        private val reorderable: Boolean,
        private val callback: ChecklistItemListener
) : RecyclerView.ViewHolder(itemView), AdapterCallbacks {


    private val titleView: TextView = itemView.findTypedView(R.id.checklist_item_title)
    private val checkBox: TaskCheckBox = itemView.findTypedView(R.id.item_check)
    private val deleteButton: View = itemView.findTypedView(R.id.delete_btn)
    private val dragHandle: View = itemView.findTypedView(R.id.drag_handle)
    private val reorderHint: View = itemView.findTypedView(R.id.reorder_hint)

    /**
     * Set only by bind; each handler returns without calling the listener while it is still null.
     */
    private var currentItem: ChecklistItem2? = null

    init {
        titleView.setOnClickListener { handleTitleClick(it) }
        deleteButton.setOnClickListener { handleDeleteClick(it) }
        checkBox.onUpdateStatus = { handleStatusChange(it) }
        dragHandle.setOnTouchListener{ v, event -> handleDragTouch(v, event)}
    }

    private fun handleTitleClick(view: View) {
        this.currentItem?.let {
            callback.onItemChecked(it)
        }
    }

    private fun handleDeleteClick(view: View) {
        this.currentItem?.let {
            callback.onItemDeleted(it)
        }
    }

    private fun handleStatusChange(newStatus: TaskStatus) {
        val currentItem = this.currentItem ?: return

        newStatus.playStatusSound(SonificationManager.getInstance())

        // The listener is called 120 ms later on the main thread, and the local copy taken above
        // is used, so a rebind during the wait still reports the earlier item.
        onMain {
            delay(120)
            callback.onItemUpdated(currentItem, newStatus)
        }
    }

    /**
     * Reports only ACTION_DOWN and always returns false, so the touch is not consumed and the rest
     * of the gesture still reaches other handling.
     */
    private fun handleDragTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            callback.onItemReordered(this)
        }
        return false
    }

    override fun onPrimary() {
        itemView.background = null
    }

    override fun onSecondary() {
        itemView.setBackgroundColor(itemView.resolveThemeAttrView(ColorRes.itemBackground))
    }

    fun bind(item: ChecklistItem2) {
        titleView.text = item.title
        checkBox.state = item.status
        checkBox.setVisible(this.showCheckBox)
        this.currentItem = item

        // Any status that is not pending gets strike-through and the done text style; a pending
        // status gets the pending style.
        titleView.setStrikeThrough(!DraftFilters.isPending(item.status))
        androidx.core.widget.TextViewCompat.setTextAppearance(this.titleView, if (!DraftFilters.isPending(item.status)) {
            R.style.ChecklistItemTextDone
        } else {
            R.style.ChecklistItemTextPending
        })

        // when reordering is enabled, only pending items show the drag handle
        val isDragAllowed = DraftFilters.isPending(item.status) || !reorderable
        // Example: with reorderable true, a done item hides the handle and shows the hint; with
        // reorderable false, every item shows the handle.
        dragHandle.setVisible(isDragAllowed)
        reorderHint.setVisible(!isDragAllowed)
    }
}
