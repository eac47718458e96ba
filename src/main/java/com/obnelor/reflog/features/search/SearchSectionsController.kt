/*
 * Runs the search screen's tabbed results: it builds the list of tabs, feeds them with the view
 * model's data through a ViewPager2 adapter, and links a TabLayout to the pager. Adapter callbacks
 * either navigate through the fragment's router or post actions to the view model. Bulk actions go
 * through a NoteActionHandler. The view model's state drives which views are visible and the empty
 * page. The latest state is cached for bulk actions. Section states the adapter saved into
 * viewModel.sections are restored when the controller is built, so saveAdapterState should run
 * before the view goes away.
 */
package com.obnelor.reflog.features.search

import android.view.View
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import actions.Action
import bookmark.Bookmark2
import pridavex.TaskAction
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.R
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import app.events.TransientEvent
import app.events.subscriptions.UiEvent
import com.obnelor.reflog.features.bookmarks.detail.BookmarkDetailRoute
import com.obnelor.reflog.features.note.NoteFactory as NoteItemFactory
import com.obnelor.reflog.features.note.shared.ListTask
import com.obnelor.reflog.features.note.shared.NoteActionHandler
import com.obnelor.reflog.features.note.shared.NotesCallback
import com.obnelor.reflog.features.reminders.details.ReminderDetailsRoute
import com.obnelor.reflog.features.tags.detail.TagDetailRoute
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.utils.SnackbarAction
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.reflog.widgets.EmptyPageState
import com.obnelor.routes.RouterPath
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.sorting.Project
import app.reminder.model.Reminder2
import app.navigation.BookmarkActionsSheet
import taskstatus.toggleStatus
import app.tags.MiniTag
import app.tasks.retainTasksWithIds
import app.ui.TextResources
import app.ui.findTypedView
import com.obnelor.reflog.features.search.SearchTabAdapter as SearchSectionAdapter
import app.ui.setVisible

/**
 * mode picks the tabs and whether tag clicks navigate; onPridaVexActive gets true while a bulk
 * selection is on in either the tasks or the notes list.
 */
class SearchSectionsController(
    private val fragment: BaseRouteFragment,
    private val viewModel: SearchViewModel,
    mode: SearchFilterType,
    view: View,
    private val onPridaVexActive: (Boolean) -> Unit
) {
    private val context = fragment.requireContext()
    private val router = fragment.router
    /**
     * The first lambda refreshes tags through the view model, and the second forwards actions the
     * handler produces to the view model.
     */
    private val actionHandler = NoteActionHandler(fragment, { viewModel.fetchTags() }, {
        onItemSelected(it)
    })
    private val pager: ViewPager2
    /**
     * Tasks and notes keep separate flags so that ending one bulk selection does not hide the
     * other.
     */
    private var bulkTasksSelected = false
    private var bulkNotesSelected = false
    private val adapter: SearchSectionAdapter
    val tabLayout: TabLayout

    /**
     * Stays null until the first non-null state arrives, and until then applyActionToSelection
     * does nothing.
     */
    private var state: SearchState? = null
    /**
     * Looked up with findViewById and kept nullable, so every use goes through a safe call.
     */
    private val emptyView: EmptyPageView?

    init {
        // Board and tags tabs are hidden when searching within a tag.
        val tabs = listOfNotNull(
            SearchTab("tasks", TextResources.fromResId(StringRes.TASKS), 1),
            SearchTab("notes", TextResources.fromResId(StringRes.NOTES), 2),
            if (mode == SearchFilterType.TAG) null else SearchTab("board", TextResources.fromResId(StringRes.BOARD), 5),
            if (mode == SearchFilterType.TAG) null else SearchTab("tags", TextResources.fromResId(StringRes.TAGS), 3),
            SearchTab("rtask", TextResources.fromResId(StringRes.REPEATING_TASKS), 4),
            SearchTab("reminders", TextResources.fromResId(StringRes.REMINDERS), 6),
            SearchTab("templates", TextResources.fromResId(StringRes.TEMPLATES), 7)
        )

        // The tab list order is the pager order, because configureTab reads titles from the same
        // list by position; TAG mode has five tabs and other modes have seven.
        pager = view.findTypedView(R.id.search_tab_viewpager)
        // The item lambdas below cast their untyped argument, so handing one the wrong item type
        // throws ClassCastException.
        adapter = SearchSectionAdapter(
            context, tabs, viewModel.observable,
            object : NotesCallback {
                override fun onTagClicked(tag: MiniTag) {
                    // Inside a tag search, tapping a tag does not navigate.
                    if (mode != SearchFilterType.TAG) {
                        router?.navigate(
                            TagDetailRoute(
                                tag.id
                            )
                        )
                    }
                }

                override fun canSelectItem(note: ListTask): Boolean {
                    return true
                }

                override fun onItemClick(note: ListTask) {
                    // A note opens only when the fragment's router exposes a nested router.
                    router?.router?.let { NoteItemFactory.openNote(context, note.id, it) }
                }

                override fun onItemSelectionChanged(task: ListTask, selected: Boolean) {
                    // toggleStatus maps the checkbox state to the task's new status, which is
                    // posted as a ToggleTaskStatus action.
                    val alias = task.taskStatus.toggleStatus(selected)
                    viewModel.postAction(SearchAction.ToggleTaskStatus(task.id, alias, false))
                }
            },
            { id -> openRepeatingTask(id as String) },
            {
                onListClicked(it as Project)
            },
            { onReminderClicked(it as Reminder2) },
            { onDetailAction(it as Reminder2) },
            {
                onBookmarkClicked(it as Bookmark2)
            },
            {
                onBookmarkShare(it as Bookmark2)
            },
            object : SearchCallback {
                override fun onSearch(action: TaskAction, tasks: Boolean, selection: Set<String>) {
                    applyActionToSelection(action, tasks, selection)
                }

                // notes picks which flag to set. For example, tasks on, then notes on, then tasks
                // off leaves bulkNotesSelected true, so the callback still gets true.
                override fun onFilterChanged(search: Boolean, notes: Boolean) {
                    if (notes) {
                        bulkNotesSelected = search
                    } else {
                        bulkTasksSelected = search
                    }
                    onPridaVexActive(bulkTasksSelected || bulkNotesSelected)
                }
            })

        tabLayout = view.findTypedView(R.id.search_tabs)

        // The adapter has to be set before TabLayoutMediator.attach, which throws if the
        // ViewPager2 has no adapter.
        pager.setAdapter(adapter)
        emptyView = view.findViewById(R.id.empty_view)

        // The mediator calls configureTab for each page position to title its tab.
        TabLayoutMediator(tabLayout, pager) { tab, position ->
            configureTab(tabs, tab, position)
        }.attach()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) {
                    return
                }

                (pager.adapter as SearchSectionAdapter).scrollToTopAt(tab.position)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // Restores the section states that saveAdapterState last stored in the view model.
        adapter.restoreStates(viewModel.sections)

        viewModel.observe(fragment.viewLifecycleOwner) {
            onStateChanged(it)
        }

        // Only TransientEvent values pass this filter, and the subscription is registered with the
        // fragment.
        fragment.addSubscription(viewModel.subscribe { if (it is TransientEvent) processEvents(it) })
    }
    private fun processEvents(e: TransientEvent) {
        showTransientEvent(e)
    }
    private fun onItemSelected(action: Action) {
        viewModel.postAction(action)
    }
    private fun openSectionList(project: Project) {
        // The query is null when the router is not a SearchRoute, and that case switches to the
        // board root.
        val query = (fragment.router as? SearchRoute)?.query
        // The list id is posted on the result bus before navigating away.
        ResultBus.instance().post("open_list", ResultBusEvents.wrap(project.id))
        // Go back if the search was opened from the board, otherwise open the board.
        if (query == "board") {
            router?.navigateBack()
        } else {
            router?.router?.switchToRoot("board", true, true)
        }
    }
    private fun applyActionToSelection(action: TaskAction, tasks: Boolean, selection: Set<String>) {
        // The controller has seen no state yet, so there is nothing to select from.
        val state = state ?: return
        // The selection narrows the current tasks or notes list to the chosen ids; if nothing
        // matches, no action is performed.
        val selected = if (tasks) {
            state.tasks.retainTasksWithIds(selection)
        } else {
            state.notes.retainTasksWithIds(selection)
        }

        if (selected.isEmpty()) {
            return
        }

        actionHandler.performAction(action, selected)
    }

    private fun showTransientEvent(event: TransientEvent) {
        // Only snackbar events are shown, and nothing is shown while the fragment has no view.
        if (event is UiEvent.ShowSnackbar) {
            val fragmentView = fragment.view
            if (fragmentView != null) {
                val message = TextResources.toStringValue(event.message, context)
                val action = event.undo
                // An Undo button is added only when the event carries an undo action, and tapping
                // it posts that action back to the view model.
                val snackbarAction = if (action != null) { SnackbarAction(TextResources.fromResId(StringRes.UNDO)) { onSnackbarAction(action) } } else null

                fragmentView.showSnackbar(message, duration = Toast.LENGTH_SHORT, action = snackbarAction)
            }

        }
    }

    private fun onSnackbarAction(action: Action) {
        viewModel.postAction(action)
    }

    private fun renderState(state: SearchState) {
        // Caches the state for applyActionToSelection.
        this.state = state

        // Tabs and pager show only while the state reports an active query.
        tabLayout.setVisible(state.hasActiveQuery())
        pager.setVisible(state.hasActiveQuery())

        // A blank query in QUERY mode shows the empty page with blank texts and artwork; every
        // other state clears it by binding null.
        if (state.mode == SearchFilterType.QUERY && state.query.isBlank()) {
            emptyView?.bindState(EmptyPageState(TextResources.fromText(""), TextResources.fromText(""), R.drawable.art_astronaut))
        } else {
            emptyView?.bindState(null)
        }
    }

    private fun onStateChanged(state: SearchState?) {
        // Null emissions are ignored, so the last rendered state stays on screen.
        state?.let {
            renderState(it)
        }
    }

    private fun onExportPathSelected(router: RouterPath) {
        this.router?.navigate(router)
    }

    private fun openRepeatingTask(id: String) {
        this.router?.navigate(RepeatingTaskRoute(id))
    }

    private fun onListClicked(project: Project) {
        openSectionList(project)
    }

    private fun onReminderClicked(r: Reminder2) {
        router?.navigate(ReminderDetailsRoute(r.identifier))
    }

    private fun onDetailAction(r: Reminder2) {
        this.viewModel.postAction(SearchAction.ToggleReminder(r))
    }

    private fun onBookmarkClicked(bookmark: Bookmark2) {
        router?.navigate(BookmarkDetailRoute(bookmark.id))
    }

    private fun onBookmarkShare(bookmark: Bookmark2) {
        // Whatever path the sheet reports is navigated to through onExportPathSelected.
        BookmarkActionsSheet(context) { onExportPathSelected(it) }.show(bookmark)
    }

    private fun configureTab(tabs: List<SearchTab>, tab: TabLayout.Tab, position: Int) {
        // getOrNull gives an empty tab title for a position past the end of the tab list.
        val title = tabs.getOrNull(position)?.title?.let {
            TextResources.toStringValue(
                it,
                context
            )
        }
        tab.setText(title ?: "")
    }

    fun saveAdapterState() {
        // Stores the adapter's section states in the view model, where the init block reads them
        // back through restoreStates.
        viewModel.sections = adapter.saveStates()
    }
}
