/*
 * LinearLayout view that shows a collapsible checklist driven by ChecklistViewModel. setup must
 * run before any other call: it wires the RecyclerView, the drag-to-reorder helper, the header and
 * the view model taken from the fragment. User actions (add, edit, delete, status change, reorder)
 * are posted to the view model as ChecklistAction values. Each initialized state comes back
 * through bindState, which sorts the items, hands them to the adapter and keeps a mutable copy for
 * dragging. ChecklistCreated events are forwarded to onChecklistCreated, and reset drops the
 * fragment and callback and cancels that event subscription.
 */
package com.obnelor.reflog.features.checklist

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.checklist.Checklist2
import app.checklist.ChecklistItem2
import app.checklist.ChecklistItemUtils
import notes.ItemStatus as TaskStatus
import app.notes.DraftFilters
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.exhaustive
import com.obnelor.reflog.widgets.adapter.ItemMoveCallback
import dialog2.ConfirmType
import dialog2.showConfirmNoCancel
import extensions.cleanTitle
import app.ui.setVisible
import java.time.ZonedDateTime
import java.util.Collections

class ChecklistComponent @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0):
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These are assigned only in setup, so calling loadChecklist, refresh or getViewModel earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ChecklistAdapter
    private lateinit var viewModel: ChecklistViewModel
    private lateinit var header: TextView
    private lateinit var addCta: View

    private var fragment: BaseRouteFragment? = null
    private var callback: ItemSelectionListener? = null
    /**
     * Mutable copy of the last sorted items. Drag moves swap entries in place, and the final order
     * is posted once the drag ends.
     */
    private var items: MutableList<ChecklistItem2>? = null
    private var state: CheckListState? = null
    private var cancelListener: (() -> Unit)? = null
    var onChecklistCreated: (Checklist2) -> Unit = {}

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     */
    private val handler = Handler()
    /**
     * This runs after a drag is released. It clears the reordering flag and sends the whole
     * reordered list as one UpdateItemsOrder action.
     */
    private val completeReorderTask = Runnable {
        reordering = false
        items?.let { viewModel.postAction(ChecklistAction.UpdateItemsOrder(it)) }
    }

    /**
     * While true, tap, check and delete callbacks from rows are ignored, so a drag is not read as
     * an edit.
     */
    private var reordering = false

    private var lockCompleted: Boolean = false

    private val dialogs: ChecklistItemSheet = ChecklistItemSheet(context)

    init {
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(R.layout.checklist_component, this, true)
    }

    /**
     * Returns null until the first initialized state has been bound.
     */
    fun getState(): UpdatedChecklist? {
        return state?.let {
            UpdatedChecklist(it.updated, it.checklist)
        }
    }

    /**
     * The cancel function runs once and is then dropped, so a second reset does not cancel again.
     */
    fun reset() {
        fragment = null
        callback = null
        cancelListener?.invoke()
        cancelListener = null
    }

    suspend fun saveChecklist() {
        getViewModel().saveChecklist()
    }

    fun loadChecklist(checkListId: String?, source: ChecklistItemType) {
        viewModel.postAction(ChecklistAction.LoadChecklist(checkListId, source))
    }

    fun refresh() {
        viewModel.postAction(ChecklistAction.ReloadChecklist)
    }

    fun getViewModel(): ChecklistViewModel {
        return viewModel
    }

    fun setup(fragment: BaseRouteFragment, showCheckbox: Boolean = true, callback: ItemSelectionListener) {
        this.fragment = fragment
        this.callback = callback

        recyclerView = findViewById(R.id.checklist_items)
        addCta = findViewById(R.id.checklist_add)

        addCta.setOnClickListener {
            showAddSheet()
        }

        // Read once per setup. The same value drives the sort order, the drag rule and the adapter
        // rows.
        lockCompleted = SettingsPreferences.getInstance().isMoveCompletedChecklistItemsToBottom()

        val callback = ItemMoveCallback(false, { from, to ->
            val items = items ?: return@ItemMoveCallback false

            // With lockCompleted on, a drop onto a non-pending item is refused, so completed items
            // sorted to the bottom cannot be displaced.
            if (!DraftFilters.isPending(items[to].status) && lockCompleted) {
                return@ItemMoveCallback false
            }

            // Adjacent swaps shift the dragged item step by step. For example, from=1 and to=3
            // swaps (1,2) and then (2,3), so the item lands at 3 and the two items between move up
            // one place.
            if (from < to) {
                for (i in from until to) {
                    Collections.swap(items, i, i + 1)
                }
            } else if (to + 1 <= from) {
                for (i in from downTo (to + 1)) {
                    Collections.swap(items, i, i - 1)
                }
            }

            // The adapter gets this already-reordered list. reordering stays true until
            // completeReorderTask runs.
            adapter.applyMove(items, from, to)
            reordering = true
            return@ItemMoveCallback true

        }, {
            // The second lambda posts the order commit to the handler, so it runs on a later
            // message-loop pass rather than inside the touch callback.
            handler.post(completeReorderTask)
        })

        val itemTouchHelper = ItemTouchHelper(callback)

        adapter = ChecklistAdapter(context, showCheckbox, lockCompleted, object : ChecklistItemListener {
            override fun onItemReordered(holder: ChecklistViewHolder) {
                itemTouchHelper.startDrag(holder)
            }

            override fun onItemChecked(item: ChecklistItem2) {
                if (reordering) return
                openEditSheet(item)
            }

            override fun onItemDeleted(item: ChecklistItem2) {
                if (reordering) return
                confirmDelete(item)
            }

            override fun onItemUpdated(item: ChecklistItem2, newStatus: TaskStatus) {
                if (reordering) return

                // Only the status changes here; "status" names the changed field for the view
                // model.
                val newItem = item.copy(status = newStatus)
                updateItem(newItem, "status")
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
        recyclerView.adapter = adapter

        itemTouchHelper.attachToRecyclerView(recyclerView)

        header = findViewById(R.id.checklist_header)
        // Only a collapsed header reacts: it first posts CloseChecklist and then opens the add
        // sheet.
        header.setOnClickListener {
            if (state?.collapsed == true) {
                viewModel.postAction(ChecklistAction.CloseChecklist)
                showAddSheet()
            }
        }

        // The view model is scoped to the fragment. The observer follows the fragment's view
        // lifecycle, and states not yet initialized are ignored.
        ViewModelProvider(fragment, ChecklistViewModelFactory()).get(ChecklistViewModel::class.java).let {
            it.observe(fragment.viewLifecycleOwner) { state ->
                if (state != null && state.initialized) {
                    bindState(state)
                }
            }

            // ClearAll is posted right after the view model is obtained, so state left in this
            // fragment-scoped instance is cleared before a new load.
            it.postAction(ChecklistAction.ClearAll)
            viewModel = it

            // subscribe returns a cancel function, which is kept for reset.
            cancelListener = viewModel.subscribe { event ->
                when (event) {
                    is ChecklistEvent -> when (event) {
                        is ChecklistEvent.ChecklistCreated -> onChecklistCreated.invoke(event.checklist)
                    }
                }
            }
        }
    }

    private fun bindState(state: CheckListState) {
        // The sorted list goes to the adapter, and a separate mutable copy is kept for drag swaps.
        val items = ChecklistItemUtils.sortItems(state.checklist.items, lockCompleted)
        adapter.submitItems(items)
        this.state = state
        this.items = items.toMutableList()

        // A collapsed checklist hides both the list and the add button and shows the alternate
        // header text.
        recyclerView.setVisible(!state.collapsed)
        addCta.setVisible(!state.collapsed)
        header.setText(if (state.collapsed) R.string.todos else R.string.add_todo_plus)
    }

    /**
     * computeOrderNear yields an (order, upper limit) pair. A null result or missing items opens
     * no sheet.
     */
    private fun addItemRelative(relativeItem: ChecklistItem2, below: Boolean) {
        val state = state ?: return

        val checklist = state.checklist
        val items = checklist.items ?: return

        RelativePositioner.computeOrderNear(relativeItem, items, below)?.let {
            showAddSheetAt(it.first, it.second)
        }
    }

    private fun showAddSheet() {
        showAddSheetAt(null, null)
    }

    /**
     * A null order leaves placement to the view model. Blank titles are not posted.
     */
    private fun showAddSheetAt(order: Float?, orderLimit: Float?) {
        var currentOrder = order
        dialogs.showAddDialog { title, _ ->
            if (title.isBlank()) {
                return@showAddDialog false
            }

            viewModel.postAction(ChecklistAction.AddItem(title, currentOrder))

            // Move the order forward so the next item added from the same sheet lands after this one
            currentOrder?.let {
                // For example, starting from order 2 with limit 3, successive adds use 2, 2.1 and
                // then 2.19, staying below the limit. With no limit they use 2, 3 and then 4.
                currentOrder = it + (if (orderLimit != null) (orderLimit - it) / 10 else 1f)
            }

            true
        }
    }

    private fun updateItem(item: ChecklistItem2, change: String) {
        viewModel.postAction(ChecklistAction.UpdateItem(item, change))
    }

    private fun confirmDelete(item: ChecklistItem2) {
        // DeleteItem is posted only after the user confirms.
        context.showConfirmNoCancel(ConfirmType.Caution) {
            viewModel.postAction(ChecklistAction.DeleteItem(item))
        }
    }

    private fun openEditSheet(item: ChecklistItem2) {
        // The sheet is iterative only when the source equals Task(true). If cleanTitle returns
        // null, the edited title falls back to the item's current title.
        val iterative = state?.source == ChecklistItemType.Task(true)
        dialogs.showEditDialog(item.title, item.status, iterative) { text, action, sheet ->
            val title = cleanTitle(text) ?: item.title

            // A null action means only the text was edited, so an update is sent only if the title
            // changed.
            if (action != null) {
                when (action) {
                    is SheetResult.ItemSelected -> {
                        callback?.onItemSelected(item)
                    }

                    is SheetResult.Delete -> {
                        confirmDelete(item)
                    }

                    is SheetResult.StatusChange -> {
                        // A status change also saves the edited title and sets completedAt to now,
                        // whatever the new status is.
                        updateItem(item.copy(title = title, status = action.status, completedAt = ZonedDateTime.now()), "status")
                    }

                    is SheetResult.InsertAbove -> {
                        // The edited title is posted before the insert sheet opens, so the edit is
                        // not lost.
                        if (item.title != title) {
                            updateItem(item.copy(title = title), "title")
                        }
                        addItemRelative(item, false)
                    }

                    is SheetResult.InsertBelow -> {
                        if (item.title != title) {
                            updateItem(item.copy(title = title), "title")
                        }
                        addItemRelative(item, true)
                    }
                }.exhaustive
            } else if (item.title != title) {
                updateItem(item.copy(title = title), "title")
            }

            // The sheet, when present, is dismissed after every outcome.
            sheet?.dismiss()
        }
    }

    /**
     * Implemented by the host to learn which item was picked from the edit sheet.
     */
    interface ItemSelectionListener {
        fun onItemSelected(item: ChecklistItem2)
    }
}
