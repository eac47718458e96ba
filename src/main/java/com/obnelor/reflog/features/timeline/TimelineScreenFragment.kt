/*
 * Hosts the timeline screen and switches it between a scrolling list and a day pager, driven by
 * two view models. TimelineViewModel holds the screen state (day mode, time-block view, selected
 * date), and TimelineViewModel2 holds the list state; each observed state goes through
 * renderState, which decides which layout the LazyContainer shows. Actions from the calendar, the
 * pager and the list each go to a different set of the two view models. Events from both view
 * models go to processEvents. The pridaVexActive flag is set through applyPridaVex and is read by
 * back handling, canLeave, the more menu and pager swiping.
 */
package com.obnelor.reflog.features.timeline

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.processRoutingEvents
import com.obnelor.reflog.base.processSharedEvents
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.compose.components.ComposeSheetHost
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.banners.BannerCategory
import com.obnelor.reflog.features.banners.BannerView
import com.obnelor.reflog.features.calendar.sync.CalendarSyncRoute
import com.obnelor.reflog.features.calendar.ui.CollapsingCalendar
import com.obnelor.reflog.features.note.shared.SelectionCallback
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.PurchaseRouteFactory
import com.obnelor.reflog.features.purchases.widgets.PaywallNudgeHelper
import com.obnelor.reflog.core.launch.LaunchArbiter
import surfaces.FaqSection as LaunchSurface
import com.obnelor.reflog.features.search.SearchRouteFactory
import com.obnelor.reflog.features.sharecards.entry.ShareCardSheet
import com.obnelor.reflog.features.timeline.adapter.TimelineAdapter
import com.obnelor.reflog.features.timeline.components.CalendarController
import com.obnelor.reflog.features.timeline.components.ChecklistEventsHandler
import com.obnelor.reflog.features.timeline.components.QuickAddLauncher
import com.obnelor.reflog.features.timeline.components.TimelineFabController
import com.obnelor.reflog.features.timeline.components.TimelinePagerController
import com.obnelor.reflog.features.timeline.components.TimelineViewBinder
import com.obnelor.reflog.features.timeline.utils.PagedTimelineLoader
import com.obnelor.reflog.features.timeline.utils.SelectionAwareEntryHandler
import com.obnelor.reflog.features.timeline.utils.TimelineBuilder
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.viewmodels.TimelineScreenState
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewModelFactory as TimelineScreenViewModelFactory
import com.obnelor.reflog.features.timeline.viewmodels.TimelineDataSyncViewModel as TimelineSharedViewModel
import com.obnelor.reflog.features.timeline.viewmodels.DefaultViewModelFactory as TimelineSharedViewModelFactory
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewEvent
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewModel
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewModel2
import com.obnelor.reflog.features.timeline.viewmodels.WeekTimelineViewModelFactory
import com.obnelor.reflog.features.timeline.widget.ReorderItemsSheet
import com.obnelor.reflog.features.timeline.widget.TimelineSheet
import com.obnelor.reflog.features.user.onboarding.OnboardingTasks
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.FabMenu
import com.obnelor.reflog.widgets.LazyContainer
import actions.Action
import calendar.DateSelection
import calendar.DateSource
import due.DueTimestamp
import app.events.TransientEvent
import experiments.FeatureFlag
import experiments.isEnabled
import guard.FeatureGuard
import app.toolbar.AppToolbar as ScreenTracker
import app.toolbar.AppBarOption as ShareCardItem
import views.ViewExtensionsHelper
import ui.ViewLinker
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.LocalTime

class TimelineScreenFragment : BaseRouteFragment() {
    
    /**
     * Only applyPridaVex sets this flag. It blocks the more menu, pager swiping and leaving the
     * screen.
     */
    private var pridaVexActive = false
    
    /**
     * Holds the screen state that was last rendered. The show methods compare the incoming state
     * against this field, so it must be assigned only after renderState has run.
     */
    private var screenState = TimelineScreenState()
    
    /**
     * Holds the list state that was last rendered. It is compared the same way as screenState.
     */
    private var timelineState = TimelineState()
    
    private lateinit var featureGuard: FeatureGuard
    
    private lateinit var viewModel: TimelineViewModel
    
    private lateinit var timelineViewModel: TimelineViewModel2
    
    private lateinit var timelineDateCalendar: CalendarController
    
    private lateinit var timelineViewComponent: TimelineViewBinder
    
    private lateinit var tlPridaVexComponent: TimelineComponents
    
    private lateinit var viewPagerComponent: TimelinePagerController
    
    private lateinit var timeBlockTooltipHelper: TimeblockTooltipController
    
    private lateinit var appbar: AppBarLayout
    
    private lateinit var calendar: CollapsingCalendar
    
    private lateinit var fabHandler: TimelineFabController
    
    private lateinit var quickAddOverlay: QuickAddLauncher
    
    private lateinit var contentContainer: LazyContainer
    
    private lateinit var composeSheetHost: ComposeSheetHost
    
    private lateinit var fab: FloatingActionButton
    
    private lateinit var toolbarHelper: ScreenTracker
    
    private lateinit var bannerComponent: BannerView
    
    /**
     * Assigned inside the STARTED block in onViewCreated, and replaced with a new flow each time
     * the view reaches STARTED again.
     */
    private lateinit var dateDebounce: MutableSharedFlow<LocalDate>
    
    override fun getScreenName(): String = "timeline"
    
    private fun handleScreenState(state: TimelineScreenState?) {
        // A null state is dropped. A state whose initialized flag is false is also ignored, so the
        // first render waits for the view model's initial load.
        val screenState = state ?: return
        
        if (screenState.initialized) {
            applyScreenState(screenState)
        }
    }
    
    private fun initiatePridaVex() {
        // In day mode, the current page handles the action, unless the time-block view is showing,
        // in which case nothing happens. In list mode, the bulk component handles it for all
        // items.
        if (screenState.dayMode) {
            if (!screenState.timeBlockViewActive) {
                viewPagerComponent.getCurrentTimelineFragment()?.onPrimaryAction()
            }
        } else {
            tlPridaVexComponent.getPridaVexAll()
        }
    }
    
    private fun isTimeBlockMode(): Boolean = screenState.timeBlockViewActive
    
    private fun buildToolbarOptions(state: TimelineScreenState): List<ShareCardItem> {
        // Always returns three options in this order: search, a view toggle, and more. For
        // example, if timeBlockViewActive is true, the middle option is timelineViewOption.
        val options = mutableListOf(
            ShareCardItem.searchOption
        )
        
        // Toggle between the timeline and the time-block view
        options.add(
            if (state.timeBlockViewActive) {
                ShareCardItem.timelineViewOption
            } else {
                ShareCardItem.timeblockViewOption
            }
        )
        
        options.add(ShareCardItem.moreOption)
        
        return options
    }
    
    private fun openMoreMenu() {
        // Does nothing while pridaVexActive is set.
        if (pridaVexActive) return
        
        // The date is captured when the menu opens, so the share sheet uses that date even if the
        // selection changes later.
        val selectedDate: LocalDate = screenState.selectedDate
        // In time-block mode, the backlog and recurring-task toggles are turned off. The
        // share-cards entry is passed as null when the SHARE_CARDS flag is off.
        TimelineSheet.showTimelineSheet(
            fragment = this,
            settings = SettingsPreferences.getInstance(),
            canToggleBacklog = !isTimeBlockMode(),
            canToggleRecurringTasks = !isTimeBlockMode(),
            onPridaVex = { initiatePridaVex() },
            onShareCards = if (FeatureFlag.SHARE_CARDS.isEnabled()) {
                {
                    showShareSheet(selectedDate)
                }
            } else null,
            onAction = { action -> dispatchViewModelAction(action) }
        )
    }
    
    private fun dispatchViewModelAction(action: Action) {
        viewModel.dispatch(action)
    }
    
    private fun processEvents(event: TransientEvent) {
        // The calendar controller and the view binder see every event, from either view model,
        // before the screen-specific cases below are checked.
        timelineDateCalendar.onViewEvent(event)
        timelineViewComponent.onTransientEvent(event)
        
        when (event) {
            is TimelineViewModel.TimelineEffect.ConfigSaved -> resetTimeline()
            is TimelineViewEvent.OnScrollDateChange -> {
                // A date the list scrolled to is passed on to the screen view model only, so that
                // its selected date follows the scroll.
                viewModel.dispatch(TimelineViewModel.TimelineAction.OnScrollDateChanged(event.date))
            }
        }
    }
    
    private fun applyTimelineState(state: TimelineState) {
        // Renders before assigning, so showTimelineContent can still compare the old timelineState
        // against the new one.
        renderState(screenState, state)
        timelineState = state
    }
    
    private fun applyScreenState(state: TimelineScreenState) {
        // Logs the "timeblock" screen only when the view switches from off to on, not on every
        // state that has it on.
        if (state.timeBlockViewActive && !screenState.timeBlockViewActive) {
            ReflogApp.getInstance().getInitializers().trackScreen("timeblock")
        }
        
        // renderState runs while screenState still holds the previous value, so showScreenContent
        // can tell whether anything changed. If the new state uses the list layout,
        // showTimelineContent receives the stored timelineState, so its change check is false and
        // only the layout is set.
        renderState(state, timelineState)
        screenState = state
        toolbarHelper.setOptions(*buildToolbarOptions(state).toTypedArray())
        // The lambda reads screenState when it is called, and by then it holds the new state.
        timeBlockTooltipHelper.maybeShowTooltip(state) { screenState }
    }
    
    private fun resetTimeline() {
        // Visible pager pages are refreshed first, and then the list model is rebuilt from
        // scratch.
        viewPagerComponent.getVisibleFragments().forEach { it.refresh() }
        timelineViewModel.dispatch(TimelineAction.ClearAll)
        // ClearAll leaves the list model uninitialized; it loads again with the saved config.
        timelineViewModel.dispatch(TimelineAction.Initialize(false, screenState.selectedDate))
    }
    
    private fun showTimelineContent(state: TimelineState) {
        // Asks for the list layout, and onTimelineContentInflated runs with the inflated view.
        contentContainer.setLayout(R.layout.timeline_list_content) {
            onTimelineContentInflated(it)
        }
        
        // The pager is cleared and hidden, and the list is re-rendered, only when the list state
        // actually differs from the last one rendered.
        if (timelineState != state) {
            viewPagerComponent.clear()
            viewPagerComponent.setVisible(false)
            timelineViewComponent.setRefreshing(true)
            timelineViewComponent.render(state)
            
            if (state.initialized) {
                // The list path scrolls the calendar without animation (false), unlike the pager
                // path below.
                timelineDateCalendar.scrollToDate(state.selectedDate, false)
            }
        }
    }
    
    private fun showScreenContent(state: TimelineScreenState) {
        contentContainer.setLayout(R.layout.timeline_pager_content) {
            onPagerContentInflated(state, it)
        }
        
        // When the screen state changed, the list bindings are released before the pager renders.
        // The pager adapter is enabled only while the time-block view is active.
        if (screenState != state) {
            hideTimelineViews()
            viewPagerComponent.render(state)
            viewPagerComponent.setAdapterEnabled(state.timeBlockViewActive)
            
            if (state.initialized) {
                timelineDateCalendar.scrollToDate(state.selectedDate, true)
            }
            
            timelineViewComponent.setRefreshing(false)
            timelineViewComponent.scrollToTop()
        }
    }
    
    private fun renderState(screen: TimelineScreenState, timeline: TimelineState) {
        // The pager layout is used in day mode or in the time-block view. For example,
        // dayMode=false with timeBlockViewActive=true still uses the pager. Only when both are
        // false does the list layout render.
        if (screen.dayMode || screen.timeBlockViewActive) {
            showScreenContent(screen)
        } else {
            showTimelineContent(timeline)
        }
    }
    
    private fun onPagerContentInflated(state: TimelineScreenState, view: View) {
        setupViewPager(view, state.timeBlockViewActive)
        // The list view model is told to Reset once the pager layout is in place.
        timelineViewModel.dispatch(TimelineAction.Reset)
    }
    
    private fun onTimelineContentInflated(view: View) {
        ViewExtensionsHelper.setVisibility(view, View.VISIBLE)
        // The list model is initialized for the currently selected date before the recycler and
        // its handlers are bound.
        timelineViewModel.dispatch(TimelineAction.Initialize(false, screenState.selectedDate))
        setupTimelineRecycler(view)
    }
    
    private fun applyPridaVex(value: Boolean) {
        // While the flag is set, pager swiping is turned off, and it is turned back on when the
        // flag clears.
        pridaVexActive = value
        viewPagerComponent.setSwipeEnabled(!value)
    }
    
    private fun showShareSheet(date: LocalDate) {
        // The sheet gets its own dismiss callback. Importing a calendar dismisses the sheet and
        // then pushes the calendar-sync route with the "week_share" entry point.
        composeSheetHost.show { dismiss ->
            ShareCardSheet(
                date = date,
                onDismiss = dismiss,
                onImportCalendar = { 
                    dismiss()
                    getRouterPath()?.pushPathToRouter(
                        CalendarSyncRoute(entryPoint = "week_share")
                    )
                }
            )
        }
    }
    
    private fun setupTimelineRecycler(view: View) {
        // One callback is shared by the entry handler and the view binder. Both read the same
        // pridaVexActive flag and route selections into the same bulk-selection component.
        val callback = object : SelectionCallback {
            override fun setText(id: String) {
                tlPridaVexComponent.findItemById(id)
            }
            
            override fun isFocused(): Boolean = pridaVexActive
        }
        
        // List actions from the entry handler go only to the list view model.
        val entryHandler = SelectionAwareEntryHandler(
            fragment = this,
            onboardingHelper = OnboardingTasks.getInstance(),
            selectionCallback = callback,
            dispatch = { action -> dispatchTimelineAction(action) }
        )
        
        // The entry handler is given the quick-add opener here, so a date it reports opens quick
        // add for that date.
        entryHandler.setDispatch { showQuickAddForDate(it) }
        
        timelineViewComponent.bind(
            fragment = this,
            recyclerView = ViewExtensionsHelper.findRequired(view, R.id.timeline_recycler_view) as RecyclerView,
            actionsHandler = entryHandler,
            selectionCallback = callback,
            onEditOrderClicked = { date -> showReorderDialog(date) }
        )
        
        val recycler = ViewExtensionsHelper.findRequired(view, R.id.timeline_recycler_view) as RecyclerView
        // This cast throws unless a TimelineAdapter is already attached to the recycler at this
        // point.
        val adapter = recycler.adapter as TimelineAdapter
        val interceptLayout = ViewExtensionsHelper.findRequired(view, R.id.bulk_selection_container) as ViewGroup
        
        // The bulk component hides the FAB while it is active. onUpdate passes its enabled flag to
        // applyPridaVex and ignores the second argument.
        tlPridaVexComponent.bind(
            fragment = this,
            viewModel = timelineViewModel,
            recyclerView = recycler,
            adapter = adapter,
            bulkOptionsContainer = interceptLayout,
            viewsToHide = listOf(fab),
            toolbarHelper = toolbarHelper,
            resetToolbar = { showToolbarOptions() },
            onUpdate = { enabled, _ -> applyPridaVex(enabled) }
        )
    }
    
    private fun dispatchTimelineAction(action: Action) {
        timelineViewModel.dispatch(action)
    }
    
    private fun showQuickAddForDate(date: LocalDate) {
        quickAddOverlay.openQuickAdd(date)
    }
    
    private fun showReorderDialog(date: LocalDate) {
        // Nothing opens unless there are at least two items to reorder. For example, a date with a
        // single item returns here without showing anything.
        val items = timelineViewModel.getCurrentDateBlockItems(date)
        if (items.size < 2) return

        ReorderItemsSheet.show(requireContext(), date, items) { reordered ->
            timelineViewModel.dispatch(TimelineAction.UpdateTimelineOrder(reordered))
        }
    }
    
    private fun showToolbarOptions() {
        // After bulk mode: the screen's own title and leading icon come back in place of the count.
        toolbarHelper.attachToFragment(this)
        // The toolbar options are rebuilt from the current screenState, so the view toggle matches
        // the active view.
        toolbarHelper.setOptions(*buildToolbarOptions(screenState).toTypedArray())
    }
    
    private fun setupViewPager(view: View, useTimeBlockFragments: Boolean) {
        // With calendarMode set to true, the pager is set up to use time-block pages.
        viewPagerComponent.setup(
            fragment = this,
            viewPager = ViewExtensionsHelper.findRequired(view, R.id.view_pager) as ViewPager2,
            calendarMode = useTimeBlockFragments
        )
    }
    
    private fun handleSelectionChange(selection: DateSelection) {
        // Only a swipe updates the calendar's bottom behavior. Only a back-to-today request from
        // the collapsed calendar scrolls the list. A date tapped on a page (TIMELINE_DATE) matches
        // neither case.
        if (selection.source == DateSource.TIMELINE_SWIPE) {
            timelineDateCalendar.updateBottomBehavior()
        }
        
        if (selection.backToToday && selection.source == DateSource.COLLAPSED_CALENDAR) {
            timelineViewComponent.scrollToSelectedDate()
        }
    }
    
    private fun hideTimelineViews() {
        // Unbinds the list binder and releases the bulk component. Both showScreenContent and
        // onDestroyView call this.
        timelineViewComponent.unbind()
        tlPridaVexComponent.release()
    }
    
    private fun resetViewPager() {
        viewPagerComponent.clear()
    }
    
    private fun setupToolbar(view: View) {
        // The !! throws if ScreenTracker.create returns null. This method therefore has to run
        // before anything uses toolbarHelper.
        toolbarHelper = ScreenTracker.create(this)!!
        
        appbar = ViewExtensionsHelper.findRequired(view, R.id.appbar) as AppBarLayout
        
        ViewLinker.link(appbar, ViewExtensionsHelper.findRequired(view, R.id.toolbar))
        
        // The banner looks up its container with findViewById rather than findRequired.
        bannerComponent = BannerView(category = BannerCategory.TIMELINE, fragment = this, root = view.findViewById(R.id.banner_container))
    }
    
    private fun setupCalendar(view: View) {
        calendar = ViewExtensionsHelper.findRequired(view, R.id.calendar) as CollapsingCalendar
        calendar.setHostFragment(this)
        calendar.backdrop = ViewExtensionsHelper.findRequired(view, R.id.calendar_backdrop)
        
        calendar.onExpanded = { onCalendarExpanded() }
        
        // Actions coming from the calendar go through dispatchAction, which sends them to both
        // view models.
        timelineDateCalendar = CalendarController { dispatchAction(it) }
        timelineDateCalendar.attachCalendar(calendar) {
            // The lambda is read each time it is called, so the controller always sees the current
            // pridaVexActive value.
            shouldCollapseCalendar()
        }
    }
    
    private fun onCalendarExpanded() {
        // Expanding the calendar collapses the app bar with animation and closes an open FAB menu.
        // Expanding the FAB menu, in turn, collapses the calendar (see setupFab).
        appbar.setExpanded(false, true)
        if (fabHandler.isExpanded()) {
            fabHandler.close()
        }
    }
    
    private fun dispatchAction(action: Action) {
        // A date selection is handled here first, then sent to the screen view model, then to the
        // list view model.
        if (action is TimelineAction.SelectDate) {
            handleSelectionChange(action.selection)
        }
        
        viewModel.dispatch(action)
        timelineViewModel.dispatch(action)
    }
    
    private fun shouldCollapseCalendar(): Boolean = pridaVexActive
    
    private fun setupFab(view: View) {
        fab = ViewExtensionsHelper.findRequired(view, R.id.fab) as FloatingActionButton
        // featureGuard comes from onCreate, so onCreate must have run before this method.
        fabHandler = TimelineFabController(
            fragment = this,
            featureGuard = featureGuard,
            fab = ViewExtensionsHelper.findRequired(view, R.id.fab) as FloatingActionButton,
            fabMenu = ViewExtensionsHelper.findRequired(view, R.id.fab_menu) as FabMenu,
            timestamp = { buildDateSheet() }
        )
        fabHandler.setQuickAddCallback { showQuickAddForCurrentDate() }
        fabHandler.setExpandedListener { collapseCalendar() }
    }
    
    private fun buildDateSheet(): DueTimestamp {
        // The timestamp uses the screen's selected date with no time. The !! throws if
        // DueTimestamp.of returns null.
        return DueTimestamp.of(viewModel.state.selectedDate, null)!!
    }
    
    private fun showQuickAddForCurrentDate() {
        quickAddOverlay.openQuickAdd(viewModel.state.selectedDate)
    }
    
    private fun collapseCalendar() {
        calendar.collapseIfExpanded()
    }
    
    private fun setupQuickAdd(view: View) {
        quickAddOverlay = QuickAddLauncher(this, view)
    }
    
    private fun setupViewModels(view: View) {
        val activity = requireActivity()
        val dateFormatter = DateFormatter.getInstance()
        // Every list-building option is turned on, including the empty states for both list mode
        // and day mode.
        val params = TimelineParams(
            addTodayItem = true,
            addTaskToday = true,
            addTaskForFuture = true,
            addEmptyState = true,
            addEmptyStateForDayMode = true
        )
        
        val builder = TimelineBuilder(
            context = activity,
            dateTimeFormatter = dateFormatter,
            params = params
        )
        
        val loader = PagedTimelineLoader()
        val factory = WeekTimelineViewModelFactory(loader, builder)
        timelineViewModel = ViewModelProvider(this, factory)[TimelineViewModel2::class]
        // The list binder sends its actions through dispatchChildAction, which reaches only the
        // list view model.
        timelineViewComponent = TimelineViewBinder(true) { dispatchChildAction(it) }
        tlPridaVexComponent = TimelineComponents()
        
        ChecklistEventsHandler(requireContext(), this, timelineViewModel)
        
        // Only initialized list states are rendered, through onTimelineStateReceived.
        timelineViewModel.observe(viewLifecycleOwner) {
            onTimelineStateReceived(it)
        }
        
        addDisposable(timelineViewModel.observeEvents(::processEvents))
        // flushEvents is called after the subscription above is in place.
        timelineViewModel.flushEvents()
    }
    
    private fun dispatchChildAction(action: Action) {
        // Child selections are handled here but go only to the list view model. The screen view
        // model does not receive them.
        if (action is TimelineAction.SelectDate) {
            handleSelectionChange(action.selection)
        }
        
        timelineViewModel.dispatch(action)
    }
    
    private fun onTimelineStateReceived(state: TimelineState?) {
        if (state != null && state.initialized) {
            applyTimelineState(state)
        }
    }
    
    private fun setupScreenViewModel(view: View) {
        viewModel = ViewModelProvider(this, TimelineScreenViewModelFactory())[TimelineViewModel::class]
        // Pager actions go to both view models through dispatchAndLaunch.
        viewPagerComponent = TimelinePagerController { dispatchAndLaunch(it) }
        
        viewModel.observe(viewLifecycleOwner) {
            handleScreenState(it)
        }
        
        // Screen events use the same processEvents handler as list events.
        addDisposable(viewModel.observeEvents(::processEvents))
    }
    
    private fun dispatchAndLaunch(action: Action) {
        viewModel.dispatch(action)
        timelineViewModel.dispatch(action)
        // For a selection, the view models are dispatched first, then handleSelectionChange runs,
        // and then the date is sent to the debounce flow so the calendar catches up.
        if (action is TimelineAction.SelectDate) {
            handleSelectionChange(action.selection)
            // emit suspends until the collector takes the value, so it runs in a coroutine here.
            launch {
                dateDebounce.emit(action.selection.date)
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate rather than with the view, so setupFab can use these objects.
        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())
        timeBlockTooltipHelper = TimeblockTooltipController(this)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.timeline_screen_fragment, container, false)
    }
    
    override fun onDestroyView() {
        // Tears down the helpers, the calendar, the pager and the list bindings before the base
        // class destroys the view.
        timeBlockTooltipHelper.dismiss()
        bannerComponent.checkAppBarAtBottom()
        timelineDateCalendar.detach()
        calendar.clearHostFragment()
        resetViewPager()
        hideTimelineViews()
        super.onDestroyView()
    }
    
    fun showTimelineViewToggle() {
        // Switches back to the list view. This dispatches the same action as the "timeline_view"
        // option.
        viewModel.dispatch(TimelineViewModel.TimelineAction.ToggleTimeBlockView(false))
    }
    
    fun showQuickAddOverlay(date: LocalDate, time: LocalTime? = null) {
        quickAddOverlay.openQuickAdd(date, time)
    }
    
    fun getToolbarHelper(): ScreenTracker = toolbarHelper
    
    fun setPridaVexActive(status: Boolean) {
        applyPridaVex(status)
    }
    
    fun getFabViews(): List<View> = listOf(fab)

    /** A date tapped on a day page is selected like one picked on the calendar. */
    fun selectDate(date: LocalDate) {
        // The date goes through the same path as a pager selection: both view models, then the
        // debounced calendar update. Because the source is TIMELINE_DATE, handleSelectionChange
        // does nothing for it.
        dispatchAndLaunch(TimelineAction.SelectDate(DateSelection(date, DateSource.TIMELINE_DATE)))
    }
    
    override fun onBackPressed(): Boolean {
        // The calendar controller is checked first. If its handleBackPress returns false, this
        // method returns false right away.
        if (!timelineDateCalendar.handleBackPress()) {
            return false
        }
        
        // An open FAB menu is closed before any bulk state is checked.
        if (fabHandler.isExpanded()) {
            fabHandler.close()
            return false
        }
        
        // Otherwise, active bulk state on the list component, or a set pridaVexActive flag on the
        // pager page, is cleared. True is returned only when none of these cases apply.
        return if (tlPridaVexComponent.hasPridaVex()) {
            tlPridaVexComponent.getPridaVex()
            false
        } else if (pridaVexActive) {
            viewPagerComponent.getCurrentTimelineFragment()?.onSecondaryAction()
            false
        } else {
            true
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Both states are reset to defaults, so the first states observed after the view is
        // recreated are rendered as changes.
        timelineState = TimelineState()
        screenState = TimelineScreenState()
        
        contentContainer = ViewExtensionsHelper.findRequired(view, R.id.content_container) as LazyContainer
        composeSheetHost = ComposeSheetHost.attachTo(this, view as ViewGroup)
        view.fitsSystemWindows = false
        
        // Order matters here. The screen view model sets up viewPagerComponent before
        // setupViewModels subscribes to the list view model.
        setupToolbar(view)
        setupCalendar(view)
        setupFab(view)
        setupQuickAdd(view)
        setupScreenViewModel(view)
        setupViewModels(view)
        
        // Debounces dates selected while paging so the calendar follows only the settled one.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                dateDebounce = MutableSharedFlow()
                // collectLatest cancels a pending delay whenever a new date arrives. For example,
                // dates emitted at 0, 200 and 400 ms lead to a single calendar.selectDate call,
                // with the last date, at about 1000 ms.
                dateDebounce.collectLatest {
                    delay(600)
                    calendar.selectDate(it)
                }
            }
        }

        // The timeline is initialized after a 60 ms delay, with today's date and the day-mode
        // setting stored in SettingsPreferences.
        withDelay(60) {
            val date = LocalDate.now()
            val isDayMode = SettingsPreferences.getInstance().isDayMore()
            viewModel.dispatch(
                TimelineViewModel.TimelineAction.InitializeTimeline(date, isDayMode)
            )
        }
        
        // Obtains the shared sync view model scoped to this fragment. Its return value is not
        // kept.
        ViewModelProvider(this, TimelineSharedViewModelFactory())[TimelineSharedViewModel::class]
        // Queued with the launch arbiter under its surface, so the nudge waits for the session and
        // gives way to a surface that comes first (the what's-new sheet, the review prompt).
        LaunchArbiter.instance.enqueue(LaunchSurface.UPGRADE_NUDGE) { PaywallNudgeHelper.checkNudges(this) }
        
        // Routing events and shared events are wired for both view models.
        processRoutingEvents(viewModel)
        processRoutingEvents(timelineViewModel)
        processSharedEvents(viewModel)
        processSharedEvents(timelineViewModel)
    }
    
    override fun canLeave(): Boolean {
        // Leaving is refused while either the fragment's pridaVexActive flag or the bulk
        // component's own state is active.
        return if (pridaVexActive) {
            false
        } else !tlPridaVexComponent.hasPridaVex()
    }
    
    override fun getTitle(context: Context): String = context.getString(R.string.timeline_title)
    
    /**
     * Returns the same options as setOptions, built from the current screenState.
     */
    override fun getOptions(): List<ShareCardItem> = buildToolbarOptions(screenState)
    
    override fun onOptionSelected(option: String, view: View) {
        super.onOptionSelected(option, view)
        
        // The strings are matched against option keys, and any unmatched key is ignored. The two
        // view keys dispatch the same toggle action with opposite values.
        when (option) {
            "timeline_view" -> {
                viewModel.dispatch(TimelineViewModel.TimelineAction.ToggleTimeBlockView(false))
            }
            "search" -> {
                getRouterPath()?.pushPathToRouter(
                    SearchRouteFactory.create(getScreenName())
                )
            }
            "premium" -> {
                getRouterPath()?.pushPathToRouter(
                    PurchaseRouteFactory.createDefaultRoute(true)
                )
            }
            "more" -> {
                openMoreMenu()
            }
            "timeblock_view" -> {
                viewModel.dispatch(TimelineViewModel.TimelineAction.ToggleTimeBlockView(true))
            }
        }
    }
}
