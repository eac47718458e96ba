/*
 * Shows one day's timeline in a RecyclerView, driven by TimelineViewModel2 in day mode.
 * onViewCreated reads the day from the arguments and builds the view model, the entry handler, the
 * adapter and PridaVexController, in that order, then dispatches Initialize. Each initialized
 * state is handed to the adapter. Taps on tags and items navigate through the parent route host,
 * but not while selection is active. Long-pressing a date that has two or more items opens a
 * reorder sheet, and the new order is dispatched back. The parent fragment must be a
 * TimelineScreenFragment that is also a BaseRouteFragment, and its selection flag and toolbar
 * follow the controller.
 */
package com.obnelor.reflog.features.timeline

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import animation.TimelineItemAnimator
import com.obnelor.reflog.R
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.base.BaseFragmentUtils as BackPressUtils
import com.obnelor.reflog.base.processRoutingEvents
import com.obnelor.reflog.base.processSharedEvents
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseScreenFragment
import com.obnelor.reflog.features.note.shared.SelectionCallback
import com.obnelor.reflog.features.tags.detail.TagDetailRoute
import com.obnelor.reflog.features.timeline.adapter.TimelineAdapter
import com.obnelor.reflog.features.timeline.components.PridaVexController
import com.obnelor.reflog.features.timeline.components.ChecklistEventsHandler
import com.obnelor.reflog.features.timeline.utils.DayActionStrategy
import com.obnelor.reflog.features.timeline.utils.SelectionAwareEntryHandler
import com.obnelor.reflog.features.timeline.utils.TimelineBuilder
import com.obnelor.reflog.features.timeline.viewmodels.DayTimelineViewModelFactory
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewModel2
import com.obnelor.reflog.features.timeline.widget.OverscrollLayoutManager
import com.obnelor.reflog.features.timeline.widget.ReorderItemsSheet
import com.obnelor.reflog.features.user.onboarding.OnboardingTasks
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.d
import com.obnelor.routes.RouterPath
import app.tags.MiniTag as Tag2
import app.toolbar.AppToolbar as ScreenTracker
import ui.findRequiredView
import java.time.LocalDate

class TimelineFragment : BaseScreenFragment(R.layout.fragment_timeline), TimelineRefresher, TimelineActionsListener {

    private lateinit var viewModel: TimelineViewModel2

    private lateinit var pridaVexHelper: PridaVexController
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TimelineAdapter

    /**
     * Last initialized state passed to applyState; states that are null or not yet initialized
     * never reach it.
     */
    private var currentState: TimelineState? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a null arguments bundle falls back to today; a bundle without "epoch_day" gives
        // getLong's default of 0, which is 1970-01-01.
        val selectedDate = arguments?.let {
            LocalDate.ofEpochDay(it.getLong("epoch_day"))
        } ?: LocalDate.now()

        val strategy = DayActionStrategy()
        val builder = TimelineBuilder(requireActivity(), DateFormatter.getInstance(), TimelineParams(
                addTodayItem = true,
                addTaskToday = true,
                addTaskForFuture = true,
                addEmptyState = true,
                addEmptyStateForDayMode = true
        ))

        // Scoped to this fragment, so the factory is used only when no instance exists yet for
        // this owner, such as on first creation but not after a configuration change.
        viewModel = ViewModelProvider(this, DayTimelineViewModelFactory(strategy, builder)).get(TimelineViewModel2::class)

        // pridaVexHelper is lateinit and only assigned further down, so this callback must
        // not be invoked before that assignment, or it throws.
        val callback = object : SelectionCallback {
            override fun setText(id: String) { pridaVexHelper.toggleItemById(id) }
            override fun isFocused(): Boolean = pridaVexHelper.isSelectionActive()
        }

        // User actions from the entry handler go straight to the view model through dispatch.
        val entryHandler = SelectionAwareEntryHandler(getBaseHost(), OnboardingTasks.getInstance(), callback, viewModel::dispatch)
        // Picking a date is not handled here; it is forwarded to the parent screen through
        // onDateSelected.
        entryHandler.setDispatch { date: LocalDate -> onDateSelected(date) }

        recyclerView = view.findRequiredView<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = OverscrollLayoutManager(requireContext())

        // Dismiss and check callbacks go to the entry handler; tag and item taps go through the
        // selection guard first.
        adapter = TimelineAdapter(
                entryHandler::onItemDismissed,
                entryHandler::isItemChecked,
                { tag: Tag2 -> onTagSelected(callback, tag) },
                entryHandler::setItemChecked,
                { item: RouterPath -> onItemSelected(callback, item) },
                { date: LocalDate -> onDateLongPress(date) }
        )
        // RecyclerView only accepts this before the adapter has observers, so it must stay ahead
        // of the assignment below.
        adapter.setHasStableIds(true)

        recyclerView.adapter = adapter
        recyclerView.itemAnimator = TimelineItemAnimator()

        val screen = getTimelineScreen()
        val toolbar = screen.getToolbarHelper()

        // Built after recyclerView and adapter exist, because bindSelection below needs both;
        // onUpdate keeps the parent screen's selection flag in step.
        pridaVexHelper = PridaVexController(
                fragment = this,
                viewModel = viewModel,
                bulkOptionsContainer = view.findRequiredView<ViewGroup>(R.id.content_container),
                viewsToHide = screen.getFabViews(),
                toolbarHelper = toolbar,
                resetToolbar = { updateToolbar(toolbar) },
                onUpdate = { isSelecting, items -> applySelectionMode(isSelecting, items) }
        )

        addDisposable(pridaVexHelper.bindSelection(recyclerView, adapter))

        ChecklistEventsHandler(requireContext(), this, viewModel)

        viewModel.observe(viewLifecycleOwner, ::onStateChanged)
        // Registered as an observer first; onStateChanged then skips any state until initialized
        // is true.
        viewModel.dispatch(TimelineAction.Initialize(dayView = true, startDate = selectedDate))

        processSharedEvents(viewModel)
        getBaseHost().processRoutingEvents(viewModel)
    }

    override fun refresh() {
        // Completed items are cleared only when BackPressUtils.isActive returns true; otherwise
        // the refresh is ignored.
        if (!BackPressUtils.isActive(this)) {
           return
        }
        viewModel.dispatch(TimelineAction.ClearCompleted)
    }

    override fun onPrimaryAction() {
        pridaVexHelper.selectAll()
    }

    override fun onSecondaryAction() {
        pridaVexHelper.closeSelection()
    }

    private fun onStateChanged(state: TimelineState?) {
        if (state == null || !state.initialized) {
            return
        }

        applyState(state)
    }

    private fun navigate(path: RouterPath) {
        // When the host has no router path, the navigation is dropped without error.
        getBaseHost().getRouterPath()?.pushPathToRouter(path)
    }

    private fun applyState(state: TimelineState) {
        currentState = state

        adapter.submitItems(state.timeline, state.dragState)

        // Logs only when the timeline's start date is the current day.
        if (state.startDate == LocalDate.now()) {
            d {
                "update items today: ${state.timeline}"
            }
        }
    }

    private fun onTagSelected(selectionCallback: SelectionCallback, tag: Tag2) {
        // While selection is active a tag tap does nothing, so a tap during selection never leaves
        // the screen.
        if (selectionCallback.isFocused()) {
            return
        }

        navigate(TagDetailRoute(tag.id))
    }

    private fun onItemSelected(selectionCallback: SelectionCallback, item: RouterPath) {
        if (selectionCallback.isFocused()) {
            return
        }

        navigate(item)
    }

    private fun onDateSelected(date: LocalDate) {
        getTimelineScreen().selectDate(date)
    }

    private fun onDateLongPress(date: LocalDate) {
        val items = viewModel.getCurrentDateBlockItems(date)
        // Fewer than two items leaves nothing to reorder; for example, a date holding one note
        // opens no sheet.
        if (items.size < 2) return
        ReorderItemsSheet.show(requireContext(), date, items) { reordered ->
            onItemsReordered(reordered)
        }
    }

    private fun onItemsReordered(reordered: List<app.tasks.Note2>) {
        // Only the reordered list is sent; the view model applies the new order.
        viewModel.dispatch(TimelineAction.UpdateTimelineOrder(reordered))
    }

    private fun getTimelineScreen(): TimelineScreenFragment {
        // Throws IllegalStateException if there is no parent, and ClassCastException if the parent
        // is another type.
        return requireParentFragment() as TimelineScreenFragment
    }

    /**
     * Same rule as above: the parent must be a BaseRouteFragment or this throws.
     */
    private fun getBaseHost(): BaseRouteFragment {
        return requireParentFragment() as BaseRouteFragment
    }

    private fun applySelectionMode(bulkMode: Boolean, items: List<String>) {
        getTimelineScreen().setPridaVexActive(bulkMode)
    }

    private fun updateToolbar(toolbarHelper: ScreenTracker) {
        // Passed to the controller as resetToolbar, so leaving selection attaches the toolbar back
        // to the parent screen.
        toolbarHelper.attachToFragment(getTimelineScreen())
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Leave selection mode before the view goes away.
        if (pridaVexHelper.isSelectionActive()) {
            getTimelineScreen().setPridaVexActive(false)
        }
        // Runs after the parent's selection flag is reset, so the controller is released last.
        pridaVexHelper.release()
    }

    companion object {
        /**
         * Stores the date as an epoch day, which onViewCreated reads back; 1970-01-11, for
         * example, is stored as 10.
         */
        fun newInstance(date: LocalDate): TimelineFragment {
            val fragment = TimelineFragment()
            val args = Bundle()
            args.putLong("epoch_day", date.toEpochDay())
            fragment.arguments = args
            return fragment
        }
    }
}
