/*
 * Runs a screen that creates or edits a bookmark. It wires the text fields, buttons, tag,
 * checklist, duration and priority components to a BookmarkDetailViewModel, and redraws the form
 * through bindState each time an initialized state arrives. User input goes out as BookmarkAction
 * posts. One-off results come back through onTransientEvents, which hides the keyboard, posts to
 * the ResultBus and navigates back. onViewCreated assigns the lateinit fields that the other
 * handlers and onDestroyView read, so it must run before them.
 */
package com.obnelor.reflog.features.bookmarks.detail

import app.ui.findTypedView
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.BaseFragmentUtils as BackPressUtils
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.bookmarks.list.BookmarkListConstants
import com.obnelor.reflog.features.checklist.ChecklistComponent
import com.obnelor.reflog.features.checklist.ChecklistItemType as ChecklistSource
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.features.tags.component.TagBadgeController as ManageTagsComponent
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.NestedScrollToggle
import com.obnelor.reflog.widgets.TextChangeWatcher
import app.navigation.BookmarkActionsSheet as ExportOptions
import app.toolbar.AppToolbar
import dialog2.ConfirmType
import dialog2.showConfirmNoCancel
import guard.FeatureGuard
import app.checklist.ChecklistItem2
import premium.PremiumFeature as Feature
import app.priority.ui.PriorityBinder as PriorityComponent
import app.ui.KeyboardUtils
import app.ui.durations.DurationBinder as OptionalSectionHelper
import app.ui.setMaxLinesLimited
import app.ui.setVisible
import app.ui.showKeyboard
import app.ui.trimmedText

class BookmarkFragment : BaseRouteFragment() {

    private lateinit var rootView: View

    private lateinit var titleField: EditText
    private lateinit var descriptionField: EditText
    /**
     * Set true after bindState first copies state text into the fields, so later states never
     * overwrite what the user is typing.
     */
    private var textInitialized: Boolean = false
    /**
     * Set when the quota guard succeeds, so the delayed keyboard popup in bindState is skipped
     * after the guard has hidden the keyboard.
     */
    private var keyboardHidden = false

    private lateinit var textWatcher: TextChangeWatcher

    private lateinit var manageTagsComponent: ManageTagsComponent
    private lateinit var checklistComponent: ChecklistComponent

    /**
     * Stays null until the first initialized state is bound, and until then the export click and
     * updateSaveButtonVisibility do nothing.
     */
    private var currentState: BookmarkState? = null
    private lateinit var keyboardDismissHelper: NestedScrollToggle

    private lateinit var viewModel: BookmarkDetailViewModel

    private lateinit var exportOptions: ExportOptions

    private lateinit var featureGuard: FeatureGuard

    /**
     * Holds the unsubscribe function returned by the bus subscription, so onDestroyView can drop
     * the listener tied to this view.
     */
    private var itemCreatedSubscription: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bookmark, container, false)
    }

    override fun onDestroyView() {
        // The watchers are detached first, so no visibility update fires against the view being
        // torn down.
        titleField.removeTextChangedListener(textWatcher)
        descriptionField.removeTextChangedListener(textWatcher)

        val title = titleField.text.toString().trim()
        val description = descriptionField.text.toString().trim()
        // Keeps the unsaved text in the view model; bindState prefers savedTitle and
        // savedDescription over the bookmark's own text when they are not blank.
        viewModel.postAction(BookmarkAction.SaveState(title, description))
        checklistComponent.reset()
        // The created message is heard by the shown view only; the view made when the screen
        // shows again hears it from the bus.
        itemCreatedSubscription?.invoke()
        super.onDestroyView()
    }

    override fun handlesBack(): Boolean {
        // Back triggers a save with shouldExit set to true, and the outcome arrives later as a
        // transient event such as Saved, InvalidInput or ValidInput.
        submitBookmark(true)
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView = view
        AppToolbar.create(this)

        keyboardDismissHelper = NestedScrollToggle(view.findViewById<NestedScrollView>(R.id.scroll_view))

        titleField = view.findTypedView(R.id.title_input)
        titleField.setMaxLinesLimited(5)
        descriptionField = view.findTypedView(R.id.description_input)
        // The export sheet hands each chosen route to the router.
        exportOptions = ExportOptions(requireContext()) { path?.pushPathToRouter(it) }

        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())

        view.findTypedView<View>(R.id.save_button)
                .setOnClickListener { submitBookmark(false) }

        view.findTypedView<View>(R.id.delete_button)
                .setOnClickListener {
                    // Dismissed is posted only when the user confirms the dialog.
                    requireContext().showConfirmNoCancel(ConfirmType.Dismissal) { viewModel.postAction(BookmarkAction.Dismissed) }
                }

        view.findTypedView<View>(R.id.discard_button)
                .setOnClickListener { handleExitRequest(true) }

        view.findTypedView<View>(R.id.export_button)
                .setOnClickListener { currentState?.bookmark?.let { exportOptions.show(it) } }

        manageTagsComponent = ManageTagsComponent(this, view) { viewModel.postAction(it) }

        checklistComponent = view.findTypedView(R.id.checklist_component)
        // Item selection is ignored through the empty listener; only checklist creation reaches
        // the view model.
        checklistComponent.setup(this, false, NoOpChecklistItemListener())
        checklistComponent.onChecklistCreated = { viewModel.postAction(BookmarkAction.ChecklistUpdated(it)) }

        val factory = BookmarkDetailViewModelFactory()
        viewModel = ViewModelProvider(this, factory).get(BookmarkDetailViewModel::class.java).also {
            it.observe(viewLifecycleOwner) { state ->
                if (state != null && state.initialized) {
                    bindState(state)
                }
            }
        }

        OptionalSectionHelper(
                viewModel,
                this,
                view,
                { true to (it as BookmarkState).durationSeconds?.let { sec -> sec / 60 } },
                { BookmarkAction.UpdateDuration(minutes = it) }
        )

        BackPressUtils.bindViewModel(this, viewModel)

        addSubscription(viewModel.subscribe(::onTransientEvents))

        // A route with a label loads that bookmark. A route without one starts a new bookmark
        // after notifyChanged. If the path is not a BookmarkDetailRoute, the result is null and
        // nothing is posted.
        val pair = (path as? BookmarkDetailRoute)
            ?.let { route ->
                if (route.label != null) {
                    BookmarkAction.BookmarkTarget.LoadBookmark(route.label)
                } else {
                    route.notifyChanged()
                    BookmarkAction.BookmarkTarget.NewBookmark(null)
                }
            }

        val priorityComponent = PriorityComponent { state -> (state as BookmarkState).priority }
        priorityComponent.bind(fragment = this, view = view.requireViewById<TextView>(R.id.priority_view), viewModel = viewModel)

        if (pair != null) {
            // The load action is posted only after the priority component is bound to the view
            // model.
            viewModel.postAction(pair)
        }

        val onBookmarkItemCreated: (String) -> Unit = { view.showSnackbar(R.string.bookmark_item_created) }
        val bus = ResultBus.getFirstInstance()
        // The returned unsubscribe function goes both to the base subscription list and to
        // itemCreatedSubscription. Because shouldSend is true, the callback also unsubscribes the
        // event after the first string it receives.
        addSubscription(bus.subscribe("bookmark_item_created", BookmarkCreatedCallback(onBookmarkItemCreated, true, bus, "bookmark_item_created")).also { itemCreatedSubscription = it })

        textWatcher = TextChangeWatcher {
            updateSaveButtonVisibility()
        }

        titleField.addTextChangedListener(textWatcher)
        descriptionField.addTextChangedListener(textWatcher)
    }

    override fun getTitle(context: Context): String {
        val route = path as? BookmarkDetailRoute
        // A label means an existing bookmark, so the title and screen name differ from those of
        // the create flow.
        return context.getString(if (route?.label != null) R.string.bookmark_detail_title else R.string.create_bookmark_title)
    }

    override fun getScreenName(): String {
        val route = path as? BookmarkDetailRoute
        if (route?.label != null) {
            return "bookmark detail"
        }
        return "create bookmark"
    }

    private fun onTransientEvents(event: Any?) {
        when (event) {
            is BookmarkDetailAction.InvalidInput -> {
                // Invalid input leaves the screen with nothing posted to the bus.
                KeyboardUtils.hideKeyboard(requireActivity())
                path?.navigateBack()
            }
            is BookmarkDetailAction.Saved -> {
                KeyboardUtils.hideKeyboard(requireActivity())
                // Listeners on the bus receive the saved bookmark before the route is notified and
                // the screen is popped.
                ResultBus.getFirstInstance().post("bookmark_updated", ResultBusEvents.wrap(event.bookmark))

                val route = path as? BookmarkDetailRoute
                route?.notifyChanged()

                path?.navigateBack()
            }
            is BookmarkDetailAction.Deleted -> {
                KeyboardUtils.hideKeyboard(requireActivity())
                ResultBus.getFirstInstance().post("bookmark_deleted", ResultBusEvents.wrap(event.bookmark))
                path?.navigateBack()
            }
            is BookmarkDetailAction.ValidInput -> {
                // Valid input when leaving asks for confirmation, with no blank check, because
                // shouldValidate is false.
                handleExitRequest(false)
            }
            is BookmarkDetailAction.CheckCreateQuota -> {
                // force is true only while the total is below the free limit; for example, a limit
                // of 3 with a count of 2 gives true. Success hides the keyboard and records it,
                // upgrade opens the purchase route, and the secondary action leaves the screen.
                featureGuard.guardFeature(
                    rootView,
                    Feature.TEMPLATES,
                    force = (event.totalCount < BookmarkListConstants.getFreeTemplatesLimit()),
                    onSuccess = {
                        keyboardHidden = true
                        KeyboardUtils.hideKeyboard(requireActivity())
                    },
                    onCancelled = {},
                    onUpgrade = { hasAccess ->
                        path?.pushPathToRouter(PurchaseFeatureUi.getFeatureRoute(Feature.TEMPLATES, hasAccess))
                    },
                    onSecondaryAction = {
                        path?.navigateBack()
                    }
                )
            }
        }
    }

    private fun bindState(state: BookmarkState) {
        currentState = state
        if (!textInitialized) {
            // ifBlank falls back to the bookmark's text; for example, an empty savedTitle shows
            // bookmark.title.
            titleField.setText(state.savedTitle.ifBlank { state.bookmark.title })
            descriptionField.setText(state.savedDescription.ifBlank { state.bookmark.description })

            textInitialized = true
            // Moves each cursor to the end of its restored text.
            titleField.setSelection(titleField.text.toString().length)
            descriptionField.setSelection(descriptionField.text.toString().length)

            if (state.mode == BookmarkEditMode.CREATE) {
                // Only a new bookmark focuses the title. The 60 ms delay lets the view settle, and
                // the popup is skipped if the quota guard has already hidden the keyboard.
                withDelay(60) {
                    if (!keyboardHidden) {
                        titleField.showKeyboard()
                    }
                }
            }
        }

        updateModeVisibility(state.mode)

        updateSaveButtonVisibility()

        manageTagsComponent.render(state.tags)
        // The checklist reloads on every state, with the source flag true only in EDIT mode.
        checklistComponent.loadChecklist(state.checklist.checklistId, ChecklistSource.Bookmark(state.mode == BookmarkEditMode.EDIT))
        keyboardDismissHelper.updateScrollState(state.bookmark.description, descriptionField)
    }

    private fun submitBookmark(shouldExit: Boolean) {
        val title = titleField.trimmedText
        val description = descriptionField.trimmedText

        // Sends trimmed text with the checklist component's current state; shouldExit tells the
        // view model whether this save should also leave the screen.
        viewModel.postAction(BookmarkAction.SaveBookmark(title, description, checklistComponent.getState(), shouldExit))
    }

    private fun handleExitRequest(shouldValidate: Boolean) {

        val title = titleField.text.toString().trim()
        val description = descriptionField.text.toString().trim()

        // The dialog is skipped only when validation is requested and both fields are blank.
        if (shouldValidate && title.isBlank() && description.isBlank()) {
            discardAndClose()
            return
        }

        requireContext().showConfirmNoCancel(ConfirmType.Removal) { discardAndClose() }
    }

    private fun discardAndClose() {
        viewModel.postAction(BookmarkAction.Cancelled)
        path?.navigateBack()
    }

    private fun updateModeVisibility(mode: BookmarkEditMode) {
        // Delete and export appear only in EDIT mode; a null view lookup is skipped.
        rootView.findViewById<View>(R.id.delete_button)
            ?.setVisible(mode == BookmarkEditMode.EDIT)
        rootView.findViewById<View>(R.id.export_button)
            ?.setVisible(mode == BookmarkEditMode.EDIT)
    }

    private fun updateSaveButtonVisibility() {
        val state = currentState ?: return
        // The discard button is shown only in EDIT mode, and only when isValidToSave accepts the
        // current trimmed title and description; in CREATE mode it stays hidden.
        rootView.findViewById<View>(R.id.discard_button)?.setVisible(
                if (state.mode == BookmarkEditMode.EDIT) {
                    state.isValidToSave(titleField.trimmedText, descriptionField.trimmedText, false)
                } else {
                    false
                }
        )
    }

    // Forwards string values to the callback and, if asked to, clears the event from the bus afterwards.
    class BookmarkCreatedCallback(private val callback: (String) -> Unit,
                                  private val shouldSend: Boolean,
                                  private val bus: ResultBus,
                                  private val event: String) : (Any?) -> Unit {
        override fun invoke(value: Any?) {
            // Values that are not strings are ignored and leave the subscription in place.
            if (value is String) {
                callback.invoke(value)
                if (shouldSend) {
                    bus.unsubscribe(event)
                }
            }
        }
    }

    /**
     * Satisfies the checklist setup call without reacting to any item selection.
     */
    class NoOpChecklistItemListener: ChecklistComponent.ItemSelectionListener {
        override fun onItemSelected(item: ChecklistItem2) {}
    }

}
