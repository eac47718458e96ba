/*
 * Screen that edits an existing tag or creates a new one, depending on whether the route is a
 * TagDetailRoute or a DraftTagDetailRoute. onViewCreated wires the views and the
 * TagDetailViewModel. It then loads state either by tag id, also setting up tag-scoped search, or
 * as an empty draft. Edits go out as actions, and the view model answers with states drawn by
 * bindState and one-off events handled in processEvents. Saved or deleted tags are posted on
 * ResultBus before the screen closes, and fieldsPopulated keeps later states from overwriting
 * typed text.
 */
package com.obnelor.reflog.features.tags.detail

import app.ui.findTypedView
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.compose.components.ComposeSheetHost
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.reflog.features.export.quickexport.QuickExportSheet
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.search.SearchSectionsController as SearchController
import com.obnelor.reflog.features.search.SearchAction
import com.obnelor.reflog.features.search.SearchFilterType as SearchType
import com.obnelor.reflog.features.search.SearchViewModel
import com.obnelor.reflog.features.search.SearchViewModelFactory
import com.obnelor.reflog.features.statspage.TagStatsRoute
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.withDelay
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.tagcolors.ColorPickerSheet
import app.tagcolors.bindTagColor
import app.toolbar.AppBarOption
import app.toolbar.AppToolbar
import app.ui.hideKeyboard
import app.ui.setMaxLinesLimited
import app.ui.setVisible
import app.ui.showKeyboard
import app.ui.toStringValue
import app.ui.trimmedText
import dialog2.ConfirmType
import dialog2.showConfirmNoCancel
import experiments.FeatureFlag2
import experiments.isEnabled
import extensions.setEditable

class TagDetailFragment: BaseRouteFragment() {

    private lateinit var title: EditText
    private lateinit var archivedInfoView: View
    private lateinit var description: EditText
    private lateinit var fab: FloatingActionButton
    private lateinit var viewModel: TagDetailViewModel
    private lateinit var tagColorView: ImageView
    private var editModeEnabled: Boolean = false

    /**
     * Stays null for drafts, since only setupSearch creates it.
     */
    private var searchController: SearchController? = null
    private lateinit var composeSheetHost: ComposeSheetHost
    private lateinit var quickExportController: QuickExportSheet

    /**
     * Set once the text fields have their starting values, either from the draft title or from the
     * first loaded tag.
     */
    private var fieldsPopulated = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tag_detail, container, false)
    }

    override fun onDestroyView() {
        // For drafts there is no controller and nothing is saved. Otherwise the adapter state is
        // saved before super tears the view down.
        searchController?.saveAdapterState()
        super.onDestroyView()
    }

    /**
     * Every back press becomes a save request. The view model's reply arrives as one of the events
     * in processEvents, which either closes the screen, asks to discard or shows an error.
     */
    override fun handlesBack(): Boolean {
        // Closing is left to the events of the save action
        saveTag(true)
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppToolbar.create(this)

        // The cast requires the inflated layout root to be a ViewGroup.
        composeSheetHost = ComposeSheetHost.attachTo(this, view as ViewGroup)
        quickExportController = QuickExportSheet(
                fragment = this,
                sheetHost = composeSheetHost,
                featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext()),
                source = "tag_detail"
        )

        archivedInfoView = view.findTypedView(R.id.archived_info)
        title = view.findTypedView(R.id.tag_title)
        title.setMaxLinesLimited(3)

        description = view.findTypedView(R.id.tag_description)
        fab = view.findTypedView(R.id.fab)
        fab.setOnClickListener { onFabClick(it) }

        viewModel = ViewModelProvider(this, TagDetailViewModelFactory()).get(TagDetailViewModel::class.java)
        viewModel.observe(viewLifecycleOwner) { onStateChanged(it) }

        tagColorView = view.findTypedView(R.id.tag_color)
        view.findTypedView<View>(R.id.tag_color_container).setOnClickListener(this::onColorViewClick)

        addSubscription(viewModel.subscribe(::processEvents))

        (path as? TagDetailRoute)?.let {
            editModeEnabled = it.editMode
            // An existing-tag route with an empty id loads nothing and closes at once.
            if (it.tagId.isNotEmpty()) {
                setupSearch(view, it.tagId)
                viewModel.postAction(TagDetailAction.LoadState(it.tagId))
            } else {
                it.navigateBack()
            }
        }

        (path as? DraftTagDetailRoute)?.let {
            title.setText(it.title)
            title.setSelection(it.title.length)
            withDelay(60) { title.showKeyboard() }
            // A null id asks for the empty draft state. fieldsPopulated is set here so that a
            // later state carrying a tag cannot replace the typed title.
            viewModel.postAction(TagDetailAction.LoadState(null))
            fieldsPopulated = true
        }
    }

    private fun onFabClick(view: View) {
        saveTag(false)
    }

    private fun exportTag(anchorView: View) {
        // Drafts have no id to export, so the call does nothing for them. The name sent is the
        // current, possibly unsaved, text of the title field.
        val route = path as? TagDetailRoute ?: return
        val tagId = route.tagId
        val tagName = title.trimmedText
        quickExportController.show(
            root = anchorView,
            prefill = ExportSource.Tag(tagId = tagId, tagName = tagName)
        )
    }

    private fun onStateChanged(state: TagDetailState?) {
        // A null or uninitialized state is dropped, so the fields keep their contents until
        // loading finishes.
        if (state?.initialized != true) {
            return
        }
        bindState(state)
    }

    private fun onColorViewClick(view: View) {
        // The chosen color, possibly null, goes to the view model. The new color shows only when a
        // state comes back through bindState.
        ColorPickerSheet(requireContext()) { color -> onColorSelected(color) }.show()
    }

    private fun onColorSelected(color: String?) {
        viewModel.postAction(TagDetailAction.UpdateTagColor(color))
    }

    private fun bindState(state: TagDetailState) {
        val tag = state.tag

        // Only the first state with a tag fills the fields. For example, after a color change the
        // next state skips this block and the user's edits stay.
        if (tag != null && !fieldsPopulated) {
            title.setText(tag.name)
            description.setText(tag.description)
            fieldsPopulated = true
        }

        // isArchived is numeric, and only the value 1 shows the banner. A missing tag hides it.
        val isTagArchived = state.tag?.isArchived == 1
        archivedInfoView.setVisible(isTagArchived)

        title.setEditable()
        description.setEditable()

        tagColorView.bindTagColor(state.tagColor)
    }

    private fun processEvents(event: Any?) {
        // Saved and deleted results hide the keyboard, post the tag on ResultBus under the
        // matching key and then close. Name clashes and save failures only show a snackbar and
        // keep the screen open. Unlisted events are ignored.
        if (event is TagDetailEvent.TagSaved) {
            requireActivity().hideKeyboard()
            ResultBus.getFirstInstance().post(TAG_UPDATED_EVENT, ResultBusEvents.wrap(event.tag))
            path?.navigateBack()
        } else if (event is TagDetailEvent.TagDeleted) {
            requireActivity().hideKeyboard()
            ResultBus.getFirstInstance().post(TAG_DELETED_EVENT, ResultBusEvents.wrap(event.tag))
            path?.navigateBack()
        } else if (event is TagDetailEvent.DuplicateTagNameEvent) {
            view?.showSnackbar(R.string.error_tag_name_exists)
        } else if (event is TagDetailEvent.TagNotSaved) {
            view?.showSnackbar(event.message.toStringValue(requireContext()))
        } else if (event is TagDetailEvent.NavigateBackEvent) {
            requireActivity().hideKeyboard()
            path?.navigateBack()
        } else if (event is TagDetailEvent.ConfirmDiscardEvent) {
            confirmDiscard()
        }
    }

    /**
     * Both fields are sent trimmed, so surrounding spaces never reach the view model.
     */
    private fun saveTag(backRequested: Boolean) {
        // backRequested is true only for back presses. The FAB saves with false.
        viewModel.postAction(TagDetailAction.Save(
            title = title.trimmedText,
            description = description.trimmedText,
            backRequested = backRequested)
        )
    }

    private fun setupSearch(view: View, tagId: String) {
        // Search UI exists only for existing tags, since this runs only when the route carries a
        // non-empty id.
        view.findTypedView<ViewStub>(R.id.search_stub).inflate()

        val searchViewModel = ViewModelProvider(this, SearchViewModelFactory())
                .get(SearchViewModel::class.java)

        searchController = SearchController(this,
                viewModel = searchViewModel,
                mode = SearchType.TAG,
                view = view,
                onPridaVexActive = { this.updateFabVisibility(it) })

        searchViewModel.postAction(SearchAction.InitializeTagSearch(tagId))
    }

    /**
     * A true report from the search controller hides the FAB, and false shows it again.
     */
    private fun updateFabVisibility(enabled: Boolean) {
        fab.setVisible(!enabled)
    }

    private fun confirmDelete() {
        // Deletion runs only after confirmation, and its result comes back as a TagDeleted event.
        requireContext().showConfirmNoCancel(ConfirmType.Logout) { deleteTag() }
    }

    private fun deleteTag() {
        viewModel.postAction(TagDetailAction.DeleteTagAction)
    }

    private fun confirmDiscard() {
        // Confirming closes the screen without saving, dropping the edits.
        requireContext().showConfirmNoCancel(ConfirmType.Removal) { closeScreen() }
    }

    private fun closeScreen() {
        path?.navigateBack()
    }

    override fun getTitle(context: Context): String {
        val route = path as? TagDetailRoute
        // A path that is not a TagDetailRoute gives a null route here and falls through to the
        // create title.
        if (route?.tagId != null) {
            return context.getString(R.string.tag_detail_title)
        }
        return context.getString(R.string.create_tag_title)
    }

    override fun getOptions(): List<AppBarOption>? {
        // Drafts get no toolbar options.
        if (path !is TagDetailRoute) {
            return null
        }
        // Delete is always offered. Export and stats depend on feature flags.
        val items = mutableListOf(AppBarOption.deleteOption)
        if (FeatureFlag2.CSV_EXPORT_ENABLED.isEnabled()) {
            items.add(AppBarOption.exportOption)
        }
        if (FeatureFlag2.STATS_PAGE.isEnabled()) {
            items.add(AppBarOption("stats", R.drawable.ic_tag_stats, R.string.tag_stats))
        }
        return items
    }

    override fun onOptionSelected(option: String, view: View) {
        when (option) {
            "delete" -> confirmDelete()
            "export" -> exportTag(view)
            "stats" -> {
                // Stats are reachable only from an existing-tag route. The tag id is passed along
                // with the source label.
                val route = path as? TagDetailRoute ?: return
                val tagId = route.tagId
                path?.pushPathToRouter(TagStatsRoute(tagId = tagId, source = "tag_details"))
            }
        }
    }

    override fun getScreenName(): String {
        val route = path as? TagDetailRoute
        if (route?.tagId != null) {
            return "tag detail"
        }
        return "create tag"
    }
}
