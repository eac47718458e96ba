/*
 * Shows one day's timeline in a RecyclerView and must be hosted by a parent that is both a
 * TimelineScreenFragment and a BaseRouteFragment, because both getters cast parentFragment.
 * onViewCreated wires the parts in a fixed order: first the renderer and view model, then an
 * interactor that turns taps into view model actions, then the adapter and the bulk selection
 * controller, which both depend on those earlier objects. Loaded states from the view model pass
 * through observeStore into the adapter, and the LoadDay action starts the first load. onPause
 * switches the parent out of selection mode if one is active and then releases the selection
 * controller.
 */
package com.obnelor.reflog.features.timeline

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import animation.TimelineItemAnimator
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseScreenFragment
import com.obnelor.reflog.base.ViewModelBinder
import com.obnelor.reflog.features.tags.detail.TagDetailRoute
import com.obnelor.reflog.features.timeline.adapter.TimelineAdapter
import com.obnelor.reflog.features.timeline.components.PridaVexController
import com.obnelor.reflog.features.timeline.components.ChecklistEventHandler
import com.obnelor.reflog.features.timeline.utils.TimelineInteractor
import com.obnelor.reflog.features.timeline.utils.TimelineOptions
import com.obnelor.reflog.features.timeline.utils.TimelineRenderer
import com.obnelor.reflog.features.timeline.viewmodels.TimelineActions
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewModel
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewModelFactory
import com.obnelor.reflog.features.timeline.widget.OverscrollLayoutManager
import com.obnelor.reflog.features.timeline.widget.ReorderBottomSheet
import com.obnelor.reflog.features.user.onboarding.OnboardingManager
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.d
import com.obnelor.routes.Route
import java.time.LocalDate
import views.ViewUtils

class TimelineListFragment: BaseScreenFragment(R.layout.fragment_timeline), Progress, FaqSection {

    private lateinit var viewModel: TimelineViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TimelineAdapter
    private lateinit var pridaVexHelper: PridaVexController

    /**
     * Holds the last loaded state from the view model and stays null until the first loaded state
     * arrives.
     */
    private var timelineState: TimelineState? = null

    /**
     * This throws ClassCastException if the hosting parent is not a TimelineScreenFragment.
     */
    private val timelineScreen: TimelineScreenFragment
        get() = parentFragment as TimelineScreenFragment

    private val baseFragment: BaseRouteFragment
        get() = parentFragment as BaseRouteFragment

    /**
     * Routing goes through the parent's router, so a navigation is silently dropped when that
     * router is null.
     */
    private fun navigate(path: Route) {
        baseFragment.router?.navigate(path)
    }

    /**
     * This is only called with loaded states, so the adapter never receives a list from a load
     * still in progress.
     */
    private fun observeStore(state: TimelineState) {
        timelineState = state
        adapter.submitItems(state.items, state.progress)
        if (state.date == LocalDate.now()) {
            d { "update items today: ${state.items}" }
        }
    }

    override fun onRefresh() {
        // onRefresh can run before onViewCreated has bound the view model, and this check keeps it
        // from touching the uninitialized lateinit viewModel.
        if (!ViewModelBinder.isReady(this)) {
            return
        }
        viewModel.dispatchAction(TimelineActions.Refresh)
    }

    override fun clearSelection() {
        pridaVexHelper.closeSelection()
    }

    override fun closeSelection() {
        pridaVexHelper.closeSelection()
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)

        // getLong returns 0 when the bundle lacks the key, so only a null arguments bundle falls
        // back to today; a bundle without the key yields epoch day 0.
        val date = arguments?.getLong("epoch_day")?.let { LocalDate.ofEpochDay(it) } ?: LocalDate.now()

        val timelineOptions = TimelineOptions()
        val renderer = TimelineRenderer(
            requireActivity(),
            DateFormatter.getInstance(),
            TimelineConfig(true, true, showReminder = true, showTaskStatus = true, showTime = true)
        )
        val factory = TimelineViewModelFactory(timelineOptions, renderer)
        // The view model is scoped to this fragment, so each day page keeps its own view model.
        viewModel = ViewModelProvider(this, factory)
            .get(TimelineViewModel::class)

        val pridaVexCallback = SelectionCallback(this)

        // Actions raised by the interactor go straight to the view model's dispatcher.
        val interactor = TimelineInteractor(baseFragment, OnboardingManager.getInstance(), pridaVexCallback, viewModel::dispatchAction)
        interactor.setDateCallback { timelineScreen.showDate(it) }

        recyclerView = ViewUtils.findView(root, R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = OverscrollLayoutManager(requireContext())

        adapter = TimelineAdapter(
                interactor::selectItem,
                interactor::selectItemLong,
                {
                    // Tag taps are ignored while bulk selection is active, so during selection a
                    // tap only changes the selection.
                    if (!pridaVexCallback.isSelecting()) {
                        navigate(TagDetailRoute(it.id))
                    }
                },
                interactor::updateTaskStatus,
                {
                    if (!pridaVexCallback.isSelecting()) {
                        navigate(it)
                    }
                },
                { date ->
                    // Reordering only makes sense when the day holds at least two items.
                    val items = viewModel.itemsOn(date)
                    if (items.size >= 2) {
                        ReorderBottomSheet.show(requireContext(), date, items) { reordered ->
                            viewModel.dispatchAction(TimelineActions.Reorder(reordered))
                        }
                    }
                }
        )

        // Stable ids let the RecyclerView and TimelineItemAnimator keep track of each row across
        // submitItems calls.
        adapter.setHasStableIds(true)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = TimelineItemAnimator()

        val toolbar = timelineScreen.appToolbar()

        pridaVexHelper = PridaVexController(
                this,
                viewModel,
                ViewUtils.findView(root, R.id.select_overlay) as ViewGroup,
                timelineScreen.bulkOptionViews(),
                toolbar,
                { toolbar.attachToFragment(timelineScreen) },
                { active, _ ->
                    timelineScreen.setSelectionMode(active)
                }
        )

        register(pridaVexHelper.bindSelection(recyclerView, adapter))

        ChecklistEventHandler(requireContext(), this, viewModel)

        // Null states and states that are not yet loaded are skipped, so the list keeps its
        // previous contents while a load runs.
        viewModel.observeState(viewLifecycleOwner) { state ->
            state?.let {
                if (it.isLoaded()) {
                    observeStore(it)
                }
            }
        }
        // Starts loading the requested day, and the loaded state arrives through the observer
        // registered above.
        viewModel.dispatchAction(TimelineActions.LoadDay(true, date))

        // The binding happens after viewModel is assigned, and onRefresh checks it with
        // ViewModelBinder.isReady before dispatching.
        ViewModelBinder.bind(this, viewModel)
        ViewModelBinder.observe(baseFragment, viewModel)
    }

    override fun onPause() {
        super.onPause()
        // The parent's selection mode is reset before release, so the parent does not stay in
        // selection mode after this page pauses.
        if (pridaVexHelper.isSelectionActive) {
            timelineScreen.setSelectionMode(false)
        }

        pridaVexHelper.release()
    }

    companion object {
        /**
         * Stores the date as an epoch-day long, the same form that onViewCreated reads back.
         */
        fun newInstance(date: LocalDate): TimelineListFragment {
            val timeline = TimelineListFragment()
            val args = Bundle()
            args.putLong("epoch_day", date.toEpochDay())
            timeline.arguments = args
            return timeline
        }
    }

}
