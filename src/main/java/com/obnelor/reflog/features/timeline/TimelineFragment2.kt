/*
 * Runs the timeline screen, which shows either a swipeable day pager or a scrolling list under a
 * collapsing calendar, along with a FAB menu, toolbar options and a banner. Two view models drive
 * it. TimelinePagerViewModel yields TimelinePagerState, whose pagerMode flag picks the layout, and
 * TimelineViewModel yields TimelineRecyclerState for the list. Each initialized state is rendered
 * through renderState together with the last stored state of the other model. Events from the
 * calendar, pager, list and options sheet are dispatched into those view models, and their
 * transient events return through processEvents. The pridaVexActive flag and a
 * TimelineBulkSelectionComponent track bulk selection, which hides bottom navigation, blocks the
 * options sheet, stops pager swiping and is unwound by back presses.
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
import appsettings.AppSettings
import banners.BannerComponent
import banners.BannerScreen
import calendarmodel.DateSelection
import com.obnelor.reflog.R
import app.events.TransientEvent
import com.obnelor.reflog.features.calendar.ui.CollapsingCalendar
import com.obnelor.reflog.features.calendar.ui.SelectionSource
import com.obnelor.reflog.features.calendar.widgets.DateHeader
import com.obnelor.reflog.features.timeline.widget.TimelineAdapter
import com.obnelor.reflog.features.timeline.widget.showTimelineOptions
import com.obnelor.reflog.widgets.FabMenu
import com.obnelor.reflog.widgets.LazyContainer
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import common.TimelineSettings
import common.repeatEvery
import editor.EditorArgs
import experiments.Experiment
import experiments.ExperimentManager
import framework.BaseFragment
import framework.observeState
import framework.observeTransientEvents
import guard.FeatureGuard
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import listeners.ItemSelectionListener
import listeners.reflogFeatures
import preferences.UserPreferences
import premium.PremiumRoutes
import premiumflags.PremiumFeatureFlag
import qk.f_2
import renderers.reflogRenderers
import search.SearchRoutes
import timelinecomponents.FabHandler
import timelinecomponents.TimelineDateCalendar
import timelinecomponents.TimelineViewComponent
import timelinecomponents.TimelineViewModelBinder
import timelinelist.TimelineItemHandler
import timelinelist.TimelineListState
import timelinelist.TimelineListStateContainer
import timelinemodel.ListEvent
import timelinemodel.SharedTimelineViewModel
import timelinemodel.SharedTimelineViewModelFactory
import timelinemodel.TimelineBaseBatch
import timelinemodel.TimelineBulkSelectionComponent
import timelinemodel.TimelineEvent2
import timelinemodel.TimelinePagerState
import timelinemodel.TimelinePagerViewModel
import timelinemodel.TimelinePagerViewModelFactory
import timelinemodel.TimelineRecyclerState
import timelinemodel.TimelineViewModel
import timelinemodel.TimelineViewModelProvider
import timelinemodel.ViewPagerComponent
import toolbar.ToolbarHelper
import toolbar.ToolbarOption
import viewutils.dpToPx
import viewutils.findView
import viewutils.setTopPadding

/**
 * featureGuard is set in r0, the views and components in onViewCreated, and y0 tears the
 * components down, so the lateinit fields are not ready before onViewCreated.
 */
class TimelineFragment2: BaseFragment() {
    /**
     * Pager view model scoped to this fragment; its state decides the layout mode and supplies the
     * date used for new editor args.
     */
    private lateinit var viewModel: TimelinePagerViewModel
    private lateinit var timelineViewModel: TimelineViewModel

    private lateinit var toolbarHelper: ToolbarHelper
    private lateinit var timelineViewComponent: TimelineViewComponent
    private lateinit var timelineDateCalendar: TimelineDateCalendar
    private lateinit var viewPagerComponent: ViewPagerComponent
    /**
     * Bulk selection for list mode; bulk mode in the pager is tracked separately by
     * pridaVexActive.
     */
    private lateinit var tlPridaVexComponent: TimelineBulkSelectionComponent
    private lateinit var fabHandler: FabHandler

    private lateinit var contentContainer: LazyContainer
    private lateinit var calendar: CollapsingCalendar
    private lateinit var appbar: AppBarLayout
    private lateinit var fab: FloatingActionButton

    private lateinit var bannerComponent: BannerComponent
    /**
     * Replaced with a new flow every time the view reaches STARTED; the pager's DateSelected
     * events emit into it.
     */
    private lateinit var dateDebounce: MutableSharedFlow<f_2>

    /**
     * Last rendered list and pager states; showRecyclerLayout and showCalendarLayout compare
     * incoming states against these to skip repeated work.
     */
    private var recyclerState = TimelineRecyclerState()
    private var calendarState = TimelinePagerState()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.timeline2_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment instance can outlive its view, so the stored states are reset here;
        // otherwise an equal state from the old view would skip the first render of the new one.
        recyclerState = TimelineRecyclerState()
        calendarState = TimelinePagerState()

        // contentContainer is assigned first because both render paths put their layout into it.
        contentContainer = view.findView(R.id.content_container)

        setupToolbarAndBanner(view)
        setupCalendar(view)
        setupFab(view)
        initializeTimelinePager(view)
        setupTimelineViewModel(view)

        // Only the latest pager date is applied to the calendar, after a short delay.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels a pending delay when a newer date arrives, so swiping
                // through three days within 600 ms updates the calendar only to the third.
                dateDebounce = MutableSharedFlow()
                dateDebounce.collectLatest { date ->
                    delay(600)
                    calendar.showDate(date)
                }
            }
        }

        repeatEvery(60) {
            // Dispatches RefreshDate periodically, at the interval repeatEvery derives from 60,
            // with f_2.g0() and the preference flag.
            viewModel.dispatch(TimelinePagerViewModel.Action.RefreshDate(f_2.g0(), UserPreferences.instance().isEnabled()))
        }

        // The returned instance is not kept; get() creates SharedTimelineViewModel in this
        // fragment's store only if one is not already there.
        ViewModelProvider(this, SharedTimelineViewModelFactory()).get(SharedTimelineViewModel::class.java)
        reflogFeatures.register(this)
        reflogRenderers.attach(this)
        observeState(this, viewModel)
        observeState(this, timelineViewModel)
        observeTransientEvents(this, viewModel)
        observeTransientEvents(this, timelineViewModel)
    }

    private fun setupToolbarAndBanner(view: View) {
        // The !! makes setup throw if no ToolbarHelper is available for this fragment.
        toolbarHelper = ToolbarHelper.from(this)!!
        appbar = view.findView(R.id.appbar)

        bannerComponent = BannerComponent(BannerScreen.TIMELINE, this, view.findViewById<View>(R.id.banner_container))
    }

    private fun setupCalendar(view: View) {
        calendar = view.findView(R.id.calendar_v2)
        calendar.setBackdrop(view.findView(R.id.calendar_backdrop))
        // Expanding the calendar collapses the app bar with animation and closes the FAB menu.
        // setOnExpand in setupFab does the reverse, so the calendar and the FAB menu are not left
        // open together.
        calendar.setOnExpanded {
            appbar.setExpanded(false, true)
            if (fabHandler.isExpanded()) {
                fabHandler.collapse()
            }
        }

        // Every calendar event reaches both view models. A DateSelected first goes through
        // handleCalendarEvent, so the calendar and list react before the dispatch.
        timelineDateCalendar = TimelineDateCalendar { event ->
            if (event is TimelineEvent2.DateSelected) {
                handleCalendarEvent(event.selection)
            }
            viewModel.dispatch(event)
            timelineViewModel.dispatch(event)
        }

        // pridaVexActive is passed as a lambda, so each call reads the flag's current value.
        timelineDateCalendar.attach(calendar, view.findView<DateHeader>(R.id.date_header)) { pridaVexActive }
    }

    /**
     * Shared by the calendar, list and pager callbacks. The two checks test different sources, so
     * one selection triggers at most one of them. A swipe notifies the calendar, and picking the
     * already selected date again in the collapsed calendar notifies the list.
     */
    private fun handleCalendarEvent(event: DateSelection) {
        if (event.source == SelectionSource.TIMELINE_SWIPE) {
            timelineDateCalendar.onTimelineSwiped()
        }

        if (event.repeated && event.source == SelectionSource.COLLAPSED_CALENDAR) {
            timelineViewComponent.onDateReselected()
        }
    }

    private fun setupFab(view: View) {
        fab = view.findView(R.id.fab)

        // The last lambda builds editor args from the pager state's current date, read at each
        // call rather than at setup.
        fabHandler = FabHandler(this, featureGuard, view.findView<FloatingActionButton>(R.id.fab), view.findView<FabMenu>(R.id.fab_menu)) {
            EditorArgs.create(viewModel.currentState().date, null)
        }

        fabHandler.setOnExpand {
            calendar.collapse()
        }
    }

    private fun setupTimelineViewModel(view: View) {
        val activity = requireActivity()
        val settings = TimelineSettings.current()
        val baseBatch = TimelineBaseBatch(true, true, true, true)

        val listState = TimelineListState(activity, settings, baseBatch)
        val container = TimelineListStateContainer()

        // ViewModelProvider calls the factory only when no TimelineViewModel is stored yet, so
        // listState and container are used only on first creation.
        val factory = ViewModelProvider(this, TimelineViewModelProvider(container, listState))
        timelineViewModel = factory.get(TimelineViewModel::class.java)

        // List events go only to timelineViewModel, unlike calendar and pager events, which also
        // reach the pager view model.
        timelineViewComponent = TimelineViewComponent(true) { event ->
            if (event is TimelineEvent2.DateSelected) {
                handleCalendarEvent(event.selection)
            }

            timelineViewModel.dispatch(event)
        }

        tlPridaVexComponent = TimelineBulkSelectionComponent()
        // The binder gets the context, this fragment and the view model, and is not kept in a
        // field.
        TimelineViewModelBinder(requireContext(), this, timelineViewModel)

        // States that are not yet initialized are skipped, so the list side renders nothing until
        // its view model reports initialized.
        timelineViewModel.observe(viewLifecycleOwner) {
            if (it?.initialized == true) {
                applyRecyclerState(it)
            }
        }

        // Transient events from both view models share processEvents.
        addSubscription(timelineViewModel.observeEvents(::processEvents))
    }

    private fun initializeTimelinePager(view: View) {
        viewModel = ViewModelProvider(this, TimelinePagerViewModelFactory()).get(TimelinePagerViewModel::class.java)
        // Pager events go to both view models first. A DateSelected is then handled and its date
        // pushed into dateDebounce, so the calendar follows the pager only after swiping settles.
        viewPagerComponent = ViewPagerComponent { event ->
            viewModel.dispatch(event)
            timelineViewModel.dispatch(event)

            if (event is TimelineEvent2.DateSelected) {
                handleCalendarEvent(event.selection)

                launch {
                    dateDebounce.emit(event.selection.date)
                }
            }
        }

        viewModel.observe(viewLifecycleOwner) { state ->
            if (state?.initialized == true) {
                applyCalendarState(state)
            }
        }

        addSubscription(viewModel.observeEvents(::processEvents))
    }

    /**
     * Used as the options sheet's collapse callback. In pager mode only the current page
     * collapses; in list mode the bulk selection component does.
     */
    private fun handleCollapse() {
        if (calendarState.pagerMode) {
            viewPagerComponent.currentPage()?.collapse()
        } else {
            tlPridaVexComponent.collapse()
        }
    }

    private fun showOptionsSheet() {
        // The options sheet is not opened while pager bulk mode is on.
        if (pridaVexActive) {
            return
        }

        showTimelineOptions(this, UserPreferences.instance(), {
            handleCollapse()
        }) {
            viewModel.dispatch(it)

            // Options that are PagerOnly skip the list view model; all other options go to both
            // view models.
            if (it !is TimelineEvent2.PagerOnly) {
                timelineViewModel.dispatch(it)
            }
        }
    }

    /**
     * Bottom navigation stays hidden while either bulk mode is on, whether the pager flag or the
     * list's bulk component.
     */
    override fun isBottomNavigationVisible(): Boolean {
        if (pridaVexActive) {
            return false
        }
        return !tlPridaVexComponent.isActive()
    }

    override fun getToolbarOptions(): List<ToolbarOption> {
        val items = mutableListOf(
            ToolbarOption.search(),
            ToolbarOption.more()
        )

        // The premium entry is added only when the flag is on and the experiment variant is
        // exactly 1. Any other variant leaves just search and more.
        if (PremiumFeatureFlag.instance().isEnabled() && ExperimentManager.instance().variant(Experiment.UPGRADE_FROM_TIMELINE) == 1L) {
            items.add(ToolbarOption.premium())
        }
        return items
    }


    override fun onOptionSelected(option: String, view: View) {
        super.onOptionSelected(option, view)
        // Option strings that match none of these branches are handled only by the super call.
        when (option) {
            "search" -> {
                navigator()?.navigate(SearchRoutes.create(screenName()))
            }
            "premium" -> {
                navigator()?.navigate(PremiumRoutes.create(true))
            }
            "more" -> {
                showOptionsSheet()
            }
        }
    }

    override fun screenName(): String {
        return "timeline"
    }

    /**
     * Returns true only when nothing is left to close. A false from the calendar check blocks
     * everything else. Otherwise each press unwinds one layer, in order: the expanded FAB menu,
     * then list bulk selection, then pager bulk selection. For example, with the FAB menu open
     * during list bulk mode, the first press closes the menu and the second exits the selection.
     */
    override fun canGoBack(): Boolean {
        if (!timelineDateCalendar.canGoBack()) {
            return false
        }

        if (fabHandler.isExpanded()) {
            fabHandler.collapse()
        } else {
            if (tlPridaVexComponent.isActive()) {
                tlPridaVexComponent.exitSelection()
            } else if (pridaVexActive) {
                viewPagerComponent.currentPage()?.exitSelection()
            } else {
                return true
            }
        }
        return false
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.app_name)
    }

    private lateinit var featureGuard: FeatureGuard

    /**
     * featureGuard is built here and read by setupFab, so r0 has to run before onViewCreated.
     */
    override fun r0(savedInstanceState: Bundle?) {
        super.r0(savedInstanceState)
        featureGuard = FeatureGuard.Provider.create(requireContext())
    }

    /**
     * Releases the banner and detaches the calendar, then clears pager and list selection state
     * before calling super.y0.
     */
    override fun y0() {
        bannerComponent.release()
        timelineDateCalendar.detach()

        resetViewPager()
        resetTimelineSelection()

        super.y0()
    }

    private fun clearViewPagerSelections() {
        // Clears the selection on every page the component holds, not only the current one.
        viewPagerComponent.pages().forEach { it.clearSelection() }
    }

    /**
     * True while pager bulk mode is on; it is set only through setViewPagerEnabled.
     */
    private var pridaVexActive = false

    fun getFabViews(): List<View> {
        return listOf(fab)
    }

    fun setBulkMode(enabled: Boolean) {
        setViewPagerEnabled(enabled)
    }

    /**
     * Bulk mode and swiping are opposites. Enabling bulk mode sets the flag and turns pager
     * swiping off, and disabling it turns swiping back on.
     */
    private fun setViewPagerEnabled(enabled: Boolean) {
        pridaVexActive = enabled
        viewPagerComponent.setSwipeEnabled(!enabled)
    }

    fun getToolbarHelper(): ToolbarHelper = toolbarHelper

    /**
     * Renders before storing, because showRecyclerLayout compares the incoming state with the
     * stored recyclerState to skip a repeated render. Storing first would make every state look
     * unchanged.
     */
    private fun applyRecyclerState(state: TimelineRecyclerState) {
        renderState(calendarState, state)
        recyclerState = state
    }

    /**
     * Renders before storing for the same reason, because showCalendarLayout returns early when
     * the incoming state equals the stored calendarState.
     */
    private fun applyCalendarState(state: TimelinePagerState) {
        renderState(state, recyclerState)
        calendarState = state
    }

    private fun setupRecyclerView(view: View) {
        // Item taps toggle ids in the list bulk component. Selection mode is read from
        // pridaVexActive, which the component's own callback sets through setBulkMode.
        val selectionListener = object : ItemSelectionListener {
            override fun onItemSelected(id: String) {
                tlPridaVexComponent.toggle(id)
            }

            override fun isSelectionMode(): Boolean {
                return pridaVexActive
            }
        }
        val itemHandler = TimelineItemHandler(this, AppSettings.instance(), selectionListener) {
            timelineViewModel.dispatch(it)
        }
        // attach runs first because the cast below expects the RecyclerView's adapter to be a
        // TimelineAdapter by then; a missing or different adapter throws.
        timelineViewComponent.attach(this, view.findView<RecyclerView>(R.id.tl_recyclerview), itemHandler, selectionListener)
        val recyclerView = view.findView<RecyclerView>(R.id.tl_recyclerview)

        val adapter = recyclerView.adapter as TimelineAdapter

        val bulkOptionsContainer = view.findView<ViewGroup>(R.id.bulk_options_container)

        // The component reports bulk mode changes through the trailing lambda, which flips
        // pridaVexActive and pager swiping via setBulkMode.
        tlPridaVexComponent.attach(this, timelineViewModel,
                recyclerView,
                adapter,
                bulkOptionsContainer,
                fabViews = listOf(fab),
                toolbarHelper = toolbarHelper,
                toolbarBackPressed = {
                    toolbarHelper.reset(this)
                }
        ) { enabled, _ ->
            setBulkMode(enabled)
        }
    }

    private fun setupViewPager(view: View) {
        val pager = view.findView<ViewPager2>(R.id.pager)
        viewPagerComponent.attach(this, pager)
    }

    private fun showRecyclerLayout(state: TimelineRecyclerState) {
        // The setup block gets the inflated list view, dispatches ListShown with the stored pager
        // date and wires up the RecyclerView.
        contentContainer.setContent(R.layout.timeline2_recylerview_layout) {
            it.setTopPadding(0)
            timelineViewModel.dispatch(TimelineEvent2.ListShown(false, calendarState.date))
            setupRecyclerView(it)
        }

        // Skips the rest when the list state is unchanged and the stored pager state is already in
        // list mode. Switching from the pager still passes: with stored pagerMode true and an
        // equal list state, the pager is reset and the list is activated.
        if (recyclerState == state && !calendarState.pagerMode) {
            return
        }

        resetViewPager()
        viewPagerComponent.setActive(false)

        timelineViewComponent.setActive(true)
        timelineViewComponent.render(state)

        if (state.initialized) {
            // The list path passes false to showDate, while the pager path passes true.
            timelineDateCalendar.showDate(state.date, false)
        }
    }

    private fun resetTimelineSelection() {
        timelineViewComponent.clearSelection()
        tlPridaVexComponent.reset()
    }

    private fun resetViewPager() {
        viewPagerComponent.reset()
    }

    private fun showCalendarLayout(state: TimelinePagerState) {
        contentContainer.setContent(R.layout.timeline2_viewpager_layout) {
            // Pushes the pager content down by 56 dp converted to pixels; the list layout uses
            // zero top padding.
            val totalToolbarHeight = it.dpToPx(56)
            it.setTopPadding(totalToolbarHeight)
            setupViewPager(it)
            timelineViewModel.dispatch(TimelineEvent2.PagerShown)
        }

        // Returns early when the incoming pager state equals the stored one.
        if (calendarState == state) {
            return
        }

        // When the pager takes over, the list selection is cleared and the list component is
        // deactivated and told it is hidden.
        resetTimelineSelection()
        viewPagerComponent.render(state)
        if (state.initialized) {
            timelineDateCalendar.showDate(state.date, true)
        }
        timelineViewComponent.setActive(false)
        timelineViewComponent.onHidden()
    }

    /**
     * The parameters shadow the fields. Callers pass one new state and the other stored one, and
     * only the pager state's pagerMode decides which layout is shown.
     */
    private fun renderState(calendarState: TimelinePagerState, recyclerState: TimelineRecyclerState) {
        if (calendarState.pagerMode) {
            showCalendarLayout(calendarState)
        } else {
            showRecyclerLayout(recyclerState)
        }
    }

    /**
     * Every event first goes to the calendar and list components. Only ClearSelectionRequest and
     * OpenScheduler get extra handling here.
     */
    private fun processEvents(event: TransientEvent) {
        timelineDateCalendar.processEvent(event)
        timelineViewComponent.processEvent(event)
        when (event) {
            is TimelinePagerViewModel.Event.ClearSelectionRequest -> {
                clearViewPagerSelections()
            }
            is ListEvent.OpenScheduler -> {
                // A list-side OpenScheduler is turned into a pager view model action that carries
                // the same reminder.
                viewModel.dispatch(TimelinePagerViewModel.Action.OpenScheduler(event.reminder))
            }
        }
    }
}
