package com.obnelor.reflog.features.timeline.adapter

import android.view.ViewGroup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import bulk.BulkAdapter
import com.obnelor.routes.Route
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import app.tags.MiniTag as Tag2
import com.obnelor.reflog.widgets.adapter.SelectableItem
import java.time.LocalDate

/**
 * Feeds the timeline RecyclerView and works with the bulk-selection helpers. submitItems replaces
 * the list. getItemViewType maps each TimelineItem subtype to a number, and onCreateViewHolder
 * turns that number back into a holder. The key provider and findPositionByKey connect selection
 * keys to positions for SelectionTracker. A tracker must be set before bound rows can show as
 * selected.
 */
class TimelineAdapter(
    private val onItemSelected: (TimelineItem) -> Unit,
    private val onItemLongSelected: (TimelineItem) -> Boolean,
    private val onTagSelected: (Tag2) -> Unit,
    private val onTaskStatusUpdate: (TimelineItem, Boolean) -> Unit,
    private val openPath: (Route) -> Unit,
    private val onEditOrderClicked: (LocalDate) -> Unit = {}
) : RecyclerView.Adapter<TimelineViewHolder>(), BulkAdapter {

    private var items: List<TimelineItem> = emptyList()

    // Stays null until setSelectionTracker is called. While it is null, every row binds as
    // unselected and syncSelection does nothing.
    private var selectionTracker: SelectionTracker<String>? = null

    // Only SelectableItem rows have a key, and every other position returns null. getPosition does
    // a linear scan of the current list.
    private val keyProvider = object : ItemKeyProvider<String>(ItemKeyProvider.SCOPE_MAPPED) {
        override fun getKey(position: Int): String? {
            val item = getItem(position)
            return if (item is SelectableItem) {
                item.noteKey
            } else {
                null
            }
        }

        override fun getPosition(key: String): Int {
            return findPositionByKey(key)
        }
    }

    // Returns null when the position is out of range instead of throwing, so predicates and key
    // lookups can call it with any position.
    fun getItem(position: Int): TimelineItem? {
        return items.getOrNull(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
        // These numbers must match getItemViewType exactly, and 3 is unused. An unknown type
        // throws, so a new TimelineItem subtype needs a branch in both places.
        return when (viewType) {
            1 -> EntryViewHolder(
                    parent,
                    onItemSelected,
                    onItemLongSelected,
                    onTagSelected
                )
            2 -> DateHeaderViewHolder(
                    parent,
                    onItemSelected,
                    onEditOrderClicked
                )
            4 -> TodayCardsViewHolder(parent, openPath)
            5 -> HighlightedTaskViewHolder(parent, onItemSelected, onItemLongSelected, onTagSelected, onTaskStatusUpdate)
            6 -> AddTaskViewHolder(parent, onItemSelected)
            7 -> ImageTaskViewHolder(
                parent,
                onItemSelected,
                onItemLongSelected,
                onTagSelected
            )
            8 -> TaskViewHolder(parent, onItemSelected, onTaskStatusUpdate)
            9 -> IconItemViewHolder(parent, onItemSelected, onItemLongSelected)
            10 -> OnboardingEmptyStateViewHolder(parent)
            11 -> EmptyStateViewHolder(parent)
            12 -> PendingItemViewHolder(parent, onItemSelected, onItemLongSelected, onTagSelected)
            13 -> TextItemViewHolder(parent)
            14 -> DateHeaderViewHolder2(parent)
            15 -> ComposeViewHolder2(parent, onItemSelected)
            16 -> TagViewHolder(parent, onItemSelected)
            17 -> ComposeViewHolder(parent)
            else -> throw IllegalArgumentException("Invalid viewType: $viewType")
        }
    }

    // Returns the first index whose SelectableItem key matches, or NO_POSITION (-1) if none does.
    // The cost is O(n) per call.
    fun findPositionByKey(key: String): Int {
        items.forEachIndexed { index, item ->
            if (item is SelectableItem && item.noteKey == key) {
                return index
            }
        }
        return RecyclerView.NO_POSITION
    }

    // The DiffResult must have been computed from the old list to the new one. Otherwise
    // dispatchUpdatesTo sends wrong positions. Without a DiffResult, every row is rebound.
    fun submitItems(items: List<TimelineItem>, updates: DiffUtil.DiffResult?) {
        // An equal list is ignored, so no change notifications are sent.
        if (items == this.items) {
            return
        }

        // The list has to be replaced before updates are dispatched, because the notified
        // positions are read back from it.
        this.items = items
        if (updates != null) {
            updates.dispatchUpdatesTo(this)
        } else {
            notifyDataSetChanged()
        }
    }

    override fun getItemKeyProvider(): ItemKeyProvider<String> {
        return keyProvider
    }

    override fun syncSelection() {
        val tracker = selectionTracker
        if (tracker != null) {
            // Selects every selectable key in the current list, and other item types are skipped.
            items.forEach { item ->
                if (item is SelectableItem) {
                    tracker.select(item.noteKey)
                }
            }
        }
    }

    override fun setSelectionTracker(tracker: SelectionTracker<String>) {
        selectionTracker = tracker
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long {
        // Unlike getItem, direct indexing throws for an out-of-range position.
        return items[position].key
    }

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so the compiler requires it to cover every TimelineItem
        // subtype. Adding a subtype fails to compile until a type number is added here.
        return when (val item = items[position]) {
            is TimelineItem.Entry -> 1
            is TimelineItem.Date -> 2
            is TimelineItem.Today -> 4
            is TimelineItem.TaskEntry -> 5
            is TimelineItem.AddTask -> 6
            is TimelineItem.ReminderEntry, is TimelineItem.RepeatingTaskEntry -> 7
            is TimelineItem.ChecklistItemEntry -> 8
            is TimelineItem.EventInstanceEntry, is TimelineItem.GhostEventEntry -> 9
            is TimelineItem.EmptyState -> 11
            is TimelineItem.OnboardingEmptyState -> 10
            is TimelineItem.GhostTaskEntry -> 12
            is TimelineItem.ErrorItem -> 13
            is TimelineItem.BasicHeader -> 14
            is TimelineItem.HorizonCard -> 15
            is TimelineItem.LockedCalendarSummary -> 16
            is TimelineItem.CalendarStatus -> 17
        }
    }

    override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
        val item = items[position]
        // Branches are checked in order. A SelectableItem uses its key, while a task card is
        // looked up by selectionKey instead. Any other item is never shown as selected.
        val selected = when (item) {
            is SelectableItem -> selectionTracker?.isSelected(item.noteKey) == true
            is TimelineItem.ChecklistItemEntry -> selectionTracker?.isSelected(item.parentId) == true
            else -> false
        }
        holder.bind(item, selected)
    }
}
