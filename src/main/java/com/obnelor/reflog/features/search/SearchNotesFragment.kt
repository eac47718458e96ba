/*
 * Shows a note search screen where one query box feeds two result lists, a timeline and a board,
 * and only one of them is visible at a time. The view model holds the chosen mode, while the
 * timeline and board controllers each hold their own results. Each of these three sources pushes
 * its state into its own relay, and a combined observer hands the latest of the three to render.
 * Render then switches list visibility, binds the empty page and logs analytics. Every text change
 * is sent to both controllers, so the hidden list is already filtered when the mode switches.
 */
package com.obnelor.reflog.features.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.obnelor.reflog.R
import analytics.Analytics
import analytics.AnalyticsEvents
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.StoreViewModel
import com.obnelor.reflog.common.CombinedStateObserver
import com.obnelor.reflog.common.StateRelay
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl as TagRepository
import com.obnelor.reflog.features.board.component.search.BoardActions
import com.obnelor.reflog.features.board.component.search.BoardController
import com.obnelor.reflog.features.board.component.search.BoardSearchState
import com.obnelor.reflog.features.calendar.CollapsingCalendar
import com.obnelor.reflog.features.tags.detail.TagDetailAction
import com.obnelor.reflog.features.timeline.TimelineAction
import com.obnelor.reflog.features.timeline.TimelineConfig
import com.obnelor.reflog.features.timeline.TimelineController
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.adapter.TimelineCallbacks
import com.obnelor.reflog.features.timeline.adapter.TimelineItemAdapter
import com.obnelor.reflog.widgets.DebouncedEditText
import com.obnelor.reflog.widgets.EmptyPageModel
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.reflog.widgets.OptionSelector
import com.obnelor.reflog.widgets.support.registry.FragmentRegistrar

import utils.android.ui.focusAndShowKeyboard
import utils.android.ui.hideKeyboard
import utils.android.ui.setOnEditorAction
import utils.android.ui.setVisible
import utils.android.ui.str

/**
 * The view references and controllers are reassigned in each onViewCreated and are used again in
 * onDestroyView, so both must run for every view.
 */
class SearchNotesFragment : BaseRouteFragment() {
    private lateinit var timelineRecyclerView: RecyclerView
    private lateinit var boardRecyclerView: RecyclerView
    private lateinit var queryEditText: DebouncedEditText
    private lateinit var emptyPageView: EmptyPageView
    private lateinit var timeline: TimelineController
    private lateinit var board: BoardController

    /**
     * Each relay has a single producer: the view model observer, the timeline controller and the
     * board controller.
     */
    private val searchStateRelay = StateRelay<SearchPageState>()
    private val timelineStateRelay = StateRelay<TimelineState>()
    private val boardStateRelay = StateRelay<BoardSearchState>()

    private lateinit var optionsSelector: OptionSelector
    /**
     * Flipped once per fragment instance, on the first render that carries a timeline state, so
     * the keyboard opens on entry only if that state's query is empty, and not on later renders.
     */
    private var initialQueryHandled = false
    private var combinedObserverAttached = false

    private lateinit var viewModel: StoreViewModel<SearchPageState>

    override fun getLogName() = "search logs"

    override fun getTitle(context: Context): String = context.getString(R.string.search_notes_screen_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_notes_screen_layout, container, false)
    }

    /**
     * Any argument may be null until its source has emitted; render is driven only by the combined
     * observer.
     */
    private fun render(pageState: SearchPageState?, timelineState: TimelineState?, boardState: BoardSearchState?) {
        // Without the page mode nothing is drawn, even when controller states have already
        // arrived.
        pageState ?: return

        if (!initialQueryHandled && timelineState != null) {
            initialQueryHandled = true
            if (timelineState.filter.query.isEmpty()) {
                queryEditText.focusAndShowKeyboard()
            }
        }

        // The keys must match the option ids given to setOptions, or no option is shown as
        // selected.
        optionsSelector.setSelected(if (pageState.isTimeline) "timeline" else "board")
        timelineRecyclerView.setVisible(pageState.isTimeline)
        boardRecyclerView.setVisible(!pageState.isTimeline)

        if (pageState.isTimeline) {
            timelineState?.let {
                val itemsEmpty = timelineState.timeline.items.isEmpty()
                // The empty page is rebound on every timeline state, so its content always follows
                // the current result.
                emptyPageView.bind(SearchEmptyStates.forTimeline(timelineState))

                // An empty result is only reported when a query was actually entered
                if (itemsEmpty) {
                    if (timelineState.filter.query.isNotBlank()) {
                        Analytics.log(AnalyticsEvents.timelineEmpty(true))
                    }
                } else {
                    // A non-empty result is logged with false on each render, and so once per
                    // state change that reaches the observer.
                    Analytics.log(AnalyticsEvents.timelineEmpty(false))
                }
            }
        } else {
            boardState?.let {
                // Mirrors the timeline branch, using the board's own items and query.
                emptyPageView.bind(SearchEmptyStates.forBoard(boardState))
                if (boardState.items.isEmpty()) {
                    if (boardState.filter.query.isNotBlank()) {
                        Analytics.log(AnalyticsEvents.boardEmpty(true))
                    }
                } else {
                    Analytics.log(AnalyticsEvents.boardEmpty(false))
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentRegistrar.register(this)

        timelineRecyclerView = view.findViewById(R.id.recyclerview)
        boardRecyclerView = view.findViewById(R.id.board_recyclerview)
        emptyPageView = view.findViewById(R.id.empty_page_view)

        optionsSelector = view.findViewById(R.id.options_selector)
        // The option callbacks only dispatch the new mode; the highlighted option and list
        // visibility change later, when render sees the new page state.
        optionsSelector.setOptions(
                OptionSelector.Option("timeline", R.string.timeline_header.str()) {
                    viewModel.dispatch(SearchActions.SetTimelineMode(true))
                },
                OptionSelector.Option("board", R.string.board_header.str()) {
                    viewModel.dispatch(SearchActions.SetTimelineMode(false))
                }
        )

        // Placeholder shown before any state arrives, with blank title and description and only
        // the icon.
        emptyPageView.bind(EmptyPageModel(
                title = "".str(),
                description = "".str(),
                icon = R.drawable.ic_undraw_file_searching_duff
        ))

        // The observer is set up before the view model and the controllers that feed the three
        // relays are created.
        // The relays live as long as the fragment, so one observer serves every view.
        if (!combinedObserverAttached) {
            // The render lambda reads the fragment's lateinit fields, so after a view is recreated
            // it draws into the newly assigned views.
            combinedObserverAttached = true
            CombinedStateObserver(searchStateRelay, timelineStateRelay, boardStateRelay)
                    .observe { pageState, timelineState, boardState ->
                        render(pageState, timelineState, boardState)
                    }
        }

        viewModel = ViewModelProvider(this, SearchViewModelFactory()).get(SearchViewModel::class.java).apply {
            // Observation is tied to the view lifecycle, and null states are dropped rather than
            // forwarded to the relay.
            observe(viewLifecycleOwner) { state ->
                state?.let {
                    searchStateRelay.emit(state)
                }
            }
        }

        // Init is dispatched each time the view is created, including when the view model survives
        // and is reused.
        viewModel.dispatch(SearchActions.Init)

        // Tapping a tag in a timeline item opens that tag's detail screen through the router, if a
        // router is present.
        timeline = TimelineController(SearchTimelineSource(), TimelineItemAdapter(
                requireContext(),
                TagRepository.getInstance(),
                TimelineConfig())
        ) { tag ->
            router()?.navigateTo(TagDetailAction(tag.id))
        }

        timeline.setup(
                this@SearchNotesFragment,
                timelineRecyclerView,
                TimelineCallbacks(this@SearchNotesFragment, { timeline.dispatch(it) }, { router()?.navigateTo(it) } ),
                view.findViewById<CollapsingCalendar>(R.id.calendar),
                initialAction = TimelineAction.Config()
        )

        timeline.setOnStateChanged { state ->
            timelineStateRelay.emit(state)
        }

        // The board starts with BoardActions.Init(null), and it gets its query only through the
        // text listener below.
        board = BoardController(true).apply {
            attach(this@SearchNotesFragment, boardRecyclerView, BoardActions.Init(null))
        }

        board.setOnStateChanged { state ->
            boardStateRelay.emit(state)
        }

        queryEditText = view.findViewById<DebouncedEditText>(R.id.search_query).apply {
            startListening()
            // Both controllers receive the same debounced text, so the board and the timeline
            // filter on the same query.
            setOnChanged {
                timeline.dispatch(TimelineAction.SetQuery(it))
                board.dispatch(BoardActions.SetQuery(it))
            }

            // The search key only hides the keyboard, because the change listener has already
            // dispatched the query.
            setOnEditorAction(arrayOf(EditorInfo.IME_ACTION_SEARCH)) { v, _ ->
                v.hideKeyboard()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with setup in onViewCreated; stopListening below pairs with startListening, so a
        // recreated view does not keep a second listener.
        timeline.release()
        queryEditText.stopListening()
    }
}
