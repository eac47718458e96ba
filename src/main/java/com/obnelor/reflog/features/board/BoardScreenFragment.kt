/*
 * Runs the board screen, which shows one project list's drafts or, in show-all mode, the list of
 * projects, and turns taps, swipes, drags and menu picks into BoardAction dispatches on
 * BoardViewModel. State flows one way: the view model emits BoardState2, onStateChanged renders it
 * into the toolbar, FAB, adapter, list containers and progress bar, and then stores it in
 * currentState, which every handler reads later. onViewCreated must build the helpers in a set
 * order, because later helpers take earlier ones as constructor arguments. Selection mode, tracked
 * both by SelectionController and by the selectionActive mirror, turns off swipes, drags, list
 * switching and most menu taps until it is cleared.
 */
package com.obnelor.reflog.features.board

import actions.Action
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notes.dao.ColorUtils
import com.obnelor.reflog.R.drawable as DrawableIds
import com.obnelor.reflog.R
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseFragmentUtils as BackPressUtils
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.compose.components.ComposeSheetHost
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.bookmarks.list.ScheduledBookmarkListRoute
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.reflog.features.export.quickexport.QuickExportSheet
import com.obnelor.reflog.features.sharecards.entry.ShareCardSheet
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.features.note.shared.DateSelectionView
import com.obnelor.reflog.features.board.BoardBulkActions as NoteBulkActions
import com.obnelor.reflog.features.note.shared.SwipeHelper
import com.obnelor.reflog.features.board.BoardThemeApplier as ThemeApplier
import com.obnelor.reflog.features.note.unplanned.BoardListCompletedRoute
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.PurchaseRoutes
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.reflog.features.quickadd.QuickAddAvailability
import com.obnelor.reflog.features.search.SearchRouteFactory as SearchRoute
import com.obnelor.reflog.features.statspage.ProjectStatsArgs
import com.obnelor.reflog.features.tags.detail.TagDetailRoute
import com.obnelor.reflog.features.timeline.actions.TimelineActionType
import com.obnelor.reflog.features.board.BoardFabActions as TimelineActions
import com.obnelor.reflog.features.user.onboarding.OnboardingTasks
import com.obnelor.reflog.utils.addDivider
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.exhaustive
import com.obnelor.reflog.utils.getLocale
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.FabMenu
import com.obnelor.reflog.widgets.FabMenuAction
import com.obnelor.reflog.widgets.LazyViewContainer
import com.obnelor.reflog.widgets.adapter.ItemMoveCallback
import com.obnelor.reflog.widgets.topsheet.TopSheetDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import components.EmptyPageComponent
import components.ListDetailsContainer
import components.ListInfoSheet
import components.NamesListContainer
import components.ProgressContainer
import components.ProjectMenuAction
import components.ProjectSheetActions
import dialogs.ProcessingDialog
import app.notes.DraftFilters
import notes.NoteType as ItemType
import app.tasks.Note2
import app.events.TransientEvent
import app.events.subscriptions.Event
import experiments.FeatureFlag
import experiments.isEnabled
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import settings.PreferencesStore
import projects.Project
import app.sorting.sortTasks
import app.sorting.SortMode
import pridavex.TaskAction as BulkAction
import bulk.BulkActionGroups as BulkOptionsConfig
import bulk.BulkModeController as BulkOptionsView
import selection.SelectionController
import app.tags.MiniTag as Tag2
import app.notes.dao.ColorUtils as StatusResolver
import app.toolbar.AppToolbar as ScreenTracker
import com.obnelor.reflog.features.board.BoardToolbarOptions as ShareCardItem
import app.journey.UserJourneyTracker
import app.trial.FreeTrialManager
import ui.DeviceUtils
import app.ui.TextResources as TextUtils2
import v5.ViewAnimations
import ui.ViewExtensions
import ui.ViewLinker
import java.time.LocalDate
import java.time.LocalTime
import java.util.Collections

class BoardScreenFragment : BaseRouteFragment() {
    /**
     * Assigned at the end of onViewCreated from ViewModelProvider, so any handler that runs before
     * the view exists must not touch it, which is why interceptBackPress checks isInitialized.
     */
    private lateinit var viewModel: BoardViewModel

    // fab
    private lateinit var fab: FloatingActionButton
    private lateinit var fabMenu: FabMenu

    // draft list items
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BoardAdapter

    /**
     * START swipes map to the "schedule" action and END swipes to "move"; both report to
     * onItemDismissed, and both are turned off while selection mode is active.
     */
    private lateinit var startSwipeHelper: SwipeHelper
    private lateinit var endSwipeHelper: SwipeHelper

    // selection mode
    private var selectionActive: Boolean = false
    /**
     * Holds the selection bar and routes each bulk action chosen there to dispatchBulkAction; it
     * is given the FAB so it can hide it while a selection is open.
     */
    private lateinit var pridaVexUI: BulkOptionsView
    /**
     * Runs bulk actions on the selected drafts; its move target list is every active list except
     * the one currently open.
     */
    private lateinit var bulkActionHelper: NoteBulkActions
    private lateinit var selectionHelper: SelectionController

    private lateinit var toolbarHelper: ScreenTracker
    private lateinit var progressContainer: ProgressContainer
    private lateinit var appBarLayout: AppBarLayout

    // components
    private lateinit var namesListContainer: NamesListContainer
    private lateinit var listDetailsContainer: ListDetailsContainer

    // dialogs
    private lateinit var boardSheets: ListDialogs
    private lateinit var listInfoSheet: ListInfoSheet
    private lateinit var featureGuard: FeatureGuard
    private lateinit var freemiumMessageHelper: TrialQuotaController

    private lateinit var emptyPageComponent: EmptyPageComponent
    private lateinit var userPreferences: PreferencesStore

    private var onboardingController: OnboardingTasks? = null

    /**
     * The last state received from the view model, stored even when it is not yet initialized; it
     * stays null until the first emission, so most handlers return early on null.
     */
    private var currentState: BoardState2? = null
    /**
     * The sorted, visible drafts exactly as last rendered; saveDraftsOrder uses it as the baseline
     * to detect whether a drag changed anything.
     */
    private var draftList: List<Note2>? = null
    /**
     * A mutable copy of draftList that onItemMoved reorders in place while the user drags; every
     * render replaces it and discards any unsaved reordering.
     */
    private var draftOrder: MutableList<Note2>? = null

    private lateinit var quickAddOverlay: QuickAddHelper
    /**
     * Only used to post refreshRunnable, so the order is saved after the drag callback returns
     * instead of inside it.
     */
    private val handler = Handler()
    private lateinit var requestDialogHelper: ProcessingDialog

    private lateinit var composeSheetHost: ComposeSheetHost
    private lateinit var quickExportController: QuickExportSheet

    /**
     * Creates the feature guard here rather than in onViewCreated because the quick export sheet
     * and the trial quota controller built later both need it ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())
        freemiumMessageHelper = TrialQuotaController(
            featureGuard = featureGuard,
            freeTrialComponent = FreeTrialManager(requireContext()),
            addOnFeature = Feature.CREATE_PROJECT
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_board, container, false)
    }

    /**
     * Dismisses the processing dialog so it does not stay on screen while the fragment is paused;
     * requestDialogHelper is set in onViewCreated, which always runs before a pause.
     */
    override fun onPause() {
        super.onPause()
        requestDialogHelper.dismiss()
    }

    /**
     * Re-checks feature access each time the screen comes back, so a purchase made on another
     * screen shows up here.
     */
    override fun onResume() {
        super.onResume()
        freemiumMessageHelper.refreshAccess()
    }

    /**
     * Checks in priority order: an active selection is cleared first, then an open FAB menu is
     * collapsed, and only then is the board state looked at. Every branch that does local work
     * returns false; true is returned when there is no state yet or the preference branch does
     * nothing.
     */
    override fun onBackPressed(): Boolean {
        if (selectionHelper.isActive()) {
            selectionHelper.clear()
            return false
        }

        if (fabMenu.isExpanded()) {
            fabMenu.toggle()
            return false
        }

        val state = currentState ?: return true

        // When the all-page-default preference is on, the super implementation is never reached; a
        // list open outside show-all mode leads to a SetShowAll(false) dispatch and a false
        // return.
        if (userPreferences.isBoardConfigAllPageDefault()) {
            return if (!state.showAllMode && state.currentListId != null) {
                viewModel.dispatch(BoardAction.SetShowAll(false))
                false
            } else {
                true
            }
        }

        return super.onBackPressed()
    }

    /**
     * Build order matters here: the FAB is found before fabMenu.setup and before the bulk view
     * lists it among the views to hide, toolbarHelper exists before the bulk view takes it, the
     * adapter exists before SelectionController wraps it, and the view model is observed only
     * after every component that renderState touches has been assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewLinker.applyWindowInsets(view, false)
        requestDialogHelper = ProcessingDialog()
        userPreferences = SettingsPreferences.getInstance()
        composeSheetHost = ComposeSheetHost.attachTo(this, view as ViewGroup)
        quickExportController = QuickExportSheet(
            fragment = this,
            sheetHost = composeSheetHost,
            featureGuard = featureGuard,
            source = "project"
        )

        onboardingController = OnboardingTasks(UserJourneyTracker.getInstance())

        fab = view.findViewById(ViewIds.fab)
        fab.show()

        quickAddOverlay = QuickAddHelper(this, view)

        fabMenu = ViewExtensions.findView(view, ViewIds.fab_menu) as FabMenu
        // The menu is set up with three entries, task, note and bookmark; renderState later shows
        // or hides the bookmark entry using canShowBookmarkInFab.
        fabMenu.setup(fab, listOf(TimelineActionType.TASK, TimelineActionType.NOTE, TimelineActionType.BOOKMARK))
        fabMenu.setOnAction { onFabMenuAction(it) }

        fab.setOnClickListener { onFabClicked(it) }

        fab.setOnLongClickListener { onFabLongClicked(it) }

        val toolbar: ViewGroup = view.findViewById(ViewIds.toolbar)
        toolbarHelper = ScreenTracker(toolbar) { option, view ->
            onOverflowOptionSelected(option, view)
        }

        // Reset on each view creation so a recreated view does not start with a stale selection
        // flag left from the previous one.
        selectionActive = false
        val selectionFrame = ViewExtensions.findView(view, ViewIds.selection_container) as ViewGroup
        pridaVexUI = BulkOptionsView(
            context = requireContext(),
            root = view,
            bulkOptionsContainer = selectionFrame,
            viewsToHide = listOf(fab),
            toolbar = toolbarHelper,
            resetToolbar = {
                this.resetToolbar()
            },
            onBackNav = {
                this.clearSelection()
            },
            onSelectAll = {
                this.onSelectAllRequested()
            }
        ) {
            // Every action chosen in the selection bar goes to dispatchBulkAction, which resolves
            // the selected ids to drafts.
            dispatchBulkAction(it)
        }
        pridaVexUI.setActions(BulkOptionsConfig.getDefaultActions())

        // The move-target lambda reads currentState on each call rather than capturing it once, so
        // it always reflects the latest lists; it yields null when no state has arrived yet.
        bulkActionHelper = NoteBulkActions(
            fragment = this,
            nonCompletedBoards = {
                val state = currentState
                state?.activeLists?.filter { it.id != state.currentListId }
            },
            onActionNote = { this.onSelectionItemClicked(it) }
        )

        recyclerView = view.findViewById(ViewIds.recyclerview)
        appBarLayout = view.findViewById(ViewIds.appbar)
        val collapsingToolbar: View = view.findViewById(ViewIds.appbar_content)
        ViewLinker.linkToCollapsingViewPager(appBarLayout, collapsingToolbar)

        val progress: ViewGroup = view.findViewById(ViewIds.progress_container)
        // Tapping the progress bar opens the completed list for the selected project.
        progressContainer = ProgressContainer(progress) {
            this.openUnplannedList()
        }

        toolbarHelper.setMenu(ShareCardItem.defaultOptions())

        val tabletMode = DeviceUtils.isTablet(requireContext())
        // The first callback reorders draftOrder on every step of a drag, and the second posts a
        // save through scheduleRefresh, so only the final order is compared against draftList.
        val cb = ItemMoveCallback(tabletMode, { moved, item ->
            this.onItemMoved(moved, item)
        }) {
            this.scheduleRefresh()
        }
        val touchHelper = ItemTouchHelper(cb)

        startSwipeHelper = SwipeHelper(requireContext(), ItemTouchHelper.START, this::onItemDismissed)
        endSwipeHelper = SwipeHelper(requireContext(), ItemTouchHelper.END, this::onItemDismissed)

        startSwipeHelper.setAction("schedule", DrawableIds.ic_schedule, ResourceIds.swipe_schedule)
        endSwipeHelper.setAction("move", DrawableIds.ic_move, ResourceIds.swipe_move)

        // Every callback first checks selectionActive: in selection mode a tap or a status toggle
        // only toggles the item's selection, and drags and tag taps are ignored.
        val listener = object : BoardDragListener {
            override fun onDragStarted(holder: RecyclerView.ViewHolder) {
                if (!selectionActive) {
                    touchHelper.startDrag(holder)
                }
            }

            override fun onTagTapped(item: Tag2) {
                if (!selectionActive) {
                    routerPath()?.navigate(TagDetailRoute(item.name))
                }
            }

            override fun onStatusToggled(item: Note2, isLongPress: Boolean) {
                if (selectionActive) {
                    selectionHelper.toggle(item.id)
                } else {
                    // The next status is computed from the current one and whether the press was
                    // long; the 30 ms delayed onboarding check runs only for task items whose new
                    // status counts as done.
                    val status = StatusResolver.next(item.taskStatus, isLongPress)
                    viewModel.dispatch(BoardAction.UpdateDraftStatus(item, status, source = "check", isUndo = false))

                    if (item.type == ItemType.TASK && DraftFilters.isDone(status)) {
                        withDelay(30) {
                            onboardingController?.runOnboardingCheck(this@BoardScreenFragment)
                        }
                    }
                }
            }

            override fun onTaskTapped(item: Note2) {
                if (selectionActive) {
                    selectionHelper.toggle(item.id)
                } else {
                    routerPath()?.getRouter()?.let {
                        NoteFactory.openNote(requireContext(), item.id, it)
                    }
                }
            }

        }

        // The adapter exists before the touch helpers are attached and before SelectionController
        // wraps it.
        adapter = BoardAdapter(requireContext(), listener)
        // Three separate ItemTouchHelper instances are attached to one RecyclerView: one for
        // drag-reordering and one for each swipe direction.
        touchHelper.attachToRecyclerView(recyclerView)
        ItemTouchHelper(startSwipeHelper).attachToRecyclerView(recyclerView)
        ItemTouchHelper(endSwipeHelper).attachToRecyclerView(recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The one-pixel divider is added on phones only; on tablets the rows get no divider.
        if (!DeviceUtils.isTablet(requireContext())) {
            recyclerView.addDivider(1)
        }
        recyclerView.adapter = adapter

        selectionHelper = SelectionController(
                screenSource = "board_project",
                recyclerView = recyclerView,
                adapter = adapter
        )

        // The registration is handed to register so the subscription is tied to this fragment;
        // each selection change flows into setSelectionMode.
        register(selectionHelper.observe { active, selected ->
            this.setSelectionMode(active, selected)
        })

        val listNames: RecyclerView = view.findViewById(ViewIds.list_names)
        // The list-name strip routes list taps through onItemClick and the create and info
        // callbacks through guards, and all of them are ignored while a selection is active.
        // listInfoSheet is assigned below, which is fine because these lambdas only run later.
        namesListContainer = NamesListContainer(requireContext(), listNames, { action ->
            this.onItemClick(action)
        }, {
            if (!selectionHelper.isActive()) {
                openCreateList()
            }
        }, {
            if (!selectionHelper.isActive()) {
                listInfoSheet.show(it)
            }
        })

        val details: RecyclerView = view.findViewById(ViewIds.list_details)
        listDetailsContainer = ListDetailsContainer(requireContext(), details, routerPath()) {
            viewModel.dispatch(it)
        }

        // The CSV export, share card and stats buttons are shown only when their feature flags are
        // enabled at the time the sheet is built.
        listInfoSheet = ListInfoSheet(
            context = requireContext(),
            showCsvExportBtn = FeatureFlag.CSV_EXPORT_ENABLED.isEnabled(),
            showShareCardBtn = FeatureFlag.SHARE_CARDS.isEnabled(),
            showStatsBtn = FeatureFlag.STATS_PAGE.isEnabled(),
            onMenuAction = { list, action, sheet ->
                this.onBulkMenuAction(view, list, action, sheet)
            },
            onRename = { id, name, currentName, dialog ->
                this.onRenameConfirmed(id, name, currentName, dialog)
            },
            onSortModeSelected = { id, mode ->
                this.onSortModeSelected(id, mode)
            })

        boardSheets = ListDialogs(
            context = requireContext(),
            onCreate = { name, currentName, dialog ->
                this.onNewListNamed(name, currentName, dialog)
            },
            onAddOn = {
                this.onCreateProjectRequested(it)
            })

        val lazyContainer: LazyViewContainer = view.findViewById(ViewIds.empty_page)
        emptyPageComponent = EmptyPageComponent(lazyContainer) {
            this.onListMenuAction(it)
        }

        // BoardViewModelFactory is passed explicitly, and the view model is scoped to this
        // fragment.
        val provider = ViewModelProvider(this, BoardViewModelFactory())
        val vm = provider.get(BoardViewModel::class.java)

        // The view model is observed with viewLifecycleOwner, so state updates stop when the view
        // is destroyed even though the fragment itself lives on.
        vm.observe(viewLifecycleOwner) {
            this.onStateChanged(it)
        }
        viewModel = vm

        // Initialize is dispatched 60 ms later with the route's listId, or null when the route is
        // not a BoardRoute; until that runs the screen shows whatever uninitialized state arrives.
        withDelay(60) {
            val route = routerPath() as? BoardRoute
            viewModel.dispatch(BoardAction.Initialize(route?.listId))
        }

        BackPressUtils.bind(this, viewModel)

        register(viewModel.observeEvents(this::handleViewEvent))

        ThemeApplier.applyTo(this)

        requestDialogHelper.attach(this, viewModel)
    }

    /**
     * Taps on list names are dropped while a selection is active, so the open list cannot change
     * under a selection.
     */
    private fun onItemClick(action: Action) {
        if (!selectionHelper.isActive()) {
            viewModel.dispatch(action)
        }
    }

    /**
     * Can run before the view exists, hence the isInitialized checks; with an active selection it
     * returns false without dispatching, and otherwise it asks for a refresh whenever the view
     * model is ready and returns true.
     */
    fun interceptBackPress(): Boolean {
        if (::selectionHelper.isInitialized && selectionHelper.isActive()) {
            return false
        }

        if (::viewModel.isInitialized) {
            viewModel.dispatch(BoardAction.Refresh)
        }
        return true
    }

    override fun getScreenName(): String = "board"

    override fun getTitle(context: Context): String {
        return context.getString(R.string.board_title)
    }

    /**
     * Each create action passes the currently open list id, which may be null, so the new item
     * opens pre-assigned to that list; action types not listed are ignored.
     */
    private fun onFabMenuAction(action: FabMenuAction) {
        when(TimelineActions.find(action.id)) {
            TimelineActionType.NOTE -> {
                routerPath()?.navigate(NoteFactory.createNoteWithText(currentState?.currentListId))
            }

            TimelineActionType.TASK -> {
                routerPath()?.navigate(NoteFactory.createTaskWithText(currentState?.currentListId))
            }

            TimelineActionType.BOOKMARK -> {
                routerPath()?.navigate(ScheduledBookmarkListRoute(null, null, currentState?.currentListId))
            }

            else -> {}
        }
    }

    /**
     * Resolves the tap in priority order. In show-all mode it creates a list; on a locked list it
     * shows the purchase guard; if quick add is available and the menu is enabled it opens quick
     * add; if only the menu is enabled it toggles the menu; otherwise it creates a list. Because
     * updateFabState disables the menu when there are no active lists, a board with none falls
     * through to openCreateList.
     */
    private fun onFabClicked(view: View) {
        val state = currentState
        if (state != null && state.showAllMode) {
            openCreateList()
            return
        }

        if (state != null && state.isCurrentListLocked) {
            guardLockedProjectTasks()
            return
        }

        if (QuickAddAvailability.isEnabled() && fabMenu.isEnabled) {
            quickAddOverlay.show(currentState?.currentListId)
            return
        }

        if (fabMenu.isEnabled) {
            fabMenu.toggle()
            return
        }

        openCreateList()

    }

    /**
     * Jumps straight to a new task in the open list and returns true to consume the long click;
     * with no state or no open list it returns false.
     */
    private fun onFabLongClicked(view: View): Boolean {
        val state = currentState
        if (state != null) {
            val listId = state.currentListId
            if (listId != null) {
                routerPath()?.navigate(NoteFactory.createTaskWithText(listId))
                return true
            }
        }
        return false
    }

    /**
     * The strings must match the option ids that the toolbar option sets supply; an unknown option
     * is ignored.
     */
    private fun onOverflowOptionSelected(option: String, view: View) {
        when(option) {
            "search" -> {
                routerPath()?.navigate(SearchRoute.create(getScreenName()))
            }
            "settings" -> {
                requireContext().showCheckboxPreferenceDialog()
            }
            "more" -> onMoreMenuClicked()
        }
    }

    /**
     * Works from the state's draftItems rather than the adapter, so selected ids that are no
     * longer in the state are dropped; if nothing matches, no action runs.
     */
    private fun dispatchBulkAction(action: BulkAction) {
        val state = currentState ?: return
        val selected = selectionHelper.selectedIds()

        val notes = state.draftItems
            .filter { selected.contains(it.id) }

        if (notes.isNotEmpty()) {
            bulkActionHelper.perform(action, notes)
        }
    }

    /**
     * Formats the string resource with the given name and shows it as a snackbar, skipping
     * silently once the view is gone.
     */
    private fun showMessage(stringId: Int, message: String) {
        val view = view
        if (view != null) {
            showSnackbar(view, requireContext().getString(stringId, message))
        }
    }

    /**
     * Both BoardEvent and BoardState types arrive here as one-off events; any other Event type is
     * ignored.
     */
    private fun handleViewEvent(it: Event) {
        when (it) {
            is BoardEvent.ListDeleted -> {
                showMessage(ResourceIds.list_deleted, it.list.name)
            }
            is BoardEvent.ListCreated -> {
                showMessage(ResourceIds.list_created, it.list.name)
            }
            is BoardEvent.ListUpdated -> {
                showMessage(ResourceIds.list_updated, it.list.name)
            }
            is BoardState.DraftMoved -> {
                it.list?.let { list ->
                    showMessage(ResourceIds.draft_moved_to, list.name)
                }
            }
            is BoardState.DraftDeleted -> {
                val view = view
                if (view != null) {
                    showSnackbar(view, ResourceIds.draft_deleted)
                }
            }
            is BoardState.Cleared -> {
                requireContext().showCheckboxPreferenceDialog()
            }
            is BoardState.Reset -> {
                openCreateList()
            }
        }
    }

    /**
     * Rendering is skipped until the state reports initialized. currentState is assigned after
     * renderState on purpose, so renderState still sees the previous state when it compares list
     * ids in updateRecyclerView.
     */
    private fun onStateChanged(state: BoardState2?) {
        if (state != null && state.initialized) {
            renderState(state)
        }
        currentState = state
    }

    /**
     * Compares id sequences only. For example, rendered ids [a, b, c] dragged to [b, c, a] differ,
     * so UpdateDraftOrder is sent; dragging back to [a, b, c] before the save runs sends nothing.
     */
    private fun saveDraftsOrder() {
        val old = draftOrder?.map { it.id }
        val new = draftList?.map { it.id }

        if (old == new) {
            d { "There's no change in drafts order" }
        } else {
            val drafts = draftOrder ?: return
            viewModel.dispatch(BoardAction.UpdateDraftOrder(drafts))
        }
    }

    /**
     * Sorts the visible drafts by the selected project's sort mode, falling back to CREATED_DESC
     * when no project is selected, and then drops drafts whose status is not a visible draft
     * status. Filtering after sorting keeps the order, and both draftList and draftOrder start
     * from the same result.
     */
    private fun renderState(state: BoardState2) {
        emptyPageComponent.bind(state)
        fabMenu.setActionVisible(TimelineActionType.BOOKMARK, state.canShowBookmarkInFab)
        updateToolbar(state)
        updateFabState(state)

        val currentProject = state.findSelectedList()
        val drafts = state.visibleDrafts
        val mode = currentProject?.sortMode ?: SortMode.CREATED_DESC
        val sortedDrafts = drafts.sortTasks(mode, requireContext().getLocale())

        val visibleDrafts = sortedDrafts.filter { DraftFilters.isVisibleDraft(it.taskStatus) }
        draftList = visibleDrafts
        draftOrder = visibleDrafts.toMutableList()

        adapter.submit(visibleDrafts)
        // currentState still holds the previous state at this point, which is what lets
        // updateRecyclerView detect a change of list.
        updateRecyclerView(currentState, state)

        namesListContainer.bind(state)
        listDetailsContainer.bind(state, freemiumMessageHelper)

        updateProgress(state)
    }

    /**
     * Three mutually exclusive looks. Show-all mode shows the add-list icon at full opacity. A
     * locked list shows the lock icon at 0.6 opacity. Otherwise the add icon shows at full
     * opacity, with the menu enabled only when active lists exist. An expanded menu is collapsed
     * before it is disabled so it is not left open.
     */
    private fun updateFabState(state: BoardState2) {
        if (state.showAllMode) {
            if (fabMenu.isExpanded()) {
                fabMenu.collapse()
            }

            fabMenu.isEnabled = false
            fab.setImageResource(DrawableIds.ic_add_list)
            fab.setAlpha(1f)
            return
        }

        if (state.isCurrentListLocked) {
            if (fabMenu.isExpanded()) {
                fabMenu.collapse()
            }

            fabMenu.isEnabled = false
            fab.setImageResource(DrawableIds.ic_lock)
            fab.setAlpha(0.6F)
        } else {
            fabMenu.isEnabled = state.activeLists.isNotEmpty()
            fab.setImageResource(DrawableIds.ic_add)
            fab.setAlpha(1f)
        }
    }

    /**
     * Progress is shown only when a list is selected and the board is not in show-all mode.
     */
    private fun updateProgress(state: BoardState2) {
        val current = state.findSelectedList()
        if (current == null || state.showAllMode) {
            progressContainer.hide()
        } else {
            progressContainer.showProgress(state.currentProgress)
        }
    }

    /**
     * Mirrors the controller's state into selectionActive for the drag and tap callbacks, and
     * turns off both swipe directions and list switching while a selection is active.
     */
    private fun setSelectionMode(active: Boolean, selected: List<*>) {
        selectionActive = active

        pridaVexUI.updateSelection(selected.size, active)

        startSwipeHelper.setSwipeEnabled(!active)
        endSwipeHelper.setSwipeEnabled(!active)

        namesListContainer.setSelectable(!active)
        progressContainer.setVisible(!active, false)
    }

    /**
     * The title is a pair of texts. In show-all mode it is (all projects, board title); with a
     * named list it is (empty, list name); otherwise it is (empty, board title). The third
     * argument is the toolbar option set: all-project options, project options when a list is
     * selected, or null.
     */
    private fun updateToolbar(state: BoardState2) {
        val current = state.findSelectedList()
        val listName = current?.name?.let { TextUtils2.normalize(it) }

        val defaultTitle = TextUtils2.fromResource(R.string.board_title)

        val title = if (state.showAllMode) {
            Pair(
                TextUtils2.fromResource(ResourceIds.all_projects),
                defaultTitle
            )
        } else if (listName != null){
            Pair(
                TextUtils2.fromText(""),
                TextUtils2.fromText(listName)
            )
        } else {
            Pair(
                TextUtils2.fromText(""),
                defaultTitle
            )
        }

        val taskCount = if (state.showAllMode) {
            ShareCardItem.allProjectsOptions()
        } else {
            if (state.findSelectedList() != null) {
                ShareCardItem.projectOptions()
            } else {
                null
            }
        }

        toolbarHelper.setTitle(title.first, title.second, taskCount)
        toolbarHelper.setTitleIcon(if (state.isCurrentListLocked) DrawableIds.ic_lock else null)

        // The color dot is shown only for a selected list outside show-all mode; the tint is
        // applied directly to the title_icon view after the indicator drawable is set.
        val colorInt = if (!state.showAllMode) {
            state.findSelectedList()?.let { ColorUtils.colorInt(it) }
        } else null

        if (colorInt != null) {
            toolbarHelper.setIndicator(DrawableIds.ic_color_dot)
            view?.findViewById<android.widget.ImageView>(ViewIds.title_icon)?.setColorFilter(colorInt)
        } else {
            toolbarHelper.setIndicator(null)
        }
    }

    /**
     * Ignored during a selection. It opens the info sheet for the selected list; with no list
     * selected it offers list creation only when the lists collection is present and empty, so a
     * null collection does nothing.
     */
    private fun onMoreMenuClicked() {
        if (selectionActive) {
            return
        }

        val state = currentState
        val project = if (state != null) state.findSelectedList() else null

        if (project != null) {
            listInfoSheet.show(project)
        } else if (state != null && state.lists?.size == 0) {
            openCreateList()
        }
    }

    /**
     * Needs both a state and a selected list; it navigates with that list's id and name.
     */
    private fun openUnplannedList() {
        if (selectionHelper.isActive()) {
            return
        }
        val state = currentState ?: return

        val currentProject = state.findSelectedList() ?: return
        routerPath()?.navigate(BoardListCompletedRoute(currentProject.id, currentProject.name))
    }

    /**
     * onGranted does nothing; only the result callback acts, passing the purchased flag into the
     * purchase route.
     */
    private fun guardLockedProjects() {
        featureGuard.withFeatureAccess(
            anchor = view,
            feature = Feature.LOCKED_PROJECTS,
            showFreeTrailDialog = false,
            onGranted = {},
            onResult = { this.handleLockedProjectsResult(it) }
        )
    }

    private fun handleLockedProjectsResult(isPurchased: Boolean) {
        routerPath()?.navigate(PurchaseRoutes.purchaseRoute(Feature.LOCKED_PROJECTS, isPurchased))
    }

    private fun guardLockedProjectTasks() {
        featureGuard.withFeatureAccess(
            anchor = view,
            feature = Feature.LOCKED_PROJECTS_TASK,
            showFreeTrailDialog = false,
            onGranted = {},
            onResult = {
                routerPath()?.navigate(PurchaseRoutes.purchaseRoute(Feature.LOCKED_PROJECTS_TASK, it))
            }
        )
    }

    /**
     * The existing lists (an empty list when there is no state) are checked against the project
     * limit. When the callback reports true, the create-list sheet opens; otherwise the flow moves
     * to the create-project purchase guard.
     */
    private fun openCreateList() {
        FeatureGuardHelper.checkProjectLimit(featureGuard, currentState?.lists?.values ?: emptyList()) { purchased ->
            if (purchased) {
                boardSheets.showCreateList(false)
            } else {
                showCreateProjectSheet(null)
            }
        }
    }

    /**
     * Posting instead of calling directly defers saveDraftsOrder until after the touch callback
     * that triggered it has returned.
     */
    private fun scheduleRefresh() {
        handler.post(refreshRunnable)
    }

    private val refreshRunnable = Runnable {
        saveDraftsOrder()
    }

    /**
     * The picker always opens; the negated limit result is passed as the final flag so the sheet
     * can reflect whether the limit applies.
     */
    private fun openSelectList(state: BoardState2) {
        FeatureGuardHelper.checkProjectLimit(featureGuard, state.lists.values) { purchased ->
            boardSheets.showSelectList(state.activeLists, state.currentListId, { list, sheet ->
                onListSheetSelected(sheet, list)
            }, !purchased)
        }
    }

    /**
     * In show-all mode the draft list is hidden and nothing else is touched. Otherwise the
     * animations, the app bar expansion and the progress reset run only when the open list id
     * changes, not on every state update; an open list's first task only fades the list in.
     */
    private fun updateRecyclerView(prev: BoardState2?, current: BoardState2) {
        // prev is the state rendered before this one, because onStateChanged updates currentState
        // only after rendering.
        val prevId = prev?.currentListId
        val currentId = current.currentListId

        if (current.showAllMode) {
            ViewExtensions.setVisible(recyclerView, false)
            return
        }

        if (prevId != currentId) {
            if (currentId == null || current.visibleDrafts.isEmpty()) {
                ViewAnimations.animateOut(recyclerView) {}
            } else {
                ViewAnimations.animateIn(recyclerView) {}
            }

            // Runs only when the open list changes; the second flag is true only when a list is
            // open and its progress has at least one item.
            progressContainer.setVisible(
                true,
                currentId != null && current.currentProgress.total > 0
            )
            appBarLayout.setExpanded(true, true)
            progressContainer.reset()
        }

        // The open list, faded out while it had no task, fades in with its first one (a quick
        // add's, say).
        if (prevId == currentId && prev?.visibleDrafts?.isEmpty() == true && current.visibleDrafts.isNotEmpty()) {
            ViewAnimations.animateIn(recyclerView) {}
        }
    }

    /**
     * Offers every active list except the open one, marks locked projects with the state's
     * lockedProjectIds, and returns early if the note id is no longer in the state.
     */
    private fun showMovePicker(state: BoardState2, noteId: String, source: String) {
        val draft = state.findDraftById(noteId) ?: return
        val context = requireContext()
        val lists = state.activeLists.filter { it.id != state.currentListId }

        context.showProjectPicker(
            lists,
            true,
            true,
            state.currentListId,
            null,
            { list ->
                list?.let { onMoveTargetPicked(draft, source, it) }
            },
            state.lockedProjectIds
        ) {
            // The trailing callback leads to the locked-projects purchase guard.
            onMovePickerDismissed()
        }
    }

    private fun onMoveTargetPicked(draft: Note2, source: String, list: Project) {
        viewModel.dispatch(
            BoardAction.MoveDraft(
                draft = draft,
                list = list,
                source = source
            )
        )
    }

    private fun onMovePickerDismissed() {
        guardLockedProjects()
    }

    /**
     * A null pick leaves the sheet open and dispatches nothing; a real pick closes the sheet and
     * selects the list, tagged with the "bottomsheet" source.
     */
    private fun onListSheetSelected(sheet: AppCompatDialog, list: Project?) {
        if (list == null) {
            return
        }

        sheet.dismiss()
        viewModel.dispatch(BoardAction.SelectList(list, "bottomsheet"))
    }

    /**
     * Each branch that needs a selected list returns early without one; CREATE_TASK instead passes
     * the possibly null current list id.
     */
    private fun onListMenuAction(action: EmptyPageComponent.Action) {
        when (action) {
            EmptyPageComponent.Action.CREATE_LIST -> {
                openCreateList()
            }

            EmptyPageComponent.Action.SELECT_LIST -> {
                val state = currentState ?: return
                openSelectList(state)
            }

            EmptyPageComponent.Action.ARCHIVE_LIST -> {
                val state = currentState ?: return
                val project = state.findSelectedList() ?: return
                viewModel.dispatch(BoardAction.ArchiveList(project))
            }

            EmptyPageComponent.Action.CREATE_TASK -> {
                routerPath()?.navigate(NoteFactory.createTaskWithText(currentState?.currentListId))
            }

            EmptyPageComponent.Action.OPEN_STATS -> {
                val state = currentState ?: return
                val project = state.findSelectedList() ?: return
                routerPath()?.navigate(ProjectStatsArgs(projectId = project.id, source = "project_completed"))
            }
        }
    }

    private fun onCreateProjectRequested(sheet: BottomSheetDialog) {
        showCreateProjectSheet(sheet)
    }

    /**
     * An empty first argument dispatches nothing and keeps the sheet open; otherwise the sheet
     * closes before CreateList is sent with the optional color.
     */
    private fun onNewListNamed(id: String, color: String?, sheet: BottomSheetDialog) {
        if (id.isNotEmpty()) {
            sheet.dismiss()
            viewModel.dispatch(BoardAction.CreateList(id, color))
        }
    }

    private fun onSortModeSelected(id: String, mode: SortMode) {
        viewModel.dispatch(BoardAction.UpdateSortMode(id, mode))
    }

    /**
     * Dispatches before dismissing; the sheet closes whatever the update's outcome turns out to
     * be.
     */
    private fun onRenameConfirmed(id: String, newId: String, color: String?, sheet: AppCompatDialog) {
        viewModel.dispatch(BoardAction.UpdateList(id, newId, color))
        sheet.dismiss()
    }

    private fun onArchiveRequested(list: Project) {
        viewModel.dispatch(
            BoardAction.ArchiveList(
                list = list
            )
        )
    }

    /**
     * deleteTasks comes from the confirm dialog and decides whether the list's items are deleted
     * along with it.
     */
    private fun onProjectDeleteConfirmed(sheet: AppCompatDialog, list: Project, deleteTasks: Boolean) {
        sheet.dismiss()
        viewModel.dispatch(
            BoardAction.DeleteList(
                id = list.id,
                deleteItems = deleteTasks
            )
        )
    }

    /**
     * Most branches dismiss the source sheet before acting. DELETE keeps it open until the delete
     * is confirmed, and DUPLICATE hands it to showDuplicateSheet, which dismisses it later. The
     * top-sheet check is passed on so follow-up dialogs can match the sheet type.
     */
    private fun onBulkMenuAction(view: View, list: Project, action: ProjectMenuAction, sheet: AppCompatDialog) {
        when (action) {
            ProjectMenuAction.DELETE -> {
                requireContext().showConfirmDialog(
                    sheet is TopSheetDialog
                ) { deleteTasks ->
                    onProjectDeleteConfirmed(sheet, list, deleteTasks)
                }
            }

            ProjectMenuAction.ARCHIVE -> {
                sheet.dismiss()
                requireContext().showArchiveSheet(
                    list,
                    sheet is TopSheetDialog
                ) { archiveList ->
                    onArchiveRequested(archiveList)
                }
            }

            ProjectMenuAction.UNARCHIVE -> {
                sheet.dismiss()
                viewModel.dispatch(
                    BoardAction.UnarchiveList(
                        list = list
                    )
                )
            }

            ProjectMenuAction.SELECT_MULTIPLE -> {
                // Selection starts before the sheet is dismissed; the selection bar then takes
                // over the toolbar.
                selectionHelper.start()
                sheet.dismiss()
            }

            ProjectMenuAction.DUPLICATE -> {
                showDuplicateSheet(sheet, list)
            }

            ProjectMenuAction.SHARE_CARD -> {
                sheet.dismiss()
                showShareCard(list.id)
            }

            ProjectMenuAction.STATS -> {
                sheet.dismiss()
                routerPath()?.navigate(ProjectStatsArgs(projectId = list.id, source = "project_menu"))
            }

            ProjectMenuAction.EXPORT_CSV -> {
                sheet.dismiss()
                quickExportController.show(view, ExportSource.Project(list.id, list.name))
            }
        }.exhaustive
    }

    /**
     * The suggested date is the earliest date among all draftItems that have a timestamp, or null
     * when none do; for example, with drafts on two different days the earlier day is offered.
     * Past the project limit it falls back to the purchase flow instead.
     */
    private fun showDuplicateSheet(prevSheet: AppCompatDialog?, list: Project) {
        val state = currentState
        if (state == null) {
            prevSheet?.dismiss()
            return
        }

        FeatureGuardHelper.checkProjectLimit(featureGuard, state.lists.values) {
            if (it) {
                val dates = state.draftItems.mapNotNull { draft -> draft.timestamp?.dateValue }
                val curr = dates.minOrNull()

                ProjectSheetActions.showDuplicateDate(
                    fragment = this,
                    isTopSheetDialog = prevSheet is TopSheetDialog,
                    list = list,
                    currentDate = curr
                ) { options ->
                    prevSheet?.dismiss()
                    viewModel.dispatch(BoardAction.DuplicateList(
                        list = list,
                        options = options
                    ))
                }
            } else {
                showCreateProjectSheet(prevSheet)
            }
        }
    }

    /**
     * onGranted does nothing; on a result the calling sheet is closed before navigating to the
     * purchase route.
     */
    private fun showCreateProjectSheet(prevSheet: AppCompatDialog?) {
        featureGuard.withFeatureAccess(
            anchor = view,
            feature = Feature.CREATE_PROJECT,
            onGranted = {},
            onResult = {
                prevSheet?.dismiss()
                routerPath()?.navigate(PurchaseRoutes.purchaseRoute(Feature.CREATE_PROJECT, it))
            }
        )
    }

    /**
     * The sheet's dismiss callback is supplied by the host as the lambda parameter.
     */
    private fun showShareCard(projectId: String) {
        composeSheetHost.show {
            ShareCardSheet(projectId, onDismiss = it)
        }
    }

    /**
     * Moves one element by a chain of adjacent swaps, which equals removing it and reinserting it.
     * For example, [a, b, c, d] moved from 1 to 3 swaps (1,2) then (2,3), giving [a, c, d, b];
     * moved from 3 to 1 it swaps (3,2) then (2,1), giving [a, d, b, c]. It returns false without
     * touching the adapter when nothing has been rendered yet.
     */
    private fun onItemMoved(fromPosition: Int, toPosition: Int): Boolean {
        val drafts = draftOrder ?: return false
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(drafts, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(drafts, i, i - 1)
            }
        }
        adapter.moveItem(drafts, fromPosition, toPosition)
        return true
    }

    /**
     * The row is redrawn first so the swiped-away item returns to its place; the item argument is
     * the note id, which the move and schedule pickers resolve against the current state.
     */
    private fun onItemDismissed(position: Int, action: String, item: String) {
        adapter.notifyItemChanged(position)

        val state = currentState ?: return

        when (action) {
            "move" -> {
                showMovePicker(state, item, "swipe")
            }

            "schedule" -> {
                scheduleNote(state, item, "swipe")
            }
        }
    }

    private fun clearSelection() {
        selectionHelper.clear()
    }

    /**
     * Clears the selection only after the action has been dispatched, so the action is sent before
     * the selection is gone.
     */
    private fun onSelectionItemClicked(action: Action) {
        viewModel.dispatch(action)
        clearSelection()
    }

    private fun onSelectAllRequested() {
        selectionHelper.selectAll()
    }

    /**
     * Restores the title from the current state, when there is one, and then clears any custom
     * title and restores the default menu that the selection bar replaced.
     */
    private fun resetToolbar() {
        val state = currentState
        if (state != null) {
            updateToolbar(state)
        }
        toolbarHelper.setCustomTitle(null)
        toolbarHelper.setMenu(ShareCardItem.defaultOptions())
    }

    /**
     * The date sheet opens pre-filled with the draft's current date and time, either of which may
     * be null; a note id that is not in the state does nothing.
     */
    private fun scheduleNote(state: BoardState2, noteId: String, source: String) {
        val draft = state.findDraftById(noteId) ?: return
        val currentDate = draft.timestamp?.dateValue
        val currentTime = draft.timestamp?.time
        DateSelectionView.showSheet(
            fragment = this,
            current = currentDate,
            time = currentTime
        ) { pickedDate, pickedTime ->
            onDraftScheduled(draft, source, pickedDate, pickedTime)
        }
    }

    private fun onDraftScheduled(draft: Note2, source: String, pickedDate: LocalDate?, pickedTime: LocalTime?) {
        viewModel.dispatch(
            BoardAction.UpdateTime(draft, pickedDate, pickedTime, source)
        )
    }

}
