package com.obnelor.reflog.features.tags.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.DrawableIds
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.eventPayload
import com.obnelor.reflog.compose.components.ComposeSheetHost
import com.obnelor.reflog.features.export.quickexport.ExportSource
import com.obnelor.reflog.features.export.quickexport.QuickExportSheet
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.search.SearchController
import com.obnelor.reflog.features.search.SearchAction
import com.obnelor.reflog.features.search.SearchType
import com.obnelor.reflog.features.search.SearchViewModel
import com.obnelor.reflog.features.search.SearchViewModelFactory
import com.obnelor.reflog.features.statspage.TagStatsRoute
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.withDelay
import com.google.android.material.floatingactionbutton.FloatingActionButton
import colors.ColorPicker
import colors.setColor
import dialog2.ConfirmType
import dialog2.showConfirmNoCancel
import ui.ScreenTracker
import ui.ShareCardItem
import extensions.hideKeyboard
import extensions.nonNullText
import extensions.resolve
import extensions.setEditable
import extensions.setMaxLineCount
import extensions.setVisible
import extensions.showKeyboard
import extensions.textValue
import flags.FeatureFlag
import flags.isEnabled
import app.events.TransientEvent

/**
 * Screen for an existing tag (TagDetailRoute) or a new one (DraftTagDetailRoute). Which route is
 * present decides whether search, export and the menu are set up.
 */
class TagDetailFragment: BaseRouteFragment() {

    private lateinit var title: EditText
    private lateinit var archivedInfoView: View
    private lateinit var description: EditText
    private lateinit var fab: FloatingActionButton
    private lateinit var viewModel: TagDetailViewModel
    private lateinit var tagColorView: ImageView
    private var editModeEnabled: Boolean = false

    private var searchController: SearchController? = null
    private lateinit var composeSheetHost: ComposeSheetHost
    private lateinit var quickExportController: QuickExportSheet

    /**
     * Stays false until the text fields are filled once. After that, state updates never overwrite
     * what the user has typed.
     */
    private var fieldsPopulated = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragmentTagDetail, container, false)
    }

    override fun onDestroyView() {
        // Null for drafts, because search is only set up for routes with a non-empty tagId.
        searchController?.release()
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Closing is left to the events of the save action
        saveTag(true)
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.track(this)

        composeSheetHost = ComposeSheetHost.create(this, view as ViewGroup)
        // Takes the sheet host, so the host has to be created first.
        quickExportController = QuickExportSheet(
                fragment = this,
                sheetHost = composeSheetHost,
                featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext()),
                source = "tag_detail"
        )

        archivedInfoView = view.findViewById(ViewIds.archivedInfo)

        title = view.findViewById(ViewIds.tagTitle)
        title.setMaxLineCount(3)

        description = view.findViewById(ViewIds.tagDescription)
        fab = view.findViewById(ViewIds.fab)
        fab.setOnClickListener { onFabClick(it) }

        viewModel = ViewModelProvider(this, TagDetailViewModelFactory()).get(TagDetailViewModel::class.java)
        viewModel.observe(viewLifecycleOwner) { onStateChanged(it) }

        tagColorView = view.findViewById(ViewIds.tagColor)
        view.findViewById<View>(ViewIds.tagColorContainer).setOnClickListener(this::onColorViewClick)

        addDisposable(viewModel.subscribeEvents(::processEvents))

        (routerPath as? TagDetailRoute)?.let {
            editModeEnabled = it.isEditMode
            // An empty tagId cannot be loaded, so the screen leaves without setting up search or
            // dispatching a query.
            if (it.tagId.isNotEmpty()) {
                setupSearch(view, it.tagId)
                viewModel.dispatch(TagDetailAction.SearchQuery(it.tagId))
            } else {
                it.navigateBack()
            }
        }

        (routerPath as? DraftTagDetailRoute)?.let {
            title.setText(nonNullText(it.title))
            // Puts the cursor after the prefilled draft title.
            title.setSelection(it.title.length)
            withDelay(60) { title.showKeyboard() }
            // A null query loads a state with no tag, which is the create-new-tag case.
            viewModel.dispatch(TagDetailAction.SearchQuery(null))
            // Marks the fields as user-owned so the loaded state cannot overwrite them.
            fieldsPopulated = true
        }
    }

    private fun onFabClick(view: View) {
        saveTag(false)
    }

    private fun exportTag(anchorView: View) {
        val route = routerPath as? TagDetailRoute ?: return
        val tagId = route.tagId ?: return
        val tagName = title.textValue()
        quickExportController.show(
            root = anchorView,
            prefill = ExportSource.Tag(tagId = tagId, tagName = tagName)
        )
    }

    private fun onStateChanged(state: TagDetailState?) {
        // A null state or one not yet loaded is ignored, so the fields are not bound before the
        // tag arrives.
        if (state?.isLoaded != true) {
            return
        }
        bindState(state)
    }

    private fun onColorViewClick(view: View) {
        ColorPicker(requireContext()) { color -> onColorSelected(color) }.show()
    }

    private fun onColorSelected(color: String) {
        viewModel.dispatch(TagDetailAction.ColorSelected(color))
    }

    private fun bindState(state: TagDetailState) {
        val tag = state.tag

        // Text is copied from the tag only the first time. Later emissions, such as after a colour
        // pick, still refresh the colour and archived flag.
        if (tag != null && !fieldsPopulated) {
            title.setText(nonNullText(tag.name))
            description.setText(nonNullText(tag.description))
            fieldsPopulated = true
        }

        // isArchived is an integer flag where 1 means archived. A missing tag counts as not
        // archived.
        val isTagArchived = state.tag?.isArchived == 1
        archivedInfoView.setVisible(isTagArchived)

        title.setEditable()
        description.setEditable()

        tagColorView.setColor(state.color)
    }

    private fun processEvents(event: TransientEvent) {
        // The payload is posted on the bus before navigating back, so other screens get the
        // updated tag while this one closes.
        if (event is TagDetailEvent.TagUpdated) {
            requireActivity().hideKeyboard()
            ResultBus.instance().post(TAG_UPDATED_EVENT, eventPayload(event.tag))
            routerPath?.navigateBack()
        } else if (event is TagDetailEvent.TagDeleted) {
            requireActivity().hideKeyboard()
            ResultBus.instance().post(TAG_DELETED_EVENT, eventPayload(event.tag))
            routerPath?.navigateBack()
        } else if (event is TagDetailEvent.DemoColorChanged) {
            view?.showSnackbar(ResourceIds.demoTagColorChanged)
        } else if (event is TagDetailEvent.ShowError) {
            view?.showSnackbar(event.text.resolve(requireContext()))
        } else if (event is TagDetailEvent.Close) {
            requireActivity().hideKeyboard()
            routerPath?.navigateBack()
        } else if (event is TagDetailEvent.ConfirmDiscard) {
            // Confirming leaves without saving. Declining keeps the screen open.
            confirmDiscard()
        }
    }

    private fun saveTag(backRequested: Boolean) {
        // shouldClose is true only for back presses. The FAB saves with false.
        viewModel.dispatch(TagDetailAction.Save(
            title = title.textValue(),
            description = description.textValue(),
            shouldClose = backRequested)
        )
    }

    private fun setupSearch(view: View, tagId: String) {
        // The search UI is inflated only for existing tags.
        view.findViewById<ViewStub>(ViewIds.searchStub).inflate()

        val searchViewModel = ViewModelProvider(this, SearchViewModelFactory())
                .get(SearchViewModel::class.java)

        searchController = SearchController(this,
                viewModel = searchViewModel,
                type = SearchType.TAG,
                fragmentView = view,
                updateFabVisibility = { this.updateFabVisibility(it) })

        searchViewModel.dispatch(SearchAction.SetTagId(tagId))
    }

    private fun updateFabVisibility(enabled: Boolean) {
        // The FAB is hidden while search is enabled, and shown otherwise.
        fab.setVisible(!enabled)
    }

    private fun confirmDelete() {
        requireContext().showConfirmNoCancel(ConfirmType.Logout) { deleteTag() }
    }

    private fun deleteTag() {
        viewModel.dispatch(TagDetailAction.Delete)
    }

    private fun confirmDiscard() {
        requireContext().showConfirmNoCancel(ConfirmType.Removal) { closeScreen() }
    }

    private fun closeScreen() {
        routerPath?.navigateBack()
    }

    override fun getTitle(context: Context): String {
        val route = routerPath as? TagDetailRoute
        // Any TagDetailRoute gets the detail title, including one with an empty id. Draft routes
        // fall through to the create title.
        if (route?.tagId != null) {
            return context.getString(ResourceIds.tagDetailTitle)
        }
        return context.getString(ResourceIds.createTagTitle)
    }

    override fun getMenuItems(): List<ShareCardItem>? {
        // Drafts get no menu.
        if (routerPath !is TagDetailRoute) {
            return null
        }
        // Export is always offered. CSV export and stats depend on feature flags.
        val items = mutableListOf(ShareCardItem.exportItem())
        if (FeatureFlag.CSV_EXPORT_ENABLED.isEnabled()) {
            items.add(ShareCardItem.csvExportItem())
        }
        if (FeatureFlag.STATS_PAGE.isEnabled()) {
            items.add(ShareCardItem("stats", DrawableIds.statsIcon, ResourceIds.stats))
        }
        return items
    }

    override fun onMenuItemClick(option: String, view: View) {
        // These options must match the ids of the items built in getMenuItems.
        when (option) {
            "delete" -> confirmDelete()
            "export" -> exportTag(view)
            "stats" -> {
                // Returns silently when the route is not an existing tag.
                val route = routerPath as? TagDetailRoute ?: return
                val tagId = route.tagId ?: return
                routerPath?.pushPathToRouter(TagStatsRoute(tagId = tagId, source = "tag_details"))
            }
        }
    }

    override fun getScreenName(): String {
        val route = routerPath as? TagDetailRoute
        if (route?.tagId != null) {
            return "tag detail"
        }
        return "create tag"
    }
}
