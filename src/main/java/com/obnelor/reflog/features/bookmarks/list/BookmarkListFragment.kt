package com.obnelor.reflog.features.bookmarks.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import bookmark.Bookmark
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.payloadOf
import com.obnelor.reflog.features.bookmarks.detail.BookmarkDetailRoute
import com.obnelor.reflog.features.note.NoteExtras
import com.obnelor.reflog.features.note.NoteRoute
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.getFeatureRoute
import com.obnelor.reflog.features.tags.detail.TagDetailRoute
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.widgets.DebouncedEditText
import com.obnelor.reflog.widgets.EmptyPageState
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.routes.RouterPath
import com.google.android.material.textfield.TextInputLayout
import dialog2.ConfirmType
import dialog.showConfirm
import export.ExportOptions
import extensions.asText
import extensions.asTextRes
import extensions.hideKeyboard
import extensions.linkViews
import extensions.onImeActions
import extensions.setVisible
import guard.FeatureGuard
import premium.PremiumFeature as Feature
import screens.ScreenTracker
import tags.Tag
import java.time.LocalDate
import java.time.LocalTime

/**
 * One fragment serves three routers. BookmarkListRoute picks a bookmark and hands it back on
 * "select_bookmark". ScheduledBookmarkListRoute creates a note with a preset date, time and list.
 * BookmarkListScreen browses, opens details and exports.
 */
class BookmarkListFragment : BaseRouteFragment() {
    private lateinit var viewModel: BaseViewModel

    // views
    private lateinit var queryEditText: DebouncedEditText
    private lateinit var emptyPageView: EmptyPageView
    private lateinit var searchContainer: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var listComponent: BookmarkListView

    /**
     * Holds the last rendered state. It stays null until an initialized state arrives, and until
     * then onTemplatesClick does nothing.
     */
    private var state: BookmarkListState? = null
    private lateinit var featureGuard: FeatureGuard
    private lateinit var exportOptions: ExportOptions

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_bookmark_list, container, false)
    }

    /**
     * Pairs with attachTextWatcher in onViewCreated, so the watcher does not keep dispatching
     * queries for a view that is going away.
     */
    override fun R0() {
        super.R0()
        queryEditText.detachTextWatcher()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenTracker.from(this)?.update(0)

        val topBar = view.findViewById<View>(R.id.top_bar)
        val fab = view.findViewById<View>(R.id.fab)

        linkViews(topBar, fab)

        recyclerView = view.findViewById(R.id.bookmarks_recycler_view)
        // Export is offered only when the router is BookmarkListScreen. In the two picker modes
        // the more-action selects the bookmark instead.
        listComponent = BookmarkListView(
            host = requireContext(),
            recyclerView = recyclerView,
            isExportEnabled = getRouter() is BookmarkListScreen,
            onClick = { handleBookmarkClick(it) },
            onMoreActionCallback = { handleBookmarkAction(it) },
            onTagClick = { openTagDetail(it) }
        )

        emptyPageView = view.findViewById(R.id.empty_page_state)

        searchContainer = view.findViewById(R.id.container_search_bookmark)

        (searchContainer as? TextInputLayout)?.hint = requireContext().getString(R.string.hint_search_bookmarks)

        queryEditText = view.findViewById(R.id.edit_search_bookmark)
        queryEditText.attachTextWatcher()
        queryEditText.setOnChanged { onQueryChanged(it) }

        // The search IME action only hides the keyboard. The query is already dispatched through
        // setOnChanged as the text changes.
        queryEditText.onImeActions(arrayOf(EditorInfo.IME_ACTION_SEARCH)) { editText, _ -> editText.hideKeyboard() }

        exportOptions = ExportOptions(requireContext(), this::navigateToRoute)

        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())

        view.findViewById<View>(R.id.tv_templates).setOnClickListener { onTemplatesClick(view) }

        val model = ViewModelProvider(this, BookmarkListViewModelFactory()).get(BookmarkListViewModel::class.java)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, while
        // the view model survives.
        model.observeState(viewLifecycleOwner, this::onStateChanged)
        viewModel = model

        viewModel.dispatch(BookmarkListAction.NoOp)

        // The handler clears "bookmark_item_created" after handling a String, so a later
        // subscriber does not show the same saved message again.
        val eventBus = ResultBus.instance()
        this.addSubscriber(
            eventBus.subscribe(
                "bookmark_item_created",
                StringEventHandler({ showSnackbarMessage(view, it) }, true, eventBus, "bookmark_item_created")
            )
        )
    }

    override fun getTitle(context: Context): String = context.getString(R.string.title_bookmarks)

    override fun getScreenName(): String {
        return "bookmark list"
    }

    /**
     * States that are not yet initialized are skipped. This keeps the empty page from showing
     * before the list is loaded.
     */
    private fun onStateChanged(state: BookmarkListState?) {
        if (state != null && state.isInitialized) {
            renderState(state)
        }
    }

    private fun renderState(state: BookmarkListState) {
        this.state = state

        recyclerView.setVisible(!state.bookmarkList.isEmpty())
        listComponent.updateBookmarks(state.bookmarkList)
        // The search box stays visible when a query gives no results, so the query can still be
        // edited. It hides only when there are no bookmarks and no query.
        searchContainer.setVisible(state.bookmarkList.isNotEmpty() || !state.queryText.isBlank())

        // A blank query means there are no bookmarks at all. A non-blank query shows the query in
        // quotes, e.g. "abc", in the not-found message.
        if (state.bookmarkList.isEmpty()) {
            if(!state.queryText.isBlank()) {
                val msg = requireContext().getString(R.string.msg_none_bookmarks_for_query, "\"${state.queryText}\"")
                emptyPageView.bindState(
                    EmptyPageState(
                        title = msg.asText(),
                        message = "".asText(),
                        drawable = R.drawable.ic_undraw_not_found
                    ))
            } else {
                emptyPageView.bindState(
                    EmptyPageState(
                        title = R.string.msg_you_have_no_bookmarks.asTextRes(),
                        message = "".asText(),
                        drawable = R.drawable.ic_no_bookmarks
                    ))
            }
        } else {
            // Null clears the empty page while the list has items.
            emptyPageView.bindState(null)
        }
    }

    private fun onTemplatesClick(view: View) {
        // Clicks that arrive before the first rendered state are ignored.
        val state = state ?: return

        featureGuard.guard(view,
            Feature.TEMPLATES,
            state.totalCount < freeTemplatesLimit,
            onPurchased = { openNewBookmarkDetail() },
            onBlocked = { navigateToTemplates(it) }
        )
    }

    private fun showSnackbarMessage(view: View, text: String) {
        view.showSnackbar(R.string.msg_bookmark_saved)
    }

    private fun onQueryChanged(query: String) {
        viewModel.dispatch(BookmarkListAction.UpdateQuery(query))
    }

    private fun handleBookmarkClick(bookmark: Bookmark) {
        val router = getRouter()
        // There is no else branch. Other router types, or a null router, ignore the click.
        when (router) {
            is BookmarkListRoute -> confirmBookmarkSelection(bookmark)
            is ScheduledBookmarkListRoute -> createNoteFromBookmark(bookmark, router.date, router.time, router.listId)
            is BookmarkListScreen -> router.pushPathToRouter(BookmarkDetailRoute(bookmarkId = bookmark.bookmarkId))
        }
    }

    /**
     * In the picker modes the more-action does the same as a plain click.
     */
    private fun handleBookmarkAction(bookmark: Bookmark) {
        val router = getRouter()
        when (router) {
            is BookmarkListRoute -> confirmBookmarkSelection(bookmark)
            is ScheduledBookmarkListRoute -> createNoteFromBookmark(bookmark, router.date, router.time, router.listId)
            is BookmarkListScreen -> exportOptions.show(bookmark)
        }
    }

    private fun confirmBookmarkSelection(bookmark: Bookmark) {
        showConfirm(ConfirmType.Danger, requireContext()) {
            selectBookmarkAndClose(bookmark)
        }
    }

    private fun selectBookmarkAndClose(bookmark: Bookmark) {
        // The event is published even when getRouter() is null. Only the back navigation is
        // skipped then.
        ResultBus.instance().publish("select_bookmark", payloadOf(bookmark))
        getRouter()?.navigateBack()
    }

    /**
     * Null date, time or listId are passed to the note unchanged.
     */
    private fun createNoteFromBookmark(bookmark: Bookmark, date: LocalDate?, time: LocalTime?, listId: String?) {
        getRouter()?.navigate(NoteRoute(
            bookmarkId = bookmark.bookmarkId,
            listId = listId,
            extras = NoteExtras(date = date, time = time)
        ))
    }

    private fun openNewBookmarkDetail() {
        getRouter()?.pushPathToRouter(BookmarkDetailRoute())
    }

    private fun openTagDetail(tag: Tag) {
        getRouter()?.pushPathToRouter(TagDetailRoute(tag.id))
    }

    private fun navigateToTemplates(isBlocked: Boolean) {
        getRouter()?.pushPathToRouter(getFeatureRoute(Feature.TEMPLATES, isBlocked))
    }

    private fun navigateToRoute(routerPath: RouterPath) {
        getRouter()?.pushPathToRouter(routerPath)
    }

    // Handles String events only; clears the event from the bus afterwards when removeAfter is set.
    class StringEventHandler(private val callback: (String) -> Unit,
                             private val removeAfter: Boolean,
                             private val eventBus: ResultBus,
                             private val key: String): (Any) -> Unit {

        /**
         * Non-String values are ignored and never clear the key.
         */
        override fun invoke(value: Any) {
            if (value is String) {
                callback(value)

                if (removeAfter) {
                    eventBus.clear(key)
                }
            }
        }
    }
}
