package com.obnelor.reflog.features.bookmarks.detail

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
import com.obnelor.reflog.base.BackPressUtils
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.base.ResultBus
import app.events.TransientEvent
import com.obnelor.reflog.features.bookmarks.list.freeTemplatesLimit
import com.obnelor.reflog.features.checklist.ChecklistComponent
import com.obnelor.reflog.features.checklist.ChecklistSource
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.features.tags.component.ManageTagsComponent
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.NestedScrollToggle
import com.obnelor.reflog.widgets.TextChangeWatcher
import exports.ExportOptions
import tracking.ScreenTracker
import dialog2.ConfirmType
import dialog2.showConfirmNoCancel
import guard.FeatureGuard
import app.checklist.ChecklistItem2
import premium.PremiumFeature as Feature
import viewutils.KeyboardUtils
import viewutils.TextUtils2
import viewutils.limitLines
import app.ui.setVisible
import viewutils.textString
import viewutils.toDisplayText
import sections.OptionalSectionHelper
import priority.PriorityComponent

class BookmarkFragment : BaseRouteFragment() {

    private lateinit var rootView: View

    private lateinit var titleField: EditText
    private lateinit var descriptionField: EditText
    private var textInitialized: Boolean = false
    private var keyboardHidden = false

    private lateinit var textWatcher: TextChangeWatcher

    private lateinit var manageTagsComponent: ManageTagsComponent
    private lateinit var checklistComponent: ChecklistComponent

    private var currentState: BookmarkState? = null
    private lateinit var keyboardDismissHelper: NestedScrollToggle

    private lateinit var viewModel: BaseViewModel

    private lateinit var exportOptions: ExportOptions

    private lateinit var featureGuard: FeatureGuard

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bookmark, container, false)
    }

    override fun onDestroyView() {
        // Detach the watcher first so the teardown doesn't trigger save-button updates.
        titleField.removeTextChangedListener(textWatcher)
        descriptionField.removeTextChangedListener(textWatcher)

        val title = titleField.text.toString().trim()
        val description = descriptionField.text.toString().trim()
        // The trimmed text is kept as a draft so bindState can restore it in place of the
        // bookmark's saved text.
        viewModel.dispatch(BookmarkAction.DraftChanged(title, description))
        checklistComponent.reset()
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Exiting is left to the ViewModel: ValidInput leads to the discard confirmation and
        // InvalidInput navigates straight back.
        submitBookmark(true)
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView = view
        ScreenTracker.track(this)

        keyboardDismissHelper = NestedScrollToggle(view.findViewById<NestedScrollView>(R.id.scroll_view))

        titleField = view.findViewById(R.id.title_input)
        titleField.limitLines(5)
        descriptionField = view.findViewById(R.id.description_input)

        exportOptions = ExportOptions(requireContext()) { getRouterPath()?.pushPathToRouter(it) }

        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())

        view.findViewById<View>(R.id.save_button)
                .setOnClickListener { submitBookmark(false) }

        view.findViewById<View>(R.id.delete_button)
                .setOnClickListener {
                    // Delete is dispatched only after the user confirms.
                    requireContext().showConfirmNoCancel(ConfirmType.Dismissal) { viewModel.dispatch(BookmarkAction.Delete) }
                }

        view.findViewById<View>(R.id.discard_button)
                .setOnClickListener { handleExitRequest(true) }

        view.findViewById<View>(R.id.export_button)
                .setOnClickListener { currentState?.bookmark?.let { exportOptions.export(it) } }

        manageTagsComponent = ManageTagsComponent(this, view) { viewModel.dispatch(it) }

        checklistComponent = view.findViewById(R.id.checklist_component)
        checklistComponent.setup(this, false, NoOpChecklistItemListener())
        checklistComponent.onChecklistCreated = { viewModel.dispatch(BookmarkAction.ChecklistChanged(it)) }

        val factory = BookmarkDetailViewModelFactory()
        viewModel = ViewModelProvider(this, factory).get(BookmarkDetailViewModel::class.java).also {
            it.observe(viewLifecycleOwner) { state ->
                if (state != null && state.isLoaded) {
                    bindState(state)
                }
            }
        }

        OptionalSectionHelper(
                viewModel,
                this,
                view,
                { true to it.durationSeconds?.let { sec -> sec.toInt() / 60 } },
                { BookmarkAction.ReminderChanged(minutes = it) }
        )

        BackPressUtils.register(this, viewModel)

        track(viewModel.subscribeTransient(::onTransientEvents))

        // A route without an id starts create mode. A route of another type dispatches no Init at
        // all.
        val pair = (getRouterPath() as? BookmarkDetailRoute)
            ?.let { route ->
                if (route.bookmarkId != null) {
                    BookmarkAction.Init.WithId(route.bookmarkId)
                } else {
                    route.notifyChanged()
                    BookmarkAction.Init.Create(null)
                }
            }

        val priorityComponent = PriorityComponent { state: BookmarkState -> state.priority }
        priorityComponent.bind(fragment = this, view = view.findViewById<TextView>(R.id.priority_view), viewModel = viewModel)

        if (pair != null) {
            viewModel.dispatch(pair)
        }

        val onBookmarkItemCreated: (String) -> Unit = { view.showSnackbar(R.string.bookmark_item_created) }
        val bus = ResultBus.getInstance()
        track(bus.subscribe("bookmark_item_created", BookmarkCreatedCallback(onBookmarkItemCreated, true, bus, "bookmark_item_created")))

        textWatcher = TextChangeWatcher {
            updateSaveButtonVisibility()
        }

        titleField.addTextChangedListener(textWatcher)
        descriptionField.addTextChangedListener(textWatcher)
    }

    override fun getTitle(context: Context): String {
        val route = getRouterPath() as? BookmarkDetailRoute
        return context.getString(if (route?.bookmarkId != null) R.string.bookmark_detail_title else R.string.create_bookmark_title)
    }

    override fun screenName(): String {
        val route = getRouterPath() as? BookmarkDetailRoute
        if (route?.bookmarkId != null) {
            return "bookmark detail"
        }
        return "create bookmark"
    }

    private fun onTransientEvents(event: TransientEvent) {
        when (event) {
            is BookmarkDetailAction.InvalidInput -> {
                KeyboardUtils.hideKeyboard(requireActivity())
                getRouterPath()?.navigateBack()
            }
            is BookmarkDetailAction.BookmarkSaved -> {
                KeyboardUtils.hideKeyboard(requireActivity())
                // The analytics event and route notification happen before leaving the screen,
                // while the route is still current.
                ResultBus.getInstance().send("bookmark_updated", ResultBusEvents.of(event.bookmarkCopy))

                val path = getRouterPath() as? BookmarkDetailRoute
                path?.notifyChanged()

                getRouterPath()?.navigateBack()
            }
            is BookmarkDetailAction.BookmarkDeleted -> {
                KeyboardUtils.hideKeyboard(requireActivity())
                ResultBus.getInstance().send("bookmark_deleted", ResultBusEvents.of(event.bookmarkCopy))
                getRouterPath()?.navigateBack()
            }
            is BookmarkDetailAction.ValidInput -> {
                handleExitRequest(false)
            }
            is BookmarkDetailAction.CheckCreateQuota -> {
                // Access requires a count strictly below the free limit. With a limit of 5, a
                // count of 4 passes and 5 does not.
                featureGuard.show(
                    rootView,
                    Feature.TEMPLATES,
                    hasAccess = (event.totalCount < freeTemplatesLimit),
                    onAccessGranted = {
                        keyboardHidden = true
                        KeyboardUtils.hideKeyboard(requireActivity())
                    },
                    onClosed = {},
                    onLockChanged = { hasAccess ->
                        getRouterPath()?.pushPathToRouter(PurchaseFeatureUi.getFeatureRoute(Feature.TEMPLATES, hasAccess))
                    },
                    openBilling = {
                        getRouterPath()?.navigateBack()
                    }
                )
            }
        }
    }

    private fun bindState(state: BookmarkState) {
        currentState = state
        // The fields are filled from state only once, so later state emissions don't overwrite
        // what the user is typing or move the cursor. A non-blank draft wins over the stored
        // bookmark text.
        if (!textInitialized) {
            titleField.setText((TextUtils2.nonBlankOrNull(state.title) ?: state.bookmark.titleText).toDisplayText())
            descriptionField.setText((TextUtils2.nonBlankOrNull(state.description) ?: state.bookmark.descriptionText).toDisplayText())

            textInitialized = true
            titleField.setSelection(titleField.text.toString().length)
            descriptionField.setSelection(descriptionField.text.toString().length)

            if (state.mode == BookmarkEditMode.CREATE) {
                // The 60 ms delay lets the view settle first, and keyboardHidden is read when the
                // delay ends, so a quota dialog that granted access in the meantime keeps the
                // keyboard closed.
                withDelay(60) {
                    if (!keyboardHidden) {
                        KeyboardUtils.showKeyboard(titleField)
                    }
                }
            }
        }

        updateModeVisibility(state.mode)

        updateSaveButtonVisibility()

        manageTagsComponent.setTags(state.tags)
        // Checklist items are editable only when an existing bookmark is being edited.
        checklistComponent.loadChecklist(state.checklist.items, ChecklistSource.Editable(state.mode == BookmarkEditMode.EDIT))
        keyboardDismissHelper.updateScrollState(state.bookmark.descriptionText, descriptionField)
    }

    private fun submitBookmark(shouldExit: Boolean) {
        val title = titleField.textString()
        val description = descriptionField.textString()

        viewModel.dispatch(BookmarkAction.Save(title, description, checklistComponent.getState(), shouldExit))
    }

    private fun handleExitRequest(shouldValidate: Boolean) {

        val title = titleField.text.toString().trim()
        val description = descriptionField.text.toString().trim()

        // Only the discard button validates. If both fields are blank it closes without asking. A
        // back-press exit always asks for confirmation.
        if (shouldValidate && title.isBlank() && description.isBlank()) {
            discardAndClose()
            return
        }

        requireContext().showConfirmNoCancel(ConfirmType.Removal) { discardAndClose() }
    }

    private fun discardAndClose() {
        viewModel.dispatch(BookmarkAction.Discard)
        getRouterPath()?.navigateBack()
    }

    private fun updateModeVisibility(mode: BookmarkEditMode) {
        rootView.findViewById<View>(R.id.delete_button)
            ?.setVisible(mode == BookmarkEditMode.EDIT)
        rootView.findViewById<View>(R.id.export_button)
            ?.setVisible(mode == BookmarkEditMode.EDIT)
    }

    private fun updateSaveButtonVisibility() {
        // The text watcher can fire before the first loaded state arrives, and nothing is changed
        // until one exists.
        val state = currentState ?: return
        // The discard button shows only in edit mode, and only when isValidToSave accepts the
        // current text.
        rootView.findViewById<View>(R.id.discard_button)?.setVisible(
                if (state.mode == BookmarkEditMode.EDIT) {
                    isValidToSave(state, titleField.textString(), descriptionField.textString())
                } else {
                    false
                }
        )
    }

    // Forwards string values to the callback and, if asked to, clears the event from the bus afterwards.
    class BookmarkCreatedCallback(private val callback: (String) -> Unit,
                                  private val shouldSend: Boolean,
                                  private val bus: ResultBus,
                                  private val event: String) : (Any) -> Unit {
        override fun invoke(value: Any) {
            // Values that are not strings are ignored, and the callback always runs before the bus
            // post.
            if (value is String) {
                callback.invoke(value)
                if (shouldSend) {
                    bus.post(event)
                }
            }
        }
    }

    /**
     * Item selection is ignored. Checklist changes reach the ViewModel only through
     * onChecklistCreated.
     */
    class NoOpChecklistItemListener: ChecklistComponent.ItemSelectionListener {
        override fun onItemSelected(item: ChecklistItem2) {}
    }

}
