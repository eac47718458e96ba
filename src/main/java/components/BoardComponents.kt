/*
 * Builds the board's parts as plain views created in code. Each class takes its container and
 * callbacks at construction, and bind or show redraws it from a BoardState2 or a Project. A user's
 * choice never changes state here: it goes back out through the callbacks, mostly as a
 * BoardAction, and the screen's next bind shows the result.
 */
package components

import actions.Action
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.board.view.BoardListWithProgress
import app.board.view.Divider
import app.board.view.ListsAdapter
import app.duplicate2.DuplicateBoardListOptions
import app.reschedule.BulkRescheduleOptions
import app.sorting.BoardDetails
import app.sorting.Project
import app.sorting.SortMode
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.board.BoardAction
import com.obnelor.reflog.features.board.BoardState2
import com.obnelor.reflog.features.board.findSelectedList
import com.obnelor.reflog.features.purchases.PurchaseRoutes
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.reflog.widgets.LazyViewContainer
import com.obnelor.routes.RouterPath
import experiments.FeatureFlag
import experiments.isEnabled
import lists.ListProgress
import premium.PremiumFeature
import java.time.LocalDate

/*
 * The board screen's parts, built from plain views: the empty page, the progress header, the row
 * of list names, the all-projects overview and the list's menu sheet.
 */

/** The board's empty page: what to do when there is no list, no open list or nothing open in it. */
class EmptyPageComponent(
    private val container: LazyViewContainer,
    private val onAction: (Action) -> Unit
) {
    /**
     * The action carried by the empty page's single button, passed to onAction when the button is
     * tapped.
     */
    enum class Action { CREATE_LIST, SELECT_LIST, ARCHIVE_LIST, CREATE_TASK, OPEN_STATS }

    fun bind(state: BoardState2) {
        val selected = state.findSelectedList()
        // The cases are tested in order and the first match wins, giving message, button label and
        // action, or null for no page. For example, with lists present, show-all off, a selected
        // list, no visible drafts and a total of 5, the page is the all-done one; with a total of
        // 0 it asks to create a task.
        val page: Triple<Int, Int, Action>? = when {
            state.lists.isEmpty() -> Triple(R.string.board_empty_create_list, R.string.board_empty_create_list_btn, Action.CREATE_LIST)
            state.showAllMode -> null
            selected == null -> Triple(R.string.board_empty_select_list, R.string.board_empty_select_list_btn, Action.SELECT_LIST)
            state.visibleDrafts.isNotEmpty() -> null
            // When the list has items but none are visible, the button depends on the stats-page
            // flag: statistics when the flag is on, archiving when it is off.
            state.currentProgress.total > 0 -> if (FeatureFlag.STATS_PAGE.isEnabled()) {
                Triple(R.string.board_empty_all_done, R.string.board_empty_stats_btn, Action.OPEN_STATS)
            } else {
                Triple(R.string.board_empty_all_done, R.string.board_empty_archive_btn, Action.ARCHIVE_LIST)
            }
            else -> Triple(R.string.board_empty_create_task, R.string.board_empty_create_task_btn, Action.CREATE_TASK)
        }

        // The previous page is removed on every bind, so pages never stack and a null page leaves
        // the container empty.
        container.removeAllViews()
        if (page == null) {
            container.visibility = View.GONE
            return
        }
        val context = container.context
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        column.addView(TextView(context).apply {
            setText(page.first)
            gravity = Gravity.CENTER
        })
        column.addView(Button(context).apply {
            setText(page.second)
            setOnClickListener { onAction(page.third) }
        })
        container.addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        container.visibility = View.VISIBLE
    }
}

/** The open list's progress: a bar of the finished items and "done / total"; a tap opens them. */
class ProgressContainer(
    private val container: ViewGroup,
    onClick: () -> Unit
) {
    /**
     * The horizontal style gives a determinate bar whose max and progress are set below.
     */
    private val bar = ProgressBar(container.context, null, android.R.attr.progressBarStyleHorizontal)
    private val counts = TextView(container.context)

    init {
        val row = LinearLayout(container.context).apply {
            orientation = LinearLayout.VERTICAL
        }
        row.addView(bar)
        row.addView(counts)
        // The views are built once here, and later calls only update them. A tap anywhere on the
        // container triggers onClick.
        container.addView(row)
        container.setOnClickListener { onClick() }
    }

    fun hide() {
        container.visibility = View.GONE
    }

    fun showProgress(progress: ListProgress) {
        container.visibility = View.VISIBLE
        bar.max = progress.total
        // The bar counts done plus cancelled items, while the text shows done only. With 3 done, 1
        // cancelled and 10 in total, the bar shows 4 of 10 and the text reads "3 / 10".
        bar.progress = progress.done + progress.cancelled
        counts.text = "${progress.done} / ${progress.total}"
    }

    fun setVisible(visible: Boolean, animate: Boolean) {
        // Stops any running fade first, so a fade that is still running cannot carry on after the
        // visibility change.
        container.animate().cancel()
        container.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible && animate) {
            // When animating, the container starts fully transparent and fades to opaque.
            container.alpha = 0f
            container.animate().alpha(1f).start()
        }
    }

    /**
     * Clears only the bar's position, leaving its max and the count text as they were.
     */
    fun reset() {
        bar.progress = 0
    }
}

/**
 * The row of list names over the drafts: "All", each active list and "+ New". A tap selects
 * (onAction), a long press opens the list's menu (onInfo); nothing reacts while not selectable.
 */
class NamesListContainer(
    context: Context,
    private val recyclerView: RecyclerView,
    private val onAction: (Action) -> Unit,
    private val onCreateList: () -> Unit,
    private val onInfo: (Project) -> Unit
) {
    /**
     * Checked inside every click handler, so turning selection off takes effect without rebinding
     * the rows.
     */
    private var selectable = true
    private var items: List<Project?> = emptyList()
    private var selectedId: String? = null
    private var showAll = false

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context).apply {
                val padding = (12 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        // Two extra rows: "All" at position 0 and "+ New" at the end. With 3 lists there are 5
        // rows, where positions 1 to 3 are the lists and 4 is "+ New".
        override fun getItemCount(): Int = items.size + 2

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as TextView
            val list = if (position in 1..items.size) items[position - 1] else null
            when {
                position == 0 -> {
                    view.setText(R.string.board_all_lists)
                    // "All" is bold only in show-all mode, and a list row is bold only when it is
                    // selected and show-all is off.
                    view.setTypeface(null, if (showAll) Typeface.BOLD else Typeface.NORMAL)
                    view.setOnClickListener { if (selectable) onAction(BoardAction.SetShowAll(true)) }
                    // Rows are recycled, so a row showing "All" or "+ New" must drop a long-press
                    // listener left from an earlier list row.
                    view.setOnLongClickListener(null)
                }
                list != null -> {
                    view.text = list.name
                    view.setTypeface(null, if (!showAll && list.id == selectedId) Typeface.BOLD else Typeface.NORMAL)
                    view.setOnClickListener { if (selectable) onAction(BoardAction.SelectList(list, "tabs")) }
                    view.setOnLongClickListener {
                        if (selectable) onInfo(list)
                        // Consumes the long press even when not selectable, so no plain click
                        // follows it.
                        true
                    }
                }
                else -> {
                    view.setText(R.string.board_new_list)
                    view.setTypeface(null, Typeface.NORMAL)
                    view.setOnClickListener { if (selectable) onCreateList() }
                    view.setOnLongClickListener(null)
                }
            }
        }
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    fun bind(state: BoardState2) {
        items = state.activeLists
        selectedId = state.currentListId
        showAll = state.showAllMode
        // Rebinds every row, because the bold row and the click targets may all have changed.
        adapter.notifyDataSetChanged()
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
        // Half opacity signals that taps are ignored.
        recyclerView.alpha = if (selectable) 1f else 0.5f
    }
}

/**
 * The all-projects page: every list with its progress (archived ones after a divider), which
 * opens, archives or reorders lists; shown in show-all mode only.
 */
class ListDetailsContainer(
    context: Context,
    private val recyclerView: RecyclerView,
    private val router: RouterPath?,
    private val dispatch: (Action) -> Unit
) {
    /**
     * The adapter's user actions become BoardActions. Selection here is tagged "overview", while
     * the name row tags it "tabs".
     */
    private val lists = ListsAdapter(
        context = context,
        recyclerView = recyclerView,
        onSelectList = { dispatch(BoardAction.SelectList(it, "overview")) },
        archiveToggle = { dispatch(if (it.isArchived) BoardAction.UnarchiveList(it) else BoardAction.ArchiveList(it)) },
        onReordered = { dispatch(BoardAction.UpdateListOrder(it)) },
        onUpgrade = { router?.navigate(PurchaseRoutes.purchaseRoute(PremiumFeature.LOCKED_PROJECTS, false)) }
    )

    fun bind(state: BoardState2, quota: TrialQuotaController) {
        recyclerView.visibility = if (state.showAllMode) View.VISIBLE else View.GONE
        // Outside show-all mode the page is hidden and its rows are left unchanged.
        if (!state.showAllMode) return

        // A row gets no progress when the state has no progress map or no entry for the list. It
        // is locked when its id is among the locked project ids.
        fun row(list: Project) = BoardListWithProgress(
            list,
            state.listProgress?.get(list.id)?.let { BoardDetails(it.total, it.done, it.overdue, it.cancelled, 0, 0) },
            list.id in state.lockedProjectIds
        )

        // Mixes project rows with the Divider marker: active lists come first, and the divider and
        // archived lists follow only when archived lists exist.
        val items = ArrayList<Any>()
        state.activeLists.mapTo(items) { row(it) }
        if (state.archivedLists.isNotEmpty()) {
            items.add(Divider)
            state.archivedLists.mapTo(items) { row(it) }
        }
        lists.submitItems(items)
    }
}

/**
 * A list's menu sheet: its name (saved through onRename), its sort mode and the list actions
 * (archive or unarchive, select, duplicate, delete; share card, statistics and export when on).
 */
class ListInfoSheet(
    private val context: Context,
    private val showCsvExportBtn: Boolean,
    private val showShareCardBtn: Boolean,
    private val showStatsBtn: Boolean,
    private val onMenuAction: (Project, ProjectMenuAction, AppCompatDialog) -> Unit,
    private val onRename: (String, String, String?, AppCompatDialog) -> Unit,
    private val onSortModeSelected: (String, SortMode) -> Unit
) {
    fun show(list: Project) {
        // A new sheet and new views are built on every call, so nothing carries over between
        // openings.
        val sheet = BottomSheetDialog(context)
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        val name = EditText(context).apply { setText(list.name) }
        column.addView(name)
        column.addView(Button(context).apply {
            setText(R.string.board_menu_rename)
            // The name is trimmed before saving. The sheet is handed to onRename and is not
            // dismissed here.
            setOnClickListener { onRename(list.id, name.text.toString().trim(), list.color, sheet) }
        })

        column.addView(TextView(context).apply { setText(R.string.board_menu_sort) })
        SortMode.values().forEach { mode ->
            column.addView(TextView(context).apply {
                // The label comes from the enum constant's name, so a constant named FOO_BAR reads
                // "foo bar".
                text = mode.name.lowercase().replace('_', ' ')
                setTypeface(null, if (mode == list.sortMode) Typeface.BOLD else Typeface.NORMAL)
                setOnClickListener {
                    // Picking a sort mode closes the sheet here, unlike the other actions, which
                    // pass the sheet to their callback.
                    onSortModeSelected(list.id, mode)
                    sheet.dismiss()
                }
            })
        }

        val actions = buildList {
            // The first action toggles with the list's archive state, the optional ones follow in
            // a fixed order, and delete always comes last.
            add(if (list.isArchived) ProjectMenuAction.UNARCHIVE to R.string.board_menu_unarchive else ProjectMenuAction.ARCHIVE to R.string.archive)
            add(ProjectMenuAction.SELECT_MULTIPLE to R.string.board_menu_select_multiple)
            add(ProjectMenuAction.DUPLICATE to R.string.duplicate)
            if (showShareCardBtn) add(ProjectMenuAction.SHARE_CARD to R.string.share_card)
            if (showStatsBtn) add(ProjectMenuAction.STATS to R.string.board_menu_stats)
            if (showCsvExportBtn) add(ProjectMenuAction.EXPORT_CSV to R.string.export_action)
            add(ProjectMenuAction.DELETE to R.string.delete)
        }
        actions.forEach { (action, label) ->
            column.addView(TextView(context).apply {
                setText(label)
                val padding = (12 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                setOnClickListener { onMenuAction(list, action, sheet) }
            })
        }

        sheet.setContentView(column)
        sheet.show()
    }
}

/** Asks the name of a list's copy; the copy keeps the open tasks and their dates. */
object ProjectSheetActions {
    fun showDuplicateDate(
        fragment: BaseRouteFragment,
        isTopSheetDialog: Boolean,
        list: Project,
        currentDate: LocalDate?,
        onDuplicate: (DuplicateBoardListOptions) -> Unit
    ) {
        val context = fragment.requireContext()
        val name = EditText(context).apply { setText(list.name) }
        AlertDialog.Builder(context)
            .setTitle(R.string.board_duplicate_title)
            .setView(name)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.duplicate) { _, _ ->
                onDuplicate(DuplicateBoardListOptions(
                    name = name.text.toString().trim().ifEmpty { list.name },
                    color = list.color,
                    withCancelled = false,
                    withCompleted = false,
                    dateOptions = BulkRescheduleOptions(true, currentDate, 0)
                ))
            }
            .show()
    }
}
