/*
 * Keeps a list of notes and shows each in a BoardViewHolder inflated from one layout, handing
 * every holder the drag listener. A selection tracker, which is absent until setSelectionTracker
 * is called, is asked while binding whether each note's id is selected. The key provider maps
 * positions to ids and ids back to positions by scanning the list. Both setters replace the whole
 * list, but only one of them limits the change notice to a range.
 */
package com.obnelor.reflog.features.board

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import app.tasks.Note2 as Note
import selection.SelectionAdapter
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.ItemKeyProvider

class BoardAdapter(
    context: Context,
    private val callback: BoardDragListener
) : RecyclerView.Adapter<BoardViewHolder>(), SelectionAdapter {

    private val inflater = LayoutInflater.from(context)
    private val drafts = arrayListOf<Note>()
    private var tracker: SelectionTracker<String>? = null

    /**
     * Returns the first position whose id matches, or -1 if none does, so with duplicate ids only
     * the earliest is found.
     */
    private fun indexOfKey(key: String): Int {
        var index = 0
        drafts.forEach {
            if (it.id == key) {
                return index
            }
            index++
        }

        return -1
    }

    /**
     * Scope 0 is SCOPE_MAPPED. getKey gives null for an out-of-range position instead of throwing.
     */
    private val keyIndexer = object : ItemKeyProvider<String>(0) {
        override fun getKey(position: Int): String? {
            return drafts.getOrNull(position)?.id
        }

        override fun getPosition(key: String): Int {
            return indexOfKey(key)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardViewHolder {
        val view = inflater.inflate(R.layout.board_draft_item, parent, false)
        return BoardViewHolder(view, callback)
    }

    override fun onBindViewHolder(holder: BoardViewHolder, position: Int) {
        val draft = drafts[position]
        // Before a tracker is set, null is passed as the selected flag rather than false.
        holder.bindDraft(draft, tracker?.isSelected(draft.id))
    }

    fun setDrafts(drafts: List<Note>) {
        this.drafts.clear()
        this.drafts.addAll(drafts)
        notifyDataSetChanged()
    }

    /**
     * The whole list is swapped, yet only rows positionStart until positionStart + itemCount are
     * rebound, so start 2 and count 3 redraw rows 2, 3 and 4.
     */
    fun setDraftsInRange(drafts: List<Note>, positionStart: Int, itemCount: Int) {
        this.drafts.clear()
        this.drafts.addAll(drafts)
        notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun getItemCount(): Int = drafts.size

    override fun getKeyProvider(): ItemKeyProvider<String> {
        return keyIndexer
    }

    /**
     * Deselects only ids in the current list, one at a time. It does nothing when no tracker is
     * set.
     */
    override fun clearSelection() {
        drafts.forEach {
            tracker?.deselect(it.id)
        }
    }

    override fun setSelectionTracker(selectionTracker: SelectionTracker<String>) {
        this.tracker = selectionTracker
    }
}
