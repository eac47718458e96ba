/*
 * Shows a RecyclerView of boards with progress, a free-quota message and divider rows through one
 * BinderAdapter, and lets the user drag boards into a new order. The constructor picks a
 * two-column grid in landscape when grid use is enabled and a single column otherwise, then
 * attaches the adapter and an ItemTouchHelper. Callers supply rows through submitItems. The drag
 * callback calls moveItem to shift rows in a private copy and calls notifyListsReordered to report
 * the order. Taps on a row, the unarchive button and the quota widget go to the constructor
 * lambdas.
 */
package app.board.view

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mapping.parseServerId as toServerId
import app.sorting.BoardDetails
import app.sorting.Project as BoardList
import app.ui.bindTagValue
import app.ui.dpToPxView
import app.ui.findTypedView
import app.ui.OrientationUtils.isLandscape
import app.ui.putTagValue
import app.ui.setVisible
import app.ui.setVisibilityInvisible
import binding.BinderAdapter
import binding.BinderFactory
import binding.NoOpBinder
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaMessageComponent
import com.obnelor.reflog.widgets.adapter.DragReorderCallback
import java.util.Collections

class ListsAdapter(
        context: Context,
        recyclerView: RecyclerView,
    private val reorderable: Boolean = true,
    private val archivable: Boolean = true,
    private val useGrid: Boolean = true,
    private val onSelectList: (BoardList) -> Unit = {},
    private val archiveToggle: (BoardList) -> Unit = {},
    private val onReordered: (List<BoardList>) -> Unit = {},
    private val onUpgrade: () -> Unit = {}
) {

    // Private copy of the last submitted rows, which moveItem edits in place. It stays null until
    // submitItems runs, and while it is null every move is refused and no reorder is reported.
    private var items: List<Any>? = null

    // Only board rows have an onCreate step, which wires the drag handle once per view holder.
    // Quota and divider rows are only bound.
    private val adapter = BinderAdapter(
            BinderFactory.createBinder(
                    layoutId = R.layout.list_item,
                    itemType = BoardListWithProgress::class,
                    onCreate = this::onCreateListDetails,
                    onBind = { view, list, index -> bindListItem(view, list[index] as BoardListWithProgress) }
            ),
            BinderFactory.createBinderWithoutCreate(
                    layoutId = R.layout.view_free_quota_message,
                    itemType = FreeQuotaContent::class,
                    onBind = { view, list, index -> bindFreeQuota(view, list[index] as FreeQuotaContent) }
            ),
            BinderFactory.createBinderWithoutCreate(
                    layoutId = R.layout.widget_spacer_divider,
                    itemType = Divider::class,
                    onBind = NoOpBinder
            )
    )

    // Orientation is read here from the context, while init reads it from the recycler view.
    private val touchHelper = if (isLandscape(context)) {
        ItemTouchHelper(DragReorderCallback(true, this::moveItem, this::notifyListsReordered))

    } else {
        ItemTouchHelper(DragReorderCallback(false, this::moveItem, this::notifyListsReordered))
    }

    init {
        if (isLandscape(recyclerView) && useGrid) {
            val grid = GridLayoutManager(context, 2)
            grid.setSpanSizeLookup(object: GridLayoutManager.SpanSizeLookup() {
                // Dividers take the full row of the grid
                override fun getSpanSize(position: Int): Int {
                    // With two spans, a divider fills the whole row, so the next board starts in
                    // the left column. Board and quota rows take one column each.
                    return when (adapter.getItem(position)) {
                        is Divider -> 2
                        else -> 1
                    }
                }
            })
            recyclerView.layoutManager = grid
        } else {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }

        recyclerView.adapter = adapter
        touchHelper.attachToRecyclerView(recyclerView)
        recyclerView.putTagValue("show_all", false)
    }

    fun submitItems(list: List<Any>) {
        adapter.setItems(list)
        // The copy is taken after the adapter gets the list, so later changes the caller makes to
        // its own list do not affect dragging.
        items = list.toList()
    }

    private fun notifyListsReordered() {
        // Dividers and quota rows are dropped. For example, [A, Divider, B, quota] reports
        // [A.list, B.list]. A null items returns without calling onReordered.
        onReordered(items?.mapNotNull {
            when (it) {
                is BoardListWithProgress -> it.list
                else -> null
            }
        } ?: return)
    }

    // Returns true only when the rows at both positions are non-archived boards. Any other pair
    // leaves the order unchanged.
    private fun moveItem(from: Int, to: Int): Boolean {
        if (!reorderable) {
            return false
        }

        val list = items ?: return false

        val fromItem = list[from]
        if (fromItem is BoardListWithProgress && !fromItem.list.isArchived) {
            val toItem = list[to]
            if (toItem is BoardListWithProgress && !toItem.list.isArchived) {
                // Adjacent swaps move one row and keep the others in order. For from=1 and to=3,
                // [A,B,C,D] becomes [A,C,D,B]. For from=3 and to=1, it becomes [A,D,B,C]. When
                // from equals to, neither loop runs but the move still returns true.
                if (from < to) {
                    for (i in from until to) {
                        Collections.swap(list, i, i + 1)
                    }
                } else if (to + 1 <= from) {
                    for (i in from downTo to + 1) {
                        Collections.swap(list, i, i - 1)
                    }
                }
                // The edited copy goes back to the adapter with the affected range, so the
                // adapter's rows and items stay in step.
                adapter.setItemsRangeChanged(list, from, to)
                return true
            }
        }

        return false
    }

    private fun bindFreeQuota(view: View, item: FreeQuotaContent) {
        val widget = view as FreeQuotaMessageComponent
        widget.bind(item) {
            onUpgrade()
        }
    }

    private fun onCreateListDetails(view: View, viewHolder: RecyclerView.ViewHolder) {
        val dragHandle = view.findViewById<View>(R.id.emojiTextView4)
        dragHandle.setVisible(reorderable)
        if (reorderable) {
            // A press on the handle starts the drag at once. Returning false leaves the touch free
            // for other handlers.
            dragHandle.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(viewHolder)
                }
                false
            }
        }

        val dragOffset = view.findViewById<Guideline>(R.id.guideline22)
        // The guideline sits 32dp in when the drag handle is shown and 16dp in when it is hidden.
        dragOffset.setGuidelineBegin(dragOffset.dpToPxView(if (reorderable) {
            32
        } else {
            16
        }))
    }

    private fun bindListItem(itemView: View, item: BoardListWithProgress) {
        val list = item.list
        // Missing progress becomes all-zero counts, so the binding below needs no null checks.
        val progress = item.progress ?: BoardDetails(0, 0, 0, 0, 0, 0)

        val progressBar = itemView.findViewById<RoundCornerProgressBar>(R.id.progressBar2)
        itemView.findViewById<TextView>(R.id.nameTextView2).text = list.name

        itemView.findTypedView<View>(R.id.lockView).setVisible(item.isLocked)

        itemView.setOnClickListener {
            onSelectList(list)
        }

        progress.bindCounts(
                drafts = itemView.findViewById(R.id.todoTextView),
                rtask = itemView.findViewById(R.id.subtitleTextView2),
                notes = itemView.findTypedView(R.id.options),
                overdue = itemView.findViewById(R.id.overdueTextView2),
                cancelled = itemView.findViewById(R.id.todayTextView2),
                percent = itemView.findViewById(R.id.progressPercentText)
        )

        progressBar.setVisible(progress.totalCount > 0)
        // The lambda gets the previously tagged value and the new one. The bar is reset only when
        // they differ, and a null value draws as 0.
        progressBar.bindTagValue("list_progress", progress.progressValue) { previous, new -> val view = this
            if (new != previous) {
                view.resetBar()
            }
            view.setProgress(new ?: 0)
        }

        val accent = itemView.findTypedView<View>(R.id.viewAccent)
        // The mapped value is used as the accent colour. When it is null the accent is hidden and
        // keeps whatever colour it had before.
        val color = list.toServerId()
        if (color != null) {
            accent.setBackgroundColor(color)
        }
        accent.setVisible(list.toServerId() != null)

        val unarchiveBtn = itemView.findViewById<TextView>(R.id.unarchiveButton)
        // The unarchive button appears only on archived boards, and only when archiving is
        // enabled.
        if (archivable) {
            unarchiveBtn.setVisible(list.isArchived)
            unarchiveBtn.setOnClickListener {
                archiveToggle(list)
            }
        } else {
            unarchiveBtn.setVisible(false)
        }

        val dragHandle = itemView.findViewById<View>(R.id.emojiTextView4)
        // The handle is hidden on archived boards, which matches moveItem refusing archived rows
        // at either end.
        dragHandle.setVisibilityInvisible(reorderable && !list.isArchived)
    }
}
