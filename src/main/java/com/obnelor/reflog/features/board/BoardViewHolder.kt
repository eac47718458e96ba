/*
 * Shows one note in a board row and hands content binding to DraftViewHolder, along with callbacks
 * that pass note taps, status toggles and tag taps to the drag listener. A long press starts a
 * drag through that same listener. The lifecycle hooks change how the row looks. onRelease tilts
 * it 3 degrees, and on plain views it also adds a drag tint. onStart raises a card to 8dp or
 * highlights a plain view. onStop brings a card back to 4dp or restores the default background,
 * and onPrepare clears the tilt. The remembered note supplies the selection key.
 */
package com.obnelor.reflog.features.board

import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R.color as ColorIds
import app.tasks.Note2 as Note
import com.obnelor.reflog.features.note.shared.LoadedNotificationReminders
import com.obnelor.reflog.widgets.adapter.AdapterEventListener
import com.obnelor.reflog.widgets.adapter.AdapterLifecycleListener
import com.obnelor.reflog.widgets.adapter.SavedStateProvider
import androidx.recyclerview.selection.ItemDetailsLookup
import utils.defaultBackground
import app.ui.dpToPx
import utils.resolveColor
import utils.resolveColorWithAlpha

class BoardViewHolder(
    itemView: View,
    private val callback: BoardDragListener
) : RecyclerView.ViewHolder(itemView),
        AdapterLifecycleListener, AdapterEventListener, SavedStateProvider, LoadedNotificationReminders {
    /**
     * Stays null until bindDraft runs, so an unbound holder reports a null item key.
     */
    private var draft: Note? = null

    private val contentBinder = DraftViewHolder(
            itemView,
            OpenDraftCallback(callback),
            ToggleStatusCallback(callback),
            OpenTagCallback(callback)
        )

    init {
        // Returning true consumes the long press, so no other long-click handling follows.
        itemView.setOnLongClickListener {
            callback.onDragStarted(this)
            true
        }
    }

    fun bindDraft(draft: Note, isSelected: Boolean?) {
        this.draft = draft
        contentBinder.bindDraft(draft, isSelected)
    }

    override fun onPrepare() {
        // A CardView keeps its own card styling, and only plain views get their background reset.
        if (itemView !is CardView) {
            itemView.background = defaultBackground(itemView)
        }
        itemView.rotation = 0f
    }

    override fun onStart() {
        if (itemView is CardView) {
            (itemView as CardView).cardElevation = itemView.dpToPx(8).toFloat()
        } else {
            itemView.setBackgroundColor(resolveColor(itemView, ColorIds.itemHighlight))
        }
    }

    override fun onStop() {
        if (itemView is CardView) {
            (itemView as CardView).cardElevation = itemView.dpToPx(4).toFloat()
        } else {
            itemView.background = defaultBackground(itemView)
        }
    }

    override fun onRelease() {
        if (itemView !is CardView) {
            val color = resolveColorWithAlpha(itemView.context, ColorIds.itemDragging, 220)
            itemView.setBackgroundColor(color)
        }

        itemView.rotation = 3f
    }

    override fun getItemKey(): String? {
        return draft?.id
    }

    override fun getSavedState(): ItemDetailsLookup.ItemDetails<String> {
        return itemInfo
    }

    private val itemInfo = object : ItemDetailsLookup.ItemDetails<String>() {
        override fun getPosition(): Int {
            // Becomes RecyclerView.NO_POSITION, which is -1, while the holder is not bound to an
            // adapter position.
            return bindingAdapterPosition
        }

        override fun getSelectionKey(): String? {
            return getItemKey()
        }
    }
}
