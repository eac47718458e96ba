/*
 * Feeds a RecyclerView with note rows and header rows, picking a view holder for each note type
 * and giving the bulk selection code keys based on item ids. setItems replaces the list as a whole
 * and moveItem reorders it. getItem, findPositionById and the key provider all read that same
 * list, so positions and ids match only between updates. When both a scope and a flow are given,
 * each value the flow emits rebinds every row.
 */
package com.obnelor.reflog.features.note.shared

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import selection.SelectionAdapter
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.addSkippableDivider
import com.obnelor.reflog.utils.d
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import notes.NoteType
import com.obnelor.reflog.features.note.shared.Identifiable as NoteItem
import com.obnelor.reflog.features.note.shared.TimelineNoteViewHolder as HeaderViewHolder
import com.obnelor.reflog.features.note.shared.NoteItemViewHolder as LogViewHolder
import com.obnelor.reflog.features.note.shared.NoteTaskViewHolder as TaskViewHolder
import com.obnelor.reflog.features.note.shared.BaseNoteViewHolder as SectionHeader
import com.obnelor.reflog.features.note.shared.NoteTextInput as SelectionCallback
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.ItemKeyProvider

typealias NotesSelectionTracker = SelectionTracker<String>

class NotesAdapter(private val callback: NotesCallback,
                   private val selectionCallback: SelectionCallback,
                   private val scope: CoroutineScope? = null): RecyclerView.Adapter<RecyclerView.ViewHolder>(), SelectionAdapter {

    companion object {
        fun addDivider(recyclerView: RecyclerView) {
            // The divider is skipped for header rows and kept when the position is out of range.
            // When the list uses any other adapter, every divider is skipped.
            recyclerView.addSkippableDivider(1, skip = { position ->
                val adapter = recyclerView.adapter
                if (adapter is NotesAdapter) {
                    val item = adapter.getItem(position) ?: return@addSkippableDivider false
                    return@addSkippableDivider item is ListHeaderItem
                } else {
                    return@addSkippableDivider true
                }
            })
        }
    }

    // These view type codes are returned by getItemViewType and matched in onCreateViewHolder.
    private val TASK_VIEW_TYPE = 1
    private val LOG_VIEW_TYPE = 2
    private val HEADER_VIEW_TYPE = 3

    // This object serves only as the payload for range rebinds; nothing synchronizes on it.
    private val lock = Any()

    private var items: List<NoteItem> = emptyList()

    init {
        // Collection starts only when a scope and a flow both exist, and it lasts as long as the
        // scope; the emitted value itself is ignored.
        if (scope != null) {
            callback.scope?.let { flow ->
                scope.launch {
                    flow.collect(
                        ValueCollector()
                    )
                }
            }
        }
    }

    // Rebinds every row with a payload whenever the callback's flow emits.
    private inner class ValueCollector(): FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            d { "NotesAdapter - collect flow value: $value " }
            if (items.isNotEmpty()) {
                // Only the two-argument onBindViewHolder is overridden, so this payload does not
                // narrow the work and each row is fully rebound.
                notifyItemRangeChanged(0, items.size, lock)
            }
        }
    }

    // An out-of-range position returns null instead of throwing.
    fun getItem(position: Int): NoteItem? {
        return items.getOrNull(position)
    }

    private var defaultViewType = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == LOG_VIEW_TYPE) {
            return LogViewHolder(parent, callback, selectionCallback)
        }

        if (viewType == TASK_VIEW_TYPE) {
            return TaskViewHolder(parent, callback, selectionCallback)
        }

        if (viewType == HEADER_VIEW_TYPE) {
            return HeaderViewHolder(parent, R.layout.header_layout)
        }

        // Any code other than the three view types ends up here.
        throw IllegalArgumentException("Invalid viewType: $viewType")
    }

    // The move works on a copy, so the list published before it is never mutated. For example,
    // moving [A, B, C] from 0 to 2 removes A to give [B, C], then inserts A at 2 to give [B, C,
    // A]. Both positions must be valid, or removeAt or add throws.
    fun moveItem(fromPosition: Int, toPosition: Int) {
        val base = items.toMutableList()
        base.add(toPosition, base.removeAt(fromPosition))
        items = base
        notifyItemMoved(fromPosition, toPosition)
    }

    // A linear scan returns the index of the first item whose id matches, or -1 when none does.
    fun findPositionById(id: String): Int {
        items.forEachIndexed { index, item ->
            if (item.id == id) {
                return index
            }
        }
        return -1
    }

    // The whole list is replaced and every row is rebound, with no diffing between the old and new
    // items.
    fun setItems(items: List<NoteItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    // Positions map to item ids and ids back to positions through getItem and findPositionById. A
    // stale position therefore gives null, and an unknown id gives -1.
    private val keyProvider = object: ItemKeyProvider<String>(0) {
        override fun getKey(position: Int): String? {
            return getItem(position)?.id
        }

        override fun getPosition(key: String): Int {
            return findPositionById(key)
        }

    }

    override fun getKeyProvider(): ItemKeyProvider<String> {
        return keyProvider
    }

    private var tracker: NotesSelectionTracker? = null
    // Every current item id is passed to the tracker. Nothing happens until setSelectionTracker
    // has been called.
    override fun clearSelection() {
        tracker?.let {
            items.forEach { item ->
                it.deselect(item.id)
            }
        }
    }

    override fun setSelectionTracker(tracker: SelectionTracker<String>) {
        this.tracker = tracker
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // Notes and headers use the hash of their id; all other item kinds return 0.
    override fun getItemId(position: Int): Long {
        val item = items[position]
        return when (item) {
            is ListTask -> item.id.hashCode().toLong()
            is ListHeaderItem -> item.id.hashCode().toLong()
            else -> 0
        }
    }

    // Notes map by their type, TASK to 1 and LOG to 2, and headers map to 3. Anything else falls
    // back to defaultViewType.
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        if (item is ListTask) {
            return when(item.type) {
                NoteType.TASK -> TASK_VIEW_TYPE
                NoteType.LOG -> LOG_VIEW_TYPE
            }
        }

        if (item is ListHeaderItem) {
            return HEADER_VIEW_TYPE
        }

        return defaultViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Note rows are bound as SectionHeader holders, together with the tracker's result for
        // their id, or null when no tracker is set. Header rows receive their header item.
        if (holder is SectionHeader) {
            val item = items[position] as ListTask
            holder.bind(item, tracker?.isSelected(item.id))
            return
        }

        if (holder is HeaderViewHolder) {
            holder.bind(items[position] as ListHeaderItem)
        }
    }


}
