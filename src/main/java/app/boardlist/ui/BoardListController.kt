/*
 * Sets up a RecyclerView that shows boards, a free-quota message and section headers, and lets the
 * user drag boards into a new order. The constructor picks a two-column grid or a linear layout,
 * then attaches the adapter and an ItemTouchHelper. setItems must then supply the rows, and the
 * controller keeps a mutable copy of them that drags reorder in place. bindList fills each board
 * row, onCreateListDetails does one-time view setup, and user actions go back out through the
 * constructor callbacks. During a drag, moveItem shifts rows one step at a time, and on drop
 * notifyReordered reports the boards in their new order.
 */
package app.boardlist.ui

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.obnelor.reflog.Ids
import com.obnelor.reflog.Layouts
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaMessageComponent
import com.obnelor.reflog.widgets.WarnStateTextView
import com.obnelor.reflog.widgets.adapter.ListAdapterConfig
import model.Board
import model.ListDetails
import colors.ItemColorProvider
import java.util.Collections
import utils.ContextChecks
import utils.DimensUtils
import utils.ViewUtils
import ui.binding.BinderAdapter
import ui.binding.BinderFactory
import ui.binding.NoOpBinder

class BoardListController(
        context: Context,
        recyclerView: RecyclerView,
        private val reorderable: Boolean = true,
        private val archiveEnabled: Boolean = true,
        private val gridEnabled: Boolean = true,
        private val onSelectList: (Board) -> Unit = {},
        private val archiveToggle: (Board) -> Unit = {},
        private val onReordered: (List<Board>) -> Unit = {},
        private val onUpgrade: () -> Unit = {}
) {

    // There are three row kinds. Board rows get both a create step (onCreateListDetails) and a
    // bind step, the quota message only binds, and section headers bind nothing.
    private val listAdapter: BinderAdapter = BinderAdapter(
            BinderFactory.create<BoardListWithProgress>(Layouts.boardListItem, BoardListWithProgress::class, this::onCreateListDetails, { view, items, position ->
                bindList(view, items[position] as BoardListWithProgress)
            }),
            BinderFactory.createBindOnly<FreeQuotaContent>(Layouts.freeQuotaMessage, FreeQuotaContent::class, { view, items, position ->
                bindFreeQuotaMessage(view, items[position] as FreeQuotaContent)
            }),
            BinderFactory.createBindOnly<SectionHeader>(Layouts.sectionHeader, SectionHeader::class, NoOpBinder)
    )

    // Mutable copy of the rows made by setItems, which moveItem reorders in place and
    // notifyReordered reads. It is null until setItems runs, so both of those do nothing before
    // then.
    private var items: List<Any?>? = null
    // Each move during a drag goes to moveItem, and the drop goes to notifyReordered.
    private val dragHelper: ItemTouchHelper = ItemTouchHelper(
            ListAdapterConfig(
                    highlightDraggingItem = ContextChecks.isTablet(context),
                    onItemMoved = { from, to ->
                        moveItem(from, to)
                    },
                    onDragDrop = {
                        notifyReordered()
                    }
            )
    )

    init {
        // The grid is used only when ContextChecks allows it and the caller enabled it. Otherwise
        // the list is a single column.
        if (ContextChecks.canUseGrid(recyclerView) && gridEnabled) {
            val gridLayoutManager = GridLayoutManager(context, 2)
            // Section headers take the whole row
            gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (listAdapter.getItem(position)) {
                        is SectionHeader -> 2
                        else -> 1
                    }
                }
            })

            recyclerView.setLayoutManager(gridLayoutManager)
        } else {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }

        recyclerView.adapter = listAdapter
        dragHelper.attachToRecyclerView(recyclerView)

        ViewUtils.setTag(recyclerView, "show_all", false)
    }

    private fun bindList(view: View, item: BoardListWithProgress) {
        val list = item.board
        // A board with no details is bound as ListDetails.empty().
        val details = item.details ?: ListDetails.empty()

        val progress = view.findViewById<RoundCornerProgressBar>(Ids.listProgress)

        view.findViewById<TextView>(Ids.listTitle).text = list.title
        ViewUtils.setVisible(ViewUtils.findChild(view, Ids.accent), item.showAccent)

        view.setOnClickListener { onListClick(list, it) }

        val title = view.findViewById<TextView>(Ids.detailsTitle)
        val timestamp = view.findViewById<TextView>(Ids.timestamp)
        val count = ViewUtils.findChild(view, Ids.count) as TextView
        val warn = view.findViewById<WarnStateTextView>(Ids.warnState)
        val footer = view.findViewById<TextView>(Ids.footer)
        val feature = view.findViewById<TextView>(Ids.feature)

        FeatureDialog.bindFields(details, title, timestamp, count, warn, footer, feature)

        val taskCount = details.count
        // The progress bar shows only when the board has at least one task.
        ViewUtils.setVisible(progress, taskCount > 0)
        // updateProgress is the callback that applies each value to the bar.
        ViewUtils.animateProgress(progress, "list_progress", details.progress, this::updateProgress)

        val thumbnail = ViewUtils.findChild(view, Ids.colorThumbnail)
        ItemColorProvider.color(list)?.let {
            thumbnail.setBackgroundColor(it)
        }
        // The thumbnail shows only when the board has a color. With no color, the old background
        // is left in place but hidden.
        ViewUtils.setVisible(thumbnail, ItemColorProvider.color(list) != null)

        val archive = view.findViewById<TextView>(Ids.archive)
        // The archive button appears only when archiving is enabled and the board is locked, and
        // its clicks go to archiveToggle.
        if (!archiveEnabled) {
            ViewUtils.setVisible(archive, false)
        } else {
            ViewUtils.setVisible(archive, list.isLocked)
            archive.setOnClickListener { onArchiveClick(list, it) }
        }

        val dragHandle = view.findViewById<View>(Ids.dragHandle)
        // Locked boards get an inactive handle, which matches moveItem refusing to move them.
        ViewUtils.setActive(dragHandle, reorderable && !list.isLocked)
    }

    private fun bindFreeQuotaMessage(view: View, item: FreeQuotaContent) {
        (view as FreeQuotaMessageComponent).bind(item, this::triggerUpgrade)
    }

    private fun triggerUpgrade() {
        onUpgrade()
    }

    // Registered as the board row's create step, so the listeners set here capture the holder
    // rather than a position.
    private fun onCreateListDetails(view: View, holder: RecyclerView.ViewHolder) {
        val dragHandle = view.findViewById<View>(Ids.dragHandle)
        ViewUtils.setVisible(dragHandle, reorderable)
        if (reorderable) {
            dragHandle.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // A press on the handle passes this row's holder to dragHelper.H. Returning
                    // false leaves the touch event unconsumed.
                    dragHelper.H(holder)
                }

                false
            }
        }

        val contentStart = view.findViewById<Guideline>(Ids.contentStart)
        // Content starts further in when the drag handle is visible: 32 instead of 16, converted
        // by DimensUtils.toPx.
        val size = if (reorderable) 32 else 16
        contentStart.setGuidelineBegin(DimensUtils.toPx(contentStart, size))
    }

    private fun updateProgress(bar: RoundCornerProgressBar, last: Int?, current: Int?) {
        // A changed value resets the bar first, and a null current value draws as 0.
        if (current != last) {
            FeatureDialog.resetProgress(bar)
        }

        bar.setProgress(current ?: 0)
    }

    private fun onListClick(list: Board, view: View) {
        onSelectList(list)
    }

    private fun onArchiveClick(list: Board, view: View) {
        archiveToggle(list)
    }

    // Returns false, refusing the move, when reordering is off, no rows are set, or either end is
    // not an unlocked board row. This keeps headers, the quota message and locked boards in place.
    private fun moveItem(from: Int, to: Int): Boolean {
        if (!reorderable) {
            return false
        }

        val list = items ?: return false
        val firstItem = list[from]
        if (firstItem !is BoardListWithProgress || firstItem.board.isLocked) {
            return false
        }

        val secondItem = list[to]
        if (secondItem !is BoardListWithProgress || secondItem.board.isLocked) {
            return false
        }

        // Shift one step at a time so the items in between keep their order
        if (from < to) {
            // For from = 1, to = 3 on [A, B, C, D]: swap(1,2) gives [A, C, B, D], then swap(2,3)
            // gives [A, C, D, B].
            for (index in from until to) {
                Collections.swap(list, index, index + 1)
            }
        } else {
            // Mirror case: from = 3, to = 1 on [A, B, C, D] swaps (3,2) then (2,1), giving [A, D,
            // B, C].
            for (index in from downTo (to + 1)) {
                Collections.swap(list, index, index - 1)
            }
        }

        // The reordered copy is handed to the adapter together with the range that moved.
        listAdapter.setItemsNotifyRange(list, from, to)
        return true
    }

    private fun notifyReordered() {
        // Only board rows are reported, in their current order; headers and quota items are
        // dropped.
        items?.let { items ->
            val result = items.mapNotNull {
                (it as? BoardListWithProgress)?.board
            }
            onReordered(result)
        }
    }

    fun setItems(items: List<Any>) {
        listAdapter.setItems(items)

        // The adapter gets the list as passed, while the controller keeps its own mutable copy for
        // drag swaps.
        this.items = items.toMutableList()
    }
}
