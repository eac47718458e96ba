/*
 * Shows unfinished tasks in one of two modes, a timeline or board tasks, and lets the user check
 * tasks and run bulk actions on the checked ones. onViewCreated wires the views, a two-type
 * adapter (task rows and LocalDate headers), the mode selector and the action button, then
 * observes view-model state and events and dispatches Load last. Each loaded state goes through
 * renderState, which picks the empty-page content and sends the active list through showTasks and
 * groupByDate into the adapter. Row and checkbox taps dispatch toggle actions carrying a copy of
 * the task with isDone flipped. Transient events show a snackbar, close the action menu or open a
 * board picker.
 */
package com.obnelor.reflog.features.note.unfinished

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import actions.Action as ViewAction
import ui.binding.BinderAdapter as ItemAdapter
import ui.binding.BinderFactory as ItemTypes
import app.events.TransientEvent
import app.priority.ui.toWarnState
import app.sorting.Project as Board
import colors.listColor
import com.obnelor.reflog.features.board.showProjectPicker
import app.checklist.ChecklistFormatter
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.utils.DateFormatter
import app.priority.ui.getLabel
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.widgets.EmptyPageState as EmptyPageData
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.reflog.widgets.FlexView
import com.obnelor.reflog.widgets.OptionSelector
import com.obnelor.reflog.widgets.WarnStateTextView
import app.toolbar.AppToolbar as ScreenHelper
import v5.TextUtils as TextProvider
import commons.android.ui.ViewUtils
import java.time.LocalDate
import android.app.Dialog
import priority.Priority

class UnfinishedTasksFragment: BaseRouteFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ItemAdapter
    private lateinit var optionsSelector: OptionSelector

    private lateinit var emptyPageView: EmptyPageView
    private lateinit var emptyPageViewContainer: View

    private lateinit var cta: View

    private lateinit var viewModel: BaseViewModel<UnfinishedTasksState>

    private lateinit var formatter: DateFormatter

    /**
     * Number of done (checked) items in the list last shown. It is -1 until the first showTasks,
     * so the action button also treats a not-yet-rendered screen as an empty selection.
     */
    private var selectedCount = -1
    /**
     * Mirrors the mode of the last rendered state and is passed to ActionMenu so the menu matches
     * that mode; it is true before any state arrives.
     */
    private var isTimeline = true

    // The open action menu, closed again when the view model reports the action done.
    private var dialog: Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.unfinished_tasks_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenHelper.attach(this)

        formatter = DateFormatter.getInstance()
        emptyPageView = view.findViewById(R.id.empty_page_view)
        emptyPageViewContainer = view.findViewById(R.id.empty_page_view_container)
        // Setting a listener makes the container clickable, so taps on the empty page are consumed
        // instead of passing to views beneath it.
        emptyPageViewContainer.setOnClickListener { }

        recyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // The creation callback adds the metadata icons once per view holder; the bind callback
        // fills data and click listeners on every bind.
        val taskType = ItemTypes.forTasks(
                R.layout.unfinished_draft_item_layout,
                TaskItem::class,
                this::onCreateTaskView,
                { itemView, items, position -> bindTaskClicks(itemView, items[position]) }
        )
        val dateType = ItemTypes.forDates(R.layout.timeline_date_item_layout, LocalDate::class, this::bindDate)

        // The adapter's list mixes TaskItem and LocalDate entries, matching the two registered
        // types.
        adapter = ItemAdapter(listOf(taskType, dateType))
        recyclerView.adapter = adapter

        optionsSelector = view.findViewById(R.id.options_selector)
        // Selecting an option only dispatches SetTimeline; the mode actually shown follows the
        // next state through selectById in renderState.
        optionsSelector.setOptions(OptionSelector.Option("timeline",
                TextProvider.fromResource(R.string.timeline_header),
                onSelected = { viewModel.dispatch(UnfinishedTasksAction.SetTimeline(true)) }
        ),
                OptionSelector.Option("board",
                        TextProvider.fromResource(R.string.board_header),
                        onSelected = { viewModel.dispatch(UnfinishedTasksAction.SetTimeline(false)) }))

        view.findViewById<View>(R.id.select_all).setOnClickListener { viewModel.dispatch(UnfinishedTasksAction.SelectAll) }
        view.findViewById<View>(R.id.deselect_all).setOnClickListener { viewModel.dispatch(UnfinishedTasksAction.DeselectAll) }

        cta = view.findViewById(R.id.actions_cta)
        cta.setOnClickListener {
            // The check uses <= 0 so the initial -1 is also rejected; the snackbar goes through
            // the same handler as view-model events.
            if (selectedCount <= 0) {
                processEvents(UnfinishedTasksEvent.EmptySelection)
                return@setOnClickListener
            }

            // The reference is kept so a later DismissDialog event can close this menu; each
            // chosen action is dispatched unchanged.
            dialog = ActionMenu.show(requireContext(), isTimeline ) {
                viewModel.dispatch(it)
            }
        }

        // The listeners above read viewModel only inside their lambdas, so it must be assigned
        // before the first click or state, not before they are set.
        viewModel = ViewModelProvider(this,
                ViewModelFactory()
        ).get(UnfinishedTasksViewModel::class.java)

        // Null or unloaded states are skipped, leaving the previous rendering on screen until Load
        // completes.
        viewModel.observe(viewLifecycleOwner) { state ->
            if (state == null || !state.isLoaded) {
                return@observe
            }

            renderState(state)
        }

        addDisposable(viewModel.observeEvents<TransientEvent>(this::processEvents))

        // Dispatched after both subscriptions exist, so the state and events it causes are
        // received.
        viewModel.dispatch(UnfinishedTasksAction.Load)
    }

    private fun renderState(state: UnfinishedTasksState) {
        isTimeline = state.isTimeline

        val emptyTimeline = state.timeline.isEmpty()
        val emptyBoard = state.boardTasks.isEmpty()

        // The selector is hidden only when both lists are empty, because then there is nothing to
        // switch between.
        val hideOptions = emptyTimeline && emptyBoard

        ViewUtils.setVisible(optionsSelector, !hideOptions)

        // Branch order matters: both-empty gets the message and its own illustration; otherwise
        // only the active mode's list decides. Example: timeline empty, board holding 3 tasks,
        // isTimeline true gives the second branch while the selector stays visible.
        val empty = when {
            state.timeline.isEmpty() && state.boardTasks.isEmpty() -> EmptyPageData(
                    TextProvider.fromResource(R.string.unfinished_tasks_empty_state_message),
                    TextProvider.fromString(""),
                    R.drawable.ic_undraw_super_woman_dv0y
            )
            state.isTimeline && state.timeline.isEmpty() -> EmptyPageData(
                    TextProvider.fromString(""),
                    TextProvider.fromString(""),
                    R.drawable.ic_undraw_empty_xct9
            )
            !state.isTimeline && state.boardTasks.isEmpty() -> EmptyPageData(
                    TextProvider.fromString(""),
                    TextProvider.fromString(""),
                    R.drawable.ic_undraw_empty_xct9
            )
            else -> null
        }

        // A null result hides the container, and setData also receives null.
        ViewUtils.setVisible(emptyPageViewContainer, empty != null)
        emptyPageView.setData(empty)

        optionsSelector.selectById(if (state.isTimeline) "timeline" else "board")

        if (state.isTimeline) {
            showTasks(state.timeline)
        } else {
            showTasks(state.boardTasks)
        }
    }

    private fun showTasks(items: List<TaskItem>) {
        // Example: 5 items with 2 done gives 2, so the action button is shown.
        selectedCount = items.count { it.isDone }
        val groupedItems = groupByDate(items)

        adapter.setItems(groupedItems)

        ViewUtils.setVisible(cta, selectedCount > 0)
        ViewUtils.setVisible(recyclerView, true)
    }

    /**
     * The adapter passes the whole mixed list, so the entry at index must be a LocalDate for this
     * type.
     */
    private fun bindDate(view: View, list: List<Any>, index: Int) {
        val date = list[index] as LocalDate

        val dateString = formatter.formatDate(date)
        view.findViewById<TextView>(R.id.date).text = dateString

        val dayString = formatter.formatDay(date)
        view.findViewById<TextView>(R.id.day).text = dayString
    }

    // Inserts a date header before every run of tasks that fall on the same day.
    private fun groupByDate(items: List<TaskItem>): List<Any> {
        val list = ArrayList<Any>()
        // Starting from null forces a header before the first task. Only consecutive tasks share a
        // header, so input not sorted by date repeats dates: A, A, B, A becomes [A, t1, t2, B, t3,
        // A, t4].
        var lastDate: LocalDate? = null
        items.forEach {
            val date = it.task.toLocalDate()
            if (lastDate != date) {
                list.add(date)
                lastDate = date
            }
            list.add(it)
        }
        return list
    }

    /**
     * Runs once per created view holder; bindTaskItem later finds these icons by the ids given
     * here.
     */
    private fun onCreateTaskView(view: View, holder: RecyclerView.ViewHolder) {
        val container = view.findViewById<FlexView>(R.id.metadata_container)

        addMetadataIcon(container, R.id.priority, R.drawable.ic_menu_priority_secondary_12dp)
        addMetadataIcon(container, R.id.checklist_count, R.drawable.ic_progress_check_secondary_12dp)
        addMetadataIcon(container, R.id.list_name, R.drawable.secondary_text_color_circle_12dp)
    }

    private fun addMetadataIcon(container: FlexView, id: Int, drawable: Int) {
        val item = LayoutInflater.from(container.context).inflate(R.layout.timeline_metadata_item_layout, container, false) as WarnStateTextView
        item.id = id
        item.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0)
        container.addItem(item)
    }

    private fun View.bindTaskItem(item: TaskDetails) {
        val title = findViewById<AppCompatCheckBox>(R.id.title)
        val description = findViewById<TextView>(R.id.description)
        val priority = findViewById<WarnStateTextView>(R.id.priority)
        val checklistCount = findViewById<WarnStateTextView>(R.id.checklist_count)
        val tagsContainer = findViewById<BadgeFlexView>(R.id.tags_container)
        val listName = findViewById<WarnStateTextView>(R.id.list_name)

        listName.text = item.boardList?.name ?: ""
        // A missing or blank list name hides the label; its icon takes the list colour, or the
        // label's own text colour when there is no list.
        ViewUtils.setVisible(listName, !item.boardList?.name.isNullOrBlank())
        ViewUtils.tintCompoundDrawables(listName, item.boardList?.let { listColor(it) } ?: listName.currentTextColor)
        listName.setWarn(false)

        title.text = item.title
        // Assigned only when it differs, so rebinds with an unchanged state leave the box alone.
        if (title.isChecked != item.isDone) {
            title.isChecked = item.isDone
        }

        // UNPRIORITZED yields empty text, which also hides the priority label.
        val priorityText = if (item.priority == Priority.UNPRIORITZED) "" else item.priority.getLabel(this.context)
        priority.text = priorityText
        ViewUtils.setVisible(priority, !priorityText.isBlank())
        priority.setWarn(item.priority.toWarnState(context).warn)

        checklistCount.text = ChecklistFormatter.formatProgressWith(item.checklist, "%d/%d")
        // A null checklist counts as total 0 and hides the progress label.
        ViewUtils.setVisible(checklistCount, (item.checklist?.total ?: 0) > 0)
        checklistCount.setWarn(false)

        // A task without a title shows its description in the title slot instead.
        if (item.title.isBlank()) {
            title.text = item.description
            description.text = ""
        } else {
            description.text = item.description
        }
        // Visibility is read from the final text, so in the swapped case above the description is
        // hidden.
        ViewUtils.setVisible(description, !description.text.isBlank())

        // Tag taps are replaced with a no-op; tags are shown sorted by name.
        tagsContainer.setTagCallback { _, _ -> }
        tagsContainer.setTags(item.tags.sortedBy { it.name })
        ViewUtils.setVisible(tagsContainer, item.tags.isNotEmpty())
    }

    /**
     * Called on every bind, so both listeners are replaced each time and capture the item now at
     * this position.
     */
    private fun bindTaskClicks(view: View, item: Any?) {
        val _item = (item as TaskItem)

        view.bindTaskItem(_item)

        val box = view.findViewById<AppCompatCheckBox>(R.id.title)
        // A tap on the box flips it itself; only the action needs dispatching.
        box.setOnClickListener {
            viewModel.dispatch(buildToggleAction(_item))
        }

        // A tap elsewhere on the row must flip the box by hand to the value the action will carry.
        view.setOnClickListener {
            box.isChecked = !_item.isDone
            viewModel.dispatch(buildToggleAction(_item))
        }
    }

    /**
     * The action kind follows the item's own isTimeline flag, not the screen's mode. Example: an
     * item with isDone false is sent as a copy with isDone true.
     */
    private fun buildToggleAction(item: TaskItem): ViewAction {
        return if (item.isTimeline) {
            UnfinishedTasksAction.ToggleTimeline(item.copy(isDone = !item.isDone))
        } else {
            UnfinishedTasksAction.ToggleBoard(item.copy(isDone = !item.isDone))
        }
    }

    private fun processEvents(event: TransientEvent) {
        when (event) {
            is UnfinishedTasksEvent.EmptySelection -> view?.showSnackbar(R.string.unfinished_tasks_empty_selection_message)
            is UnfinishedTasksEvent.DismissDialog -> {
                dialog?.dismiss()
            }
            is UnfinishedTasksEvent.ShowBoardPicker -> showBoardPicker(event.boards)
        }
    }

    private fun showBoardPicker(boards: List<Board>) {
        // A null selection dispatches nothing.
        requireContext().showProjectPicker(boards, onSelected = {
            if (it != null) {
                viewModel.dispatch(UnfinishedTasksAction.SelectBoard(it.id))
            }
        })
    }

    /**
     * Fixed name of this screen, returned by a BaseRouteFragment override.
     */
    override fun getScreenName(): String = "unfinished tasks"

    override fun getTitle(context: Context): String = context.getString(R.string.unfinished_tasks_screen_title)
}
