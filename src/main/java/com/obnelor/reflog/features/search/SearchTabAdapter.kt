/*
 * RecyclerView adapter that renders one page per SearchTab, picking the holder class from the
 * tab's viewType and giving every page the same SearchStateData and callbacks. Per-page layout
 * state lives in savedStates, keyed by adapter position: bindHolder restores it, recycleHolder and
 * saveStates capture it, and restoreStates seeds it from outside. boundHolders maps each position
 * to the holder bound there so scrollToTopAt can reach it. attachedHolders keys holders by
 * hashCode so saveStates can snapshot every page that has not been recycled.
 */
package com.obnelor.reflog.features.search

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.shared.NotesCallback
import com.obnelor.reflog.widgets.adapter.LifecycleAdapter

class SearchTabAdapter(context: Context,
                       private val tabs: List<SearchTab>,
                       private val data: SearchStateData,
                       private val callback: NotesCallback,
                       private val openRTask: (Any) -> Unit,
                       private val openList: (Any) -> Unit,
                       private val openReminder: (Any) -> Unit,
                       private val toggleReminder: (Any) -> Unit,
                       private val openBookmark: (Any) -> Unit,
                       private val exportBookmark: (Any) -> Unit,
                       private val pridaVexCallback: SearchCallback): LifecycleAdapter() {

    /**
     * Layout state per adapter position; it outlives recycled holders and is the same map object
     * that saveStates returns.
     */
    private val savedStates = HashMap<Int, Parcelable>()
    /**
     * Position to the holder currently bound there; read only by scrollToTopAt.
     */
    private val boundHolders = HashMap<Int, SearchResultsHolder>()
    /**
     * Holders keyed by hashCode, added on create and on bind and removed only in recycleHolder.
     */
    private val attachedHolders = HashMap<Int, SearchResultsHolder>()

    /**
     * Fallback type for positions outside tabs; it stays 0, which falls to the else branch and
     * yields SearchEmptyViewHolder.
     */
    private var defaultViewType = 0

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return tabs.size
    }

    /**
     * Registers the holder in both maps, then reapplies any layout state saved earlier for this
     * position, so a page that comes back after recycling resumes its layout.
     */
    fun bindHolder(holder: SearchResultsHolder, position: Int) {
        boundHolders[position] = holder
        attachedHolders[holder.hashCode()] = holder
        val state = savedStates[position]
        if (state != null) {
            holder.restoreLayoutState(state)
        }
    }

    /**
     * The state is captured before the holder leaves the maps. Negative bindingAdapterPosition values are never
     * stored.
     */
    fun recycleHolder(holder: SearchResultsHolder) {
        super.onViewRecycled(holder)
        if (holder.bindingAdapterPosition >= 0) {
            holder.saveLayoutState()?.let { savedStates[holder.bindingAdapterPosition] = it }
        }
        // Removal uses hashCode, the same key used when the holder was created and bound.
        attachedHolders.remove(holder.hashCode())
        boundHolders.remove(holder.bindingAdapterPosition)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The cast holds because every branch of onCreateViewHolder returns a SearchResultsHolder.
        recycleHolder(holder as SearchResultsHolder)
    }

    /**
     * Types 1 and 2 inflate layout_search_results and the others layout_search_result_items; any
     * unlisted type, including the default 0, gets SearchEmptyViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultsHolder {
        // view types match SearchTab.viewType
        val holder = when (viewType) {
            2 -> {
                SearchTaskHolder(inflater.inflate(R.layout.layout_search_results, parent, false) as ViewGroup, data, pridaVexCallback, callback)
            }

            3 -> {
                SearchTagsViewHolder(inflater.inflate(R.layout.layout_search_result_items, parent, false) as ViewGroup, data, callback::onTagClicked)
            }

            4 -> {
                TaskSearchHolder(inflater.inflate(R.layout.layout_search_result_items, parent, false) as ViewGroup, data, openRTask)
            }

            5 -> {
                SearchListHolder(inflater.inflate(R.layout.layout_search_result_items, parent, false) as ViewGroup, data, openList)
            }

            1 -> {
                SearchBulkViewHolder(inflater.inflate(R.layout.layout_search_results, parent, false) as ViewGroup, data, pridaVexCallback, callback)
            }

            6 -> {
                ReminderSearchHolder(inflater.inflate(R.layout.layout_search_result_items, parent, false) as ViewGroup, data, openReminder, toggleReminder)
            }

            7 -> {
                SearchBookmarkHolder(inflater.inflate(R.layout.layout_search_result_items, parent, false) as ViewGroup, data, openBookmark, exportBookmark, callback::onTagClicked)
            }

            else -> {
                SearchEmptyViewHolder(inflater.inflate(R.layout.layout_search_result_items, parent, false) as ViewGroup, data)
            }
        }
        // Registered at creation as well, so saveStates can see the holder before its first bind.
        attachedHolders[holder.hashCode()] = holder
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as SearchResultsHolder, position)
    }

    override fun getItemId(position: Int): Long {
        // The id follows the tab's own id rather than its position, as the tab id's hashCode
        // widened to Long.
        return tabs[position].id.hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // getOrNull keeps an out-of-range position from throwing and falls back to
        // defaultViewType.
        return tabs.getOrNull(position)?.viewType ?: defaultViewType
    }

    fun restoreStates(states: Map<Int, Parcelable>?) {
        // Null is ignored; incoming entries overwrite existing ones for the same position.
        if (states != null) {
            this.savedStates.putAll(states)
        }
    }

    fun saveStates(): Map<Int, Parcelable> {
        // Returns savedStates itself, not a copy, after overwriting entries with fresh state from
        // each registered holder at a non-negative position; a holder whose saveLayoutState
        // returns null leaves its older entry in place.
        val states = this.savedStates

        attachedHolders.values.forEach {
            if (it.bindingAdapterPosition >= 0) {
                it.saveLayoutState()?.let { state -> states[it.bindingAdapterPosition] = state }
            }
        }
        return states
    }

    fun scrollToTopAt(position: Int) {
        // Does nothing when no holder is bound at that position.
        boundHolders[position]?.scrollToTop()
    }

}
