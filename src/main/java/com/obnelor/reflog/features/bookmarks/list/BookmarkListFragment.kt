/*
 * Shows the user's bookmarks in a searchable list and decides what tapping a bookmark does from
 * the route held in path. onViewCreated wires the views, the view model and a result-bus
 * subscription. Each change to the search text is posted as an UpdateQuery action, and each
 * initialized state the view model emits is drawn into the list, the search field and the empty
 * page. BookmarkListRoute asks for confirmation and posts the chosen bookmark back on the result
 * bus, ScheduledBookmarkListRoute opens a note draft with the route's date, time and list id, and
 * BookmarkListScreen opens detail or export options.
 */
package com.obnelor.reflog.features.bookmarks.list

import app.ui.findTypedView
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.navigation.BookmarkActionsSheet as ExportOptions
import app.tags.MiniTag as Tag
import app.toolbar.AppToolbar
import app.ui.hideKeyboard
import app.ui.setOnEditorActions
import app.ui.setVisible
import app.ui.toUiText
import bookmark.Bookmark2 as Bookmark
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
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
import dialog2.showConfirm
import extensions.linkViews
import guard.FeatureGuard
import premium.PremiumFeature as Feature
import java.time.LocalDate
import java.time.LocalTime

class BookmarkListFragment : BaseRouteFragment() {
    private lateinit var viewModel: BookmarkListViewModel

    // views
    private lateinit var queryEditText: DebouncedEditText
    private lateinit var emptyPageView: EmptyPageView
    private lateinit var searchContainer: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var listComponent: BookmarkListView

    /**
     * The last rendered state. It stays null until the first initialized state arrives, and until
     * then onTemplatesClick returns without doing anything.
     */
    private var state: BookmarkListState? = null
    private lateinit var featureGuard: FeatureGuard
    private lateinit var exportOptions: ExportOptions

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_bookmark_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachTextWatcher in onViewCreated, so a re-created view never has two
        // watchers on the same field.
        queryEditText.detachTextWatcher()
        // Calls the handle that the bus subscription in onViewCreated returned. The safe call
        // covers a view that was destroyed before that subscription was made.
        itemCreatedSubscription?.invoke()
    }

    // The saved message is heard by the shown view only: a detached screen's view is gone, and the
    // view made when it shows again hears the message from the bus.
    private var itemCreatedSubscription: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppToolbar.create(this)

        val topBar = view.findTypedView<View>(R.id.top_bar)
        val fab = view.findTypedView<View>(R.id.fab)
        linkViews(topBar, fab)

        recyclerView = view.findTypedView(R.id.bookmarks_recycler_view)
        // showExport is true only when the screen was opened through BookmarkListScreen. Taps on a
        // row and on its action both go through the path-based handlers below.
        listComponent = BookmarkListView(
            context = requireContext(),
            recyclerView = recyclerView,
            showExport = path is BookmarkListScreen,
            openBookmark = { handleBookmarkClick(it) },
            export = { handleBookmarkAction(it) },
            openTag = { openTagDetail(it) }
        )

        emptyPageView = view.findTypedView(R.id.empty_page_state)
        searchContainer = view.findTypedView(R.id.container_search_bookmark)
        (searchContainer as? TextInputLayout)?.hint = requireContext().getString(R.string.hint_search_bookmarks)

        queryEditText = view.findTypedView(R.id.edit_search_bookmark)
        // Every debounced text change becomes an UpdateQuery action, so filtering happens in the
        // view model and not here.
        queryEditText.attachTextWatcher()
        queryEditText.onChanged = { onQueryChanged(it) }

        // The keyboard's search key only hides the keyboard, because the query has already been
        // sent by onChanged.
        queryEditText.setOnEditorActions(arrayOf(EditorInfo.IME_ACTION_SEARCH)) { editText, _ -> editText.hideKeyboard() }

        // The export sheet navigates through the same path as the rest of the screen.
        exportOptions = ExportOptions(requireContext(), this::navigateToRoute)

        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())

        view.findTypedView<View>(R.id.tv_templates).setOnClickListener { onTemplatesClick(view) }

        // ViewModelProvider scoped to this fragment returns the same view model when the view is
        // re-created, and observing with viewLifecycleOwner ties updates to the current view.
        val model = ViewModelProvider(this, BookmarkListViewModelFactory()).get(BookmarkListViewModel::class.java)
        model.observe(viewLifecycleOwner, this::onStateChanged)
        viewModel = model

        // Posted after observation starts, so any state this action produces reaches
        // onStateChanged.
        viewModel.postAction(BookmarkListAction.NoOp)

        val eventBus = ResultBus.getFirstInstance()
        // With removeAfter set to true, the handler unsubscribes this key after the first String
        // it handles, so one saved message shows one snackbar.
        this.addSubscription(
            eventBus.subscribe(
                "bookmark_item_created",
                StringEventHandler({ showSnackbarMessage(view, it) }, true, eventBus, "bookmark_item_created")
            ).also { itemCreatedSubscription = it }
        )
    }

    override fun getTitle(context: Context): String = context.getString(R.string.title_bookmarks)

    override fun getScreenName(): String {
        return "bookmark list"
    }

    /**
     * Null or uninitialized states are ignored, so the screen keeps its previous look until real
     * data arrives.
     */
    private fun onStateChanged(state: BookmarkListState?) {
        if (state != null && state.initialized) {
            renderState(state)
        }
    }

    /**
     * Some examples: no bookmarks with a blank query such as "  " hides both the list and the
     * search field and shows the no-bookmarks page. No results for "foo" keeps the search field
     * visible and shows the not-found page with "\"foo\"" in its title. Any bookmarks at all clear
     * the empty page with null.
     */
    private fun renderState(state: BookmarkListState) {
        this.state = state

        recyclerView.setVisible(!state.bookmarks.isEmpty())
        listComponent.updateBookmarks(state.bookmarks)
        // The field stays visible while a non-blank query has no results, so the user can still
        // edit or clear the query.
        searchContainer.setVisible(state.bookmarks.isNotEmpty() || !state.query.isBlank())

        if (state.bookmarks.isEmpty()) {
            if(!state.query.isBlank()) {
                val msg = requireContext().getString(R.string.msg_none_bookmarks_for_query, "\"${state.query}\"")
                emptyPageView.bindState(
                    EmptyPageState(
                        title = toUiText(msg),
                        content = toUiText(""),
                        image = R.drawable.ic_undraw_not_found
                    ))
            } else {
                emptyPageView.bindState(
                    EmptyPageState(
                        title = toUiText(R.string.msg_you_have_no_bookmarks),
                        content = toUiText(""),
                        image = R.drawable.ic_no_bookmarks
                    ))
            }
        } else {
            emptyPageView.bindState(null)
        }
    }

    /**
     * The third argument is whether the free tier allows this action. Say the limit is 3: with 2
     * bookmarks, 2 < 3 passes, and with 3 it does not. onSuccess opens a blank bookmark detail,
     * and onUpgrade goes to the templates feature route.
     */
    private fun onTemplatesClick(view: View) {
        val state = state ?: return

        featureGuard.guardFeature(view,
            Feature.TEMPLATES,
            state.totalCount < BookmarkListConstants.getFreeTemplatesLimit(),
            onSuccess = { openNewBookmarkDetail() },
            onUpgrade = { navigateToTemplates(it) }
        )
    }

    private fun showSnackbarMessage(view: View, text: String) {
        view.showSnackbar(R.string.msg_bookmark_saved)
    }

    private fun onQueryChanged(query: String) {
        viewModel.postAction(BookmarkListAction.UpdateQuery(query))
    }

    /**
     * The when has no else branch, so if path is any other type, or null, the tap does nothing.
     */
    private fun handleBookmarkClick(bookmark: Bookmark) {
        val router = path
        when (router) {
            is BookmarkListRoute -> confirmBookmarkSelection(bookmark)
            is ScheduledBookmarkListRoute -> createNoteFromBookmark(bookmark, router.date, router.time, router.listId)
            is BookmarkListScreen -> router.pushPathToRouter(BookmarkDetailRoute(label = bookmark.id))
        }
    }

    /**
     * Differs from handleBookmarkClick only for BookmarkListScreen, where the row's action opens
     * the export sheet instead of the detail page.
     */
    private fun handleBookmarkAction(bookmark: Bookmark) {
        val router = path
        when (router) {
            is BookmarkListRoute -> confirmBookmarkSelection(bookmark)
            is ScheduledBookmarkListRoute -> createNoteFromBookmark(bookmark, router.date, router.time, router.listId)
            is BookmarkListScreen -> exportOptions.show(bookmark)
        }
    }

    /**
     * The selection runs only from the callback of the danger-style confirmation dialog.
     */
    private fun confirmBookmarkSelection(bookmark: Bookmark) {
        ConfirmType.Danger.showConfirm(requireContext()) {
            selectBookmarkAndClose(bookmark)
        }
    }

    private fun selectBookmarkAndClose(bookmark: Bookmark) {
        // The event is published even when path is null. Only the back navigation is skipped
        // then.
        ResultBus.getFirstInstance().post(BookmarkListConstants.SELECT_BOOKMARK_KEY, ResultBusEvents.wrap(bookmark))
        path?.navigateBack()
    }

    /**
     * The date, time and list id come straight from the route and may each be null. They are
     * passed to the note draft unchanged.
     */
    private fun createNoteFromBookmark(bookmark: Bookmark, date: LocalDate?, time: LocalTime?, listId: String?) {
        path?.navigate(NoteRoute(
            sourceId = bookmark.id,
            listId = listId,
            draft = NoteExtras(date = date, time = time)
        ))
    }

    private fun openNewBookmarkDetail() {
        path?.pushPathToRouter(BookmarkDetailRoute())
    }

    private fun openTagDetail(tag: Tag) {
        path?.pushPathToRouter(TagDetailRoute(tag.id))
    }

    /**
     * isBlocked comes from the feature guard's upgrade callback and picks which feature route
     * getFeatureRoute returns.
     */
    private fun navigateToTemplates(isBlocked: Boolean) {
        path?.pushPathToRouter(Feature.TEMPLATES.getFeatureRoute(isBlocked))
    }

    private fun navigateToRoute(routerPath: RouterPath) {
        path?.pushPathToRouter(routerPath)
    }

    // Handles String events only; clears the event from the bus afterwards when removeAfter is set.
    class StringEventHandler(private val callback: (String) -> Unit,
                             private val removeAfter: Boolean,
                             private val eventBus: ResultBus,
                             private val key: String): (Any?) -> Unit {

        /**
         * A value that is not a String is ignored and leaves the subscription in place. Removal
         * happens only after a String has been handled.
         */
        override fun invoke(value: Any?) {
            if (value is String) {
                callback(value)

                if (removeAfter) {
                    eventBus.unsubscribe(key)
                }
            }
        }
    }
}
