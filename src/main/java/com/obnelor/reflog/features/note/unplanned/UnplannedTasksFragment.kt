/*
 * Runs one list screen for every unplanned mode. onViewCreated reads the mode and extras from the
 * route and wires the toolbar, bulk bar, adapter, selection controller, swipe and drag helpers and
 * quick-add field; only then does it create the view model and post Initialize. Each initialized
 * state passes through renderState, which fills the adapter from the current section and adjusts
 * hint, swipe actions and filter banner. User gestures become UnplannedTasksAction posts, and
 * one-off events arrive in handleEvent. Several lambdas built early use selectionHelper and
 * viewModel, which are assigned later in onViewCreated, so they must not fire before it returns.
 */
package com.obnelor.reflog.features.note.unplanned

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.journey.UserJourneyTracker
import com.obnelor.reflog.DrawableIds
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.compose.components.ComposeSheetHost
import com.obnelor.reflog.features.board.LockedProjectsHelper
import com.obnelor.reflog.features.board.showProjectPicker
import com.obnelor.reflog.features.export.quickexport.QuickExportSheet
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.features.note.shared.DateSelectionView
import com.obnelor.reflog.features.note.shared.NotesAdapter as NoteAdapter
import com.obnelor.reflog.features.note.shared.NoteActionHandler
import com.obnelor.reflog.features.note.shared.ListTask as NoteItem
import com.obnelor.reflog.features.note.shared.Identifiable as NoteListItem
import com.obnelor.reflog.features.note.shared.NoteSelectionPredicate
import com.obnelor.reflog.features.note.shared.SelectionCallback
import com.obnelor.reflog.features.note.shared.SwipeActionCallback as SwipeActionHelper
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.PurchaseRouteFactory as PurchaseFeatureUi
import com.obnelor.reflog.features.quickadd.QuickAddAvailability
import com.obnelor.reflog.features.user.onboarding.OnboardingTasks
import com.obnelor.reflog.utils.SnackbarAction
import com.obnelor.reflog.utils.addDivider
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.disableAnimationsTemporarily
import com.obnelor.reflog.utils.exhaustive
import com.obnelor.reflog.utils.getLocale
import com.obnelor.reflog.utils.onMain
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.reflog.widgets.adapter.ItemMoveCallback
import com.obnelor.routes.RouterPath
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import sort.SortPicker
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.toolbar.AppToolbar as ScreenTracker
import app.toolbar.AppBarOption as ShareCardItem
import app.notes.DraftFilters
import app.notes.InstanceStatusFactory
import notes.NoteType as ItemType
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import dialog2.ConfirmType
import dialog2.showConfirm
import premium.PremiumFeature as Feature
import ui.DeviceUtils
import app.ui.KeyboardUtils
import app.ui.TextResources as TextUtils2
import ui.ViewExtensions
import ui.ViewLinker
import experiments.FeatureFlag2
import experiments.isEnabled
import pridavex.TaskAction as BulkAction
import bulk.BulkModeController
import pridavex.PridaVexHelper
import actions.Action
import app.events.TransientEvent
import app.events.UiEffect
import com.obnelor.reflog.features.note.unplanned.UnplannedFilter as UnplannedListType
import com.obnelor.reflog.features.note.unplanned.UnplannedType as UnplannedMode
import com.obnelor.reflog.features.note.shared.NotesCallback as NoteItemCallbacks
import com.obnelor.reflog.features.tags.detail.TagDetailRoute
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.StateFlow
import app.notes.dao.ColorUtils
import app.tags.MiniTag as Tag2
import java.util.Locale
import com.obnelor.reflog.features.note.unplanned.UnplannedRouteInfo as Router
import com.obnelor.reflog.features.note.unplanned.UnplannedNotesViewModel as UnplannedTasksViewModel
import com.obnelor.reflog.R

class UnplannedTasksFragment : BaseRouteFragment() {

    /**
     * Assigned near the end of onViewCreated; getOptions and onBackPressed check isInitialized
     * before touching it.
     */
    private lateinit var viewModel: UnplannedTasksViewModel
    private lateinit var adapter: NoteAdapter
    private lateinit var recyclerView: RecyclerView

    private lateinit var filterInfoContainer: View
    private lateinit var filterInfoView: TextView
    /**
     * The quick-add views are nullable and always used with safe calls; quickAddController is only
     * created in UNPLANNED_TASKS mode.
     */
    private var hintContainer: View? = null
    private var inputField: EditText? = null
    private var submitButton: View? = null
    private var quickAddController: UnplannedQuickAdd? = null
    private lateinit var emptyPageView: EmptyPageView
    private lateinit var fab: FloatingActionButton

    private lateinit var pridaVexUI: BulkOptionsView
    private lateinit var bulkActionUIHelper: NoteBulkActions
    private lateinit var selectionHelper: SelectionController

    /**
     * Mirrors the selection controller's active flag and is set only in onSelectionChanged; back
     * handling, the add hint and the row callbacks read it.
     */
    private var selectionActive: Boolean = false
    /**
     * Row drag flag: true only in UNPLANNED_TASKS or UNPLANNED_NOTES while no selection is active;
     * the adapter reads it through UnplannedItemCallbacks.scope.
     */
    private lateinit var dragEnabledState: MutableStateFlow<Boolean>

    private lateinit var toolbar: ScreenTracker

    /**
     * Last state passed to renderState, null before the first one; swipe, bulk and menu handlers
     * look notes up in it.
     */
    private var currentState: UnplannedTasksState? = null

    private lateinit var startSwipeHelper: SwipeActionHelper
    private lateinit var endSwipeHelper: SwipeActionHelper

    /**
     * Section type whose swipe actions were last applied. updateSwipeActions skips work while it
     * stays the same, and onViewCreated resets it so a new view gets its actions again.
     */
    private var listType: UnplannedListType? = null

    /**
     * Drag helper created by setupItemTouch; the two swipe helpers are attached separately and not
     * kept.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Task rows in adapter order after the latest drag move; copied into the snapshot when the
     * drag completes.
     */
    private var currentItems: List<NoteItem>? = null
    private lateinit var composeSheetHost: ComposeSheetHost
    private lateinit var quickExportController: QuickExportSheet

    /**
     * Stays UNSUPPORTED until onViewCreated reads the route type.
     */
    private var mode: UnplannedMode = UnplannedMode.UNSUPPORTED

    /**
     * Selection saved by canLeave, restored once by the next updateList and then dropped.
     */
    private var savedSelectionState: Bundle? = null

    private lateinit var onboardingController: OnboardingTasks

    /**
     * A route implementing UnplannedRouteInfo supplies its own name, e.g. "board list completed
     * tasks"; any other route, or none, falls back to "unplanned tasks".
     */
    override fun getScreenName(): String {
        val def = if (path is Router) {
            (path as Router).name
        } else null

        return def ?: "unplanned tasks"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_unplanned_tasks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val path = path
        // Without an UnplannedRouteInfo route the screen runs in UNSUPPORTED mode with empty
        // extras.
        val (mode, extras) = (path as? Router)?.let {
            it.type to it.extras
        } ?: (UnplannedMode.UNSUPPORTED to emptyMap())

        if (path?.isPersistent() == true) {
            ViewLinker.setTopInset(view, false)
        }

        this.mode = mode

        // The cast needs the inflated root to be a ViewGroup; the sheet host attached here is the
        // one the export sheet uses.
        composeSheetHost = ComposeSheetHost.attachTo(this, view as ViewGroup)
        val featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())
        // Three modes map to fixed export source strings; every other mode passes its enum name,
        // e.g. "BOARD_LIST_COMPLETED_TASKS".
        val exportSource = when (mode) {
            UnplannedMode.UNPLANNED_TASKS -> "unplanned_tasks"
            UnplannedMode.UNPLANNED_NOTES -> "unplanned_notes"
            UnplannedMode.OVERDUE_TASKS -> "overdue"
            else -> mode.name
        }

        quickExportController = QuickExportSheet(this, composeSheetHost, featureGuard, exportSource)
        onboardingController = OnboardingTasks(UserJourneyTracker.getInstance())

        // The !! throws if no toolbar can be attached to the container.
        toolbar = ScreenTracker.attachTo(this, R.id.toolbar_container)!!
        updateToolbarTitle()

        ViewLinker.linkAppBar(
            view.findViewById<AppBarLayout>(R.id.appbar),
            view.findViewById<View>(R.id.content_container)
        )

        // The cancel and reset lambdas call selectionHelper, which is assigned further down, so
        // the bar must not call them during construction.
        pridaVexUI = BulkOptionsView(
            context = requireContext(),
            root = view,
            container = ViewExtensions.findView<ViewGroup>(view, R.id.bulk_action_container),
            pages = listOf(view.findViewById<View>(R.id.fab)),
            toolbar = toolbar,
            refreshToolbar = { updateToolbarTitle() },
            onCancelAction = { clearSelection() },
            resetSelection = { selectionHelper.reset() },
            performBulkAction = this::applyBulkAction
        )
        // itemResolver reads viewModel only when it is called, since viewModel is assigned later;
        // emitUndo posts the undo action and then drops the selection.
        bulkActionUIHelper = NoteBulkActions(
            host = this,
            itemResolver = { viewModel.loadUnplannedNotes() },
            emitUndo = {
                dispatchUndo(this, it)
                clearSelection()
            }
        )

        recyclerView = ViewExtensions.findView(view, R.id.recycler_view)
        // Tablets get a two-column staggered grid without dividers; other devices get a single
        // column with a divider.
        if (DeviceUtils.isTablet(requireContext())) {
            recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        } else {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.addDivider(1)
        }
        // Drag starts enabled only for the two unplanned modes; onSelectionChanged recomputes the
        // same rule whenever a selection ends.
        dragEnabledState =
            MutableStateFlow(mode == UnplannedMode.UNPLANNED_TASKS || mode == UnplannedMode.UNPLANNED_NOTES)
        // The selection callback forwards row toggles to selectionHelper and reports whether its
        // selection is active.
        adapter = NoteAdapter(
            UnplannedItemCallbacks(path, this, mode),
            selectionCallback = object : SelectionCallback {
                override fun setText(id: String) {
                    selectionHelper.toggle(id)
                }

                override fun isFocused(): Boolean {
                    return selectionHelper.isActive
                }
            },
            scope = viewLifecycleOwner.lifecycleScope
        )
        selectionActive = false
        // Stable ids must be switched on before the adapter is attached, because RecyclerView
        // rejects the change once the adapter has observers.
        adapter.setHasStableIds(true)
        recyclerView.adapter = adapter

        selectionHelper = SelectionController(
            mode.name,
            recyclerView,
            adapter,
            SelectionAdapterSource(adapter)
        )
        // Selection changes drive drag, swipe and bulk-bar state; addSubscription keeps the
        // returned subscription.
        addSubscription(selectionHelper.setOnSelectionUpdate(::onSelectionChanged))
        listType = null
        // One ItemTouchHelper per swipe direction, both reporting to handleSwipeAction; the action
        // each swipe performs is set later in updateSwipeActions.
        startSwipeHelper = SwipeActionHelper(
            requireContext(),
            ItemTouchHelper.START,
            ::handleSwipeAction
        )
        endSwipeHelper = SwipeActionHelper(
            requireContext(),
            ItemTouchHelper.END,
            ::handleSwipeAction
        )
        ItemTouchHelper(startSwipeHelper).attachToRecyclerView(recyclerView)
        ItemTouchHelper(endSwipeHelper).attachToRecyclerView(recyclerView)
        // A third ItemTouchHelper handles drag reordering.
        setupItemTouch()

        filterInfoContainer = ViewExtensions.findView(view, R.id.filter_info_container)
        filterInfoView = ViewExtensions.findView(view, R.id.filter_info)
        hintContainer = ViewExtensions.findView(view, R.id.quick_add_container)
        inputField = ViewExtensions.findView(view, R.id.quick_add_input)
        submitButton = ViewExtensions.findView(view, R.id.quick_add_submit)
        submitButton?.setOnClickListener { submitInput() }

        // Only the Done IME action submits and consumes the event; other actions keep their
        // default handling.
        inputField?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitInput()
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        // Starting to drag the list hides the keyboard and takes focus away from the quick-add
        // field.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    inputField?.let {
                        KeyboardUtils.hideKeyboard(it)
                    }
                    inputField?.clearFocus()
                }
            }
        })

        // The banner's clear button drops the selection and returns to the primary status view.
        ViewExtensions.findView<View>(view, R.id.filter_info_clear).setOnClickListener { onPrimaryActionClick(this, it) }

        emptyPageView = ViewExtensions.findView(view, R.id.empty_page_view)
        fab = ViewExtensions.findView(view, R.id.fab)
        // These two modes show the complete-all icon; a FAB tap then calls completeAll on the
        // selection controller.
        if (mode == UnplannedMode.OVERDUE_TASKS || mode == UnplannedMode.BOARD_LIST_COMPLETED_TASKS) {
            fab.setImageResource(R.drawable.icon_complete_all)
        }
        if (mode == UnplannedMode.UNPLANNED_TASKS) {
            quickAddController = UnplannedQuickAdd(this, view)
        }
        fab.setOnClickListener { onFabClick(mode, this, path, it) }

        // The view model is scoped to the fragment, so it can outlive this view; Initialize is
        // posted again with the route's mode and extras each time the view is created.
        viewModel = ViewModelProvider(this, UnplannedTasksViewModelFactory()).get(UnplannedTasksViewModel::class.java)
        // Null states, and states not yet initialized, are never rendered.
        viewModel.observe(viewLifecycleOwner) { state ->
            if (state != null && state.initialized) {
                renderState(state)
            }
        }
        viewModel.postAction(UnplannedTasksAction.Initialize(mode, extras))

        // For these two modes the title is set a second time after Initialize has been posted.
        if (mode == UnplannedMode.OVERDUE_TASKS || mode == UnplannedMode.BOARD_LIST_COMPLETED_TASKS) {
            updateToolbarTitle()
        }

        addSubscription(viewModel.observeEvents(::handleEvent))

        // Bulk filters are set from the current section here and again on FirstLoadEvent.
        pridaVexUI.updateFilters(viewModel.getUnplannedSourceState().filters)
    }

    /**
     * Route title when the path implements UnplannedRouteInfo, otherwise the default unplanned
     * title.
     */
    override fun getTitle(context: Context): String {
        val path = path
        return if (path is Router) {
            path.getTitle(context)
        } else {
            context.getString(R.string.unplanned_tasks_title)
        }
    }

    /**
     * Overdue and board-list-completed routes offer only export, and only when the view model
     * exists, the CSV flag is on and the section has an export source. A board route whose list id
     * the delegate rejects therefore gets no options. Every other route always gets the more
     * option.
     */
    override fun getOptions(): List<ShareCardItem>? {
        return when (path) {
            is OverdueTasksRoute, is BoardListCompletedRoute -> {
                if (!this::viewModel.isInitialized) {
                    return null
                }

                val isExportEnabled = FeatureFlag2.CSV_EXPORT_ENABLED.isEnabled()

                if (isExportEnabled && viewModel.getUnplannedSourceState().exportType != null) {
                    listOf(ShareCardItem.exportOption)
                } else {
                    null
                }
            }
            else -> {
                listOf(ShareCardItem.moreOption)
            }
        }
    }

    /**
     * "more" opens the menu only after a state has been rendered; "export" opens the export sheet
     * anchored to the tapped view when the section has a source. Other ids are ignored.
     */
    override fun onOptionSelected(optionId: String, anchorView: View) {
        if (optionId == "more") {
            val state = currentState

            if (state != null) {
                showMoreMenu(state)
            }

            return
        }

        if (optionId == "export") {
            val state = viewModel.getUnplannedSourceState().exportType

            if (state != null) {
                quickExportController.show(anchorView, state)
            }
        }
    }

    /**
     * An active selection is cleared first; otherwise the view model handles back, and a BackEvent
     * arriving in handleEvent is what pops the router. true is returned only while no view model
     * exists.
     */
    override fun onBackPressed(): Boolean {
        if (selectionActive && ::selectionHelper.isInitialized) {
            selectionHelper.clear()
            return false
        }
        if (::viewModel.isInitialized) {
            viewModel.handleBack()
            return false
        }
        return true
    }

    /**
     * Saves the selection into a bundle before leaving, so updateList can restore it the next time
     * items are shown; leaving is never blocked.
     */
    override fun canLeave(): Boolean {
        if (::selectionHelper.isInitialized) {
            val bundle = Bundle()
            selectionHelper.saveTo(bundle)
            savedSelectionState = bundle
        }
        return true
    }

    /**
     * Rebinds the toolbar to this fragment and sets the route title; without an UnplannedRouteInfo
     * route only the bind happens.
     */
    private fun updateToolbarTitle() {
        toolbar.bind(this)
        val path = path
        if (path is Router) {
            val title = path.getTitle(requireContext())
            toolbar.setTitle(TextUtils2.fromText(title))
        }
    }

    /**
     * Stores the state and shows its items, then refreshes the add hint, swipe actions and filter
     * banner from the current section.
     */
    private fun renderState(state: UnplannedTasksState) {
        currentState = state
        val ctx = requireContext()
        val locale = ctx.getLocale()
        val section = viewModel.getUnplannedSourceState()
        val snapshot = state.loadedItems
        // Preloaded items are shown at once. Otherwise the section builds them in a coroutine and
        // the list updates when that finishes, while the rest of this method runs immediately.
        if (snapshot != null) {
            updateList(section, snapshot)
        } else {
            launch {
                val listItems = section.buildItems(state, locale)
                updateList(section, listItems)
            }
        }

        updateAddHint(section)
        updateSwipeActions(section)

        // The banner shows only for an UnplannedTasksSection whose active status is CANCELLED or
        // DONE; 0 means no banner and hides the container.
        val title = when (section) {
            is UnplannedTasksSection -> {
                when (section.activeStatus) {
                    TaskStatus.CANCELLED -> R.string.filter_info_cancelled
                    TaskStatus.DONE -> R.string.filter_info_done
                    else -> 0
                }
            }
            else -> 0
        }

        if (title == 0) {
            ViewExtensions.setVisible(filterInfoContainer, false)
        } else {
            ViewExtensions.setVisible(filterInfoContainer, true)
            filterInfoView.setText(title)
        }
    }

    private fun updateList(section: NoteSection, items: List<NoteListItem>) {
        // bindWithKey ties the recycler to the state's list key, and its callback briefly turns
        // item animations off.
        ViewExtensions.bindWithKey(recyclerView, "mode", currentState?.getListKey()) { first, _ ->
            first.disableAnimationsTemporarily()
        }
        adapter.setItems(items)
        ViewExtensions.setVisible(recyclerView, items.isNotEmpty())
        val mode = mode
        logSequence()
        // An empty list shows the section placeholder and keeps the FAB only if the mode allows
        // it; any rows bring the FAB back and clear the placeholder.
        if (items.isEmpty()) {
            emptyPageView.bindState(section.placeholder)
            ViewExtensions.setVisible(fab, mode.isFabVisible())
        } else {
            ViewExtensions.setVisible(fab, true)
            emptyPageView.bindState(null)
        }
        // The saved selection is restored after the new items are set, so its ids can match rows,
        // and is cleared so it applies only once.
        savedSelectionState?.let {
            selectionHelper.restoreFrom(it)
        }
        savedSelectionState = null
    }

    /**
     * The inline add field appears only when quick add is unavailable and no selection is active:
     * in UNPLANNED_TASKS only for an UnplannedTasksSection with a pending status, in
     * UNPLANNED_NOTES always, and in other modes never.
     */
    private fun updateAddHint(strategy: NoteSection) {
        val available = QuickAddAvailability.isAvailable()
        val addHint = !available && when (mode) {
            UnplannedMode.UNPLANNED_TASKS -> strategy is UnplannedTasksSection
                && DraftFilters.isPending(strategy.activeStatus)
                && !selectionActive
            UnplannedMode.UNPLANNED_NOTES -> !selectionActive
            else -> false
        }

        hintContainer?.let { ViewExtensions.setVisible(it, addHint) }
        if (addHint) {
            // The hint is the task hint in UNPLANNED_TASKS and the note hint otherwise.
            inputField?.setHint(
                getString(
                    if (mode == UnplannedMode.UNPLANNED_TASKS) {
                        R.string.add_task_hint
                    } else {
                        R.string.add_note_hint
                    }
                )
            )
        }
    }

    /**
     * During a selection, drag and both swipes are off; when it ends, drag returns only for the
     * two unplanned modes and swipes return everywhere. The bulk bar gets the selected count.
     */
    private fun onSelectionChanged(active: Boolean, selected: List<String>) {
        d { "selection: $active -- $selected" }
        selectionActive = active

        dragEnabledState.value = if (!active) {
            mode == UnplannedMode.UNPLANNED_TASKS || mode == UnplannedMode.UNPLANNED_NOTES
        } else {
            false
        }

        pridaVexUI.updateSelection(selected.size, active)

        startSwipeHelper.setSwipeEnabled(!active)
        endSwipeHelper.setSwipeEnabled(!active)
    }

    private fun updateSwipeActions(strategy: NoteSection) {
        val listType = strategy.type

        // Renders happen often, so actions are only reassigned when the section type changes.
        if (this.listType == listType) {
            return
        }

        this.listType = listType

        // Each UnplannedListType value has a branch, and the keys set here must match the ones
        // handleSwipeAction switches on. For example, BOARD_LIST_COMPLETED_TASKS deletes on a
        // start swipe and opens the board picker on an end swipe.
        when (listType) {
            UnplannedListType.TASKS -> {
                startSwipeHelper.setAction(CAT_DUE, R.drawable.icon_schedule, R.string.swipe_schedule)
                endSwipeHelper.setAction(CAT_BOARD, R.drawable.icon_board, R.string.swipe_add_to_board)
            }
            UnplannedListType.NOTES -> {
                startSwipeHelper.setAction(CAT_DELETE, R.drawable.icon_delete, R.string.swipe_delete)
                endSwipeHelper.setAction(CAT_BOARD, R.drawable.icon_board, R.string.swipe_add_to_board)
            }
            UnplannedListType.COMPLETED_TASKS -> {
                startSwipeHelper.setAction(CAT_DELETE, R.drawable.icon_delete, R.string.swipe_delete)
                endSwipeHelper.setAction(CAT_DELETE, R.drawable.icon_delete, R.string.swipe_delete)
            }
            UnplannedListType.OVERDUE_TASKS -> {
                startSwipeHelper.setAction(CAT_DELETE, R.drawable.icon_delete, R.string.swipe_delete)
                endSwipeHelper.setAction(CAT_DUE, R.drawable.icon_schedule, R.string.swipe_schedule)
            }
            UnplannedListType.BOARD_LIST_COMPLETED_TASKS -> {
                startSwipeHelper.setAction(CAT_DELETE, R.drawable.icon_delete, R.string.swipe_delete)
                endSwipeHelper.setAction(CAT_BOARD, R.drawable.icon_board, R.string.swipe_move_to_board)
            }
        }.exhaustive
    }

    /**
     * dragEnabled is true only on tablets; each move updates the adapter and currentItems, and the
     * completion callback sends the resulting order.
     */
    private fun setupItemTouch() {
        val callback = ItemMoveCallback(
            dragEnabled = DeviceUtils.isTablet(requireContext()),
            onMoved = { from, to -> onItemMoved(from, to) },
            onCompleted = this::onSnapshotRequested
        )
        itemTouchHelper = ItemTouchHelper(callback).also {
            it.attachToRecyclerView(recyclerView)
        }
    }

    /**
     * Moves the row in the adapter first and then rebuilds currentItems from the new adapter
     * order; returning true accepts the move.
     */
    private fun onItemMoved(from: Int, to: Int): Boolean {
        d { "on moved from: $from - to :$to" }

        adapter.moveItem(from, to)
        refreshItems()
        return true
    }

    /**
     * Copies currentItems so later moves cannot change the snapshot, then posts the dispatch to
     * the main looper so it runs after the current touch callback returns.
     */
    private fun onSnapshotRequested() {
        val snapshot = currentItems?.toList()
        d { "onCompleted - snapshot: ${snapshot?.map { it.id to it.unplannedOrder }}" }

        mainHandler.post { onSnapshotReady(snapshot) }
    }

    /**
     * Walks the adapter positions in order, skips null rows and keeps only NoteItem rows; a task,
     * a non-task row and a task give a two-item list.
     */
    private fun refreshItems() {
        val list = mutableListOf<NoteListItem>()

        (0 until adapter.getItemCount()).forEach {
            val item = adapter.getItemAt(it)

            if (item != null) {
                list.add(item)
            }
        }

        currentItems = list.mapNotNull { it as? NoteItem }
        logSequence()
    }

    /**
     * A null snapshot, which occurs when no move ever filled currentItems, sends nothing;
     * otherwise UpdateNoteOrder carries the rows in their new order.
     */
    private fun onSnapshotReady(snapshot: List<NoteItem>?) {
        snapshot?.let {
            d { "debounce dispatch action: sequence: ${it.map { it.id to it.unplannedOrder }}" }
            viewModel.postAction(UnplannedTasksAction.UpdateNoteOrder(it))
        }
    }

    /**
     * Needs a rendered state; the selected ids are matched against its items, and the action runs
     * only when at least one matches.
     */
    private fun applyBulkAction(action: BulkAction) {
        val state = currentState ?: return

        val ids = selectionHelper.getSelectedIds()
        val items = state.items.filter { ids.contains(it.id) }

        if (items.isNotEmpty()) {
            bulkActionUIHelper.applyAction(action, items)
        }
    }

    private fun handleSwipeAction(position: Int, key: String, noteId: String) {
        // Notifying the swiped row first makes RecyclerView redraw it in place. The key then picks
        // delete, schedule or the board picker, and any other key does nothing.
        adapter.notifyItemChanged(position)

        when(key) {
            CAT_DELETE -> deleteNote(noteId)
            CAT_DUE -> scheduleNote(noteId)
            CAT_BOARD -> showBoardPicker(noteId)
        }
    }

    /**
     * Debug log of the adapter's task rows with their unplanned order; it changes no state.
     */
    private fun logSequence() {
        val sequence = mutableListOf<NoteListItem>()
        (0 until adapter.getItemCount()).forEach {
            val item = adapter.getItemAt(it)

            if (item != null) {
                sequence.add(item)
            }
        }

        d { "adapter sequence: ${sequence.mapNotNull { it as? NoteItem }.map { it.id to it.unplannedOrder }}" }
    }

    private fun deleteNote(noteId: String) {
        // Nothing happens if the note is no longer in the current state, and the delete is only
        // posted after the dismissal confirm.
        val note = currentState?.items?.firstOrNull { it.id == noteId } ?: return

        requireContext().showConfirm(ConfirmType.Dismissal) {
            dispatchDelete(this, note)
        }
    }

    private fun scheduleNote(noteId: String) {
        // The picker may return a null date or time; both are passed on unchanged.
        val note = currentState?.items?.firstOrNull { it.id == noteId } ?: return

        DateSelectionView.showDateTimeScheduler(this) { date, time ->
            dispatchSchedule(this, note, date, time)
        }
    }

    private fun showBoardPicker(noteId: String) {
        // The state is read inside the onMain block, so the note lookup uses whatever state is
        // current when it runs; the note's current list id is handed to the picker.
        onMain {
            val state = currentState ?: return@onMain
            val note = state.items?.firstOrNull { it.id == noteId } ?: return@onMain

            val tasks = viewModel.loadUnplannedNotes()
            val list = note.list?.listId
            // Locked project ids come from the loaded notes. Choosing a list posts
            // UpdateBoardList, and the trailing callback runs the LOCKED_PROJECTS guard, whose
            // upgrade path pushes the purchase route.
            val containers = LockedProjectsHelper.getLockedProjectIds(tasks)
            requireContext().showProjectPicker(
                tasks,
                false,
                false,
                list,
                null,
                { viewModel.postAction(UnplannedTasksAction.UpdateBoardList(note, it)) },
                containers
            ) {
                FeatureGuardFactory.createFeatureGuard(requireContext()).guardFeature(
                    view,
                    Feature.LOCKED_PROJECTS,
                    false,
                    onCancelled = {},
                    onUpgrade = { fromPurchase ->
                        path?.pushPathToRouter(
                            PurchaseFeatureUi.createRoute(Feature.LOCKED_PROJECTS, fromPurchase)
                        )
                    }
                )
            }
        }
    }

    private fun showMoreMenu(state: UnplannedTasksState) {
        // No menu while a selection is active.
        if (selectionHelper.isActive) {
            return
        }

        val ctx = requireContext()
        val section = viewModel.getUnplannedSourceState()

        val dialog = BottomSheetDialogs.createSheet(ctx, R.layout.unplanned_more_options_sheet, true)

        dialog.findViewById<View>(R.id.sheet_hidden_option)?.let {
            ViewExtensions.setVisible(it, false)
        }

        // The secondary and tertiary status options show only for an UnplannedTasksSection with a
        // pending status; each posts ToggleViewMode and closes the sheet.
        dialog.findViewById<View>(R.id.option_secondary_status)?.let {
            ViewExtensions.setVisible(it, section is UnplannedTasksSection
                    && DraftFilters.isPending(section.activeStatus))

            it.setOnClickListener {
                viewModel.postAction(
                    UnplannedTasksAction.ToggleViewMode(InstanceStatusFactory.getSecondary())
                )
                dialog.dismiss()
            }
        }

        dialog.findViewById<View>(R.id.option_tertiary_status)?.let {
            ViewExtensions.setVisible(it, section is UnplannedTasksSection
                    && DraftFilters.isPending(section.activeStatus))

            it.setOnClickListener {
                viewModel.postAction(
                    UnplannedTasksAction.ToggleViewMode(InstanceStatusFactory.getTertiary())
                )
                dialog.dismiss()
            }
        }

        val target = section.exportType
        // The export rows need both the CSV flag and an export source; tapping export dismisses
        // this sheet before the export sheet opens on the root view.
        val showCsvOptions = FeatureFlag2.CSV_EXPORT_ENABLED.isEnabled() && target != null

        dialog.findViewById<View>(R.id.export_option_divider)?.let {
            ViewExtensions.setVisible(it, showCsvOptions)
        }

        dialog.findViewById<View>(R.id.export_option)?.let {
            ViewExtensions.setVisible(it, showCsvOptions)

            it.setOnClickListener {
                dialog.dismiss()
                if (target != null) {
                    quickExportController.show(requireView(), target)
                }
            }
        }

        // Picking a sort mode posts UpdateSortMode and closes the sheet; the label shows the
        // state's current mode.
        dialog.findViewById<View>(R.id.sort_option)?.let {
            it.setOnClickListener {
                SortPicker.show(ctx, state.sortMode) {
                    viewModel.postAction(UnplannedTasksAction.UpdateSortMode(mode = it))
                    dialog.dismiss()
                }
            }
        }

        dialog.findViewById<TextView>(R.id.sort_mode_label)?.setText(state.sortMode.getSortLabel(ctx))

        dialog.show()
    }

    private fun submitInput() {
        // Trimmed text is posted even when blank, and a missing field gives an empty string; the
        // field is cleared only when a RetryEvent arrives.
        val args = inputField?.getText()?.toString()?.trim() ?: ""
        viewModel.postAction(UnplannedTasksAction.QuickAdd(args))
    }

    private fun clearSelection() {
        selectionHelper.clear()
    }

    /**
     * Snackbar events are dropped once the view is gone, and the undo button posts the event's
     * undo action back to the view model. Event types not checked here are ignored.
     */
    private fun handleEvent(event: TransientEvent) {
        if (event is UiEffect.ShowSnackbar) {
            val view = view

            if (view != null) {
                val message = TextUtils2.resolveString(requireContext(), event.getMessage())
                val action = event.getUndo()?.let { undo ->
                    SnackbarAction(TextUtils2.fromResource(R.string.undo)) {
                        dispatchUndo(this, undo)
                    }
                }
                view.showSnackbar(message, Snackbar.LENGTH_LONG, action)
            }
        } else if (event is UnplannedTasksEvent.BackEvent) {
            // BackEvent pops only when the router can pop; otherwise it has no effect.
            path?.router?.let {
                if (it.canPop()) {
                    it.popOrFinish()
                }
            }
        } else if (event is UnplannedTasksEvent.FirstLoadEvent) {
            pridaVexUI.updateFilters(viewModel.getUnplannedSourceState().filters)
        } else if (event is UnplannedTasksEvent.RetryEvent) {
            inputField?.getText()?.clear()
        }
    }

    // Callbacks for the note rows of the list.
    class UnplannedItemCallbacks(
        private val router: RouterPath?,
        private val fragment: UnplannedTasksFragment,
        private val listType: UnplannedMode
    ) : NoteItemCallbacks {
        /**
         * Starts a drag through the drag helper as soon as a holder is attached; while no drag
         * helper exists the safe call skips it.
         */
        override fun onHolderAttached(holder: RecyclerView.ViewHolder) {
            fragment.itemTouchHelper?.startDrag(holder)
        }

        override fun onTagClicked(tag: Tag2) {
            router?.pushPathToRouter(TagDetailRoute(tag.id))
        }

        /**
         * The selection toggle happens inside this check, and the call always returns true.
         */
        override fun canSelectItem(note: NoteItem): Boolean {
            fragment.selectionHelper.toggle(note.id)
            return true
        }

        override fun onItemClick(note: NoteItem) {
            router?.pushPathToRouter(NoteFactory.createNoteById(note.id))
        }

        /**
         * True only while no selection is active and the mode is UNPLANNED_TASKS or
         * UNPLANNED_NOTES.
         */
        override val isSelectionMode: Boolean get() =
            !fragment.selectionActive &&
                    (listType == UnplannedMode.UNPLANNED_TASKS ||
                            listType == UnplannedMode.UNPLANNED_NOTES)

        /**
         * Hands the fragment's drag flag to the adapter.
         */
        override val scope: StateFlow<Boolean>? get() = fragment.dragEnabledState

        /**
         * The status is the one a tap (or a long press) moves the task's own to. The onboarding
         * check runs only when that status counts as completed, and only after a delay of 30.
         */
        override fun onItemSelectionChanged(task: NoteItem, checked: Boolean) {
            val taskStatus = ColorUtils.next(task.taskStatus, checked)
            fragment.viewModel.postAction(
                UnplannedTasksAction.ToggleTaskStatus(task.id, taskStatus, false)
            )

            if (DraftFilters.isDone(taskStatus)) {
                withDelay(30) {
                    fragment.onboardingController.runOnboardingCheck(fragment)
                }
            }
        }
    }

    private companion object {
        /**
         * Swipe action keys shared by updateSwipeActions and handleSwipeAction; renaming one side
         * alone makes that swipe do nothing.
         */
        const val CAT_DUE = "schedule"
        const val CAT_DELETE = "delete"
        const val CAT_BOARD = "board"

        fun dispatchSchedule(fragment: UnplannedTasksFragment, note: Note2, date: LocalDate?, time: LocalTime?) {
            fragment.viewModel.postAction(
                UnplannedTasksAction.UpdateTime(note, date, time)
            )
        }

        fun dispatchDelete(fragment: UnplannedTasksFragment, note: Note2) {
            fragment.viewModel.postAction(UnplannedTasksAction.DeleteNote(note, true))
        }

        /**
         * Undo events are posted back to the view model unchanged.
         */
        fun dispatchUndo(fragment: UnplannedTasksFragment, event: Action) {
            fragment.viewModel.postAction(event)
        }

        /**
         * Drops the selection before switching to the primary status, so ids selected in the
         * filtered view are not kept.
         */
        @Suppress("UNUSED_PARAMETER")
        fun onPrimaryActionClick(fragment: UnplannedTasksFragment, view: View) {
            fragment.clearSelection()

            fragment.viewModel.postAction(UnplannedTasksAction.ToggleViewMode(InstanceStatusFactory.getPrimary()))
        }

        /**
         * UNPLANNED_TASKS opens quick add when tasks support it, and otherwise pushes a new task
         * editor; a null quickAddController does nothing. UNPLANNED_NOTES pushes a new log entry.
         * OVERDUE_TASKS and BOARD_LIST_COMPLETED_TASKS call completeAll on the selection
         * controller. UNSUPPORTED does nothing.
         */
        @Suppress("UNUSED_PARAMETER")
        fun onFabClick(mode: UnplannedMode, fragment: UnplannedTasksFragment, path: RouterPath?, view: View) {
            when (mode) {
                UnplannedMode.UNPLANNED_TASKS -> {
                    if (QuickAddAvailability.isAvailableFor(ItemType.TASK)) {
                        fragment.quickAddController?.openQuickAdd()
                    } else {
                        path?.pushPathToRouter(NoteFactory.createTaskEntry())
                    }
                }
                UnplannedMode.UNPLANNED_NOTES -> {
                    path?.pushPathToRouter(NoteFactory.createLogEntry())
                }
                UnplannedMode.OVERDUE_TASKS,
                UnplannedMode.BOARD_LIST_COMPLETED_TASKS -> {
                    fragment.selectionHelper.completeAll()
                }
                UnplannedMode.UNSUPPORTED -> {}
            }.exhaustive
        }
    }
}
