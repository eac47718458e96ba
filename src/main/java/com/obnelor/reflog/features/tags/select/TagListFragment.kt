/*
 * Shows the tag list screen as a Compose sheet inside a route fragment and turns user actions into
 * router navigation. onCreateView builds the view model and a ComposeView whose content is a
 * TagListContent holding the title, app bar options and back state. onViewCreated then subscribes
 * to the view model's events and posts an initial action, so viewModel must already be set by
 * then. Selecting a tag opens stats only when the stats flag is on. Creating a tag opens a draft
 * detail route, and OpenTagDetail events open an existing tag's detail.
 */
package com.obnelor.reflog.features.tags.select

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider

import app.state.observeAsState
import app.tags.MiniTag
import app.theme2.ReflogTheme
import app.toolbar.AppBarOption

import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.compose.components.ReflogTopAppBarState
import com.obnelor.reflog.compose.components.toAppBarActions
import app.ui.UiText
import com.obnelor.reflog.features.statspage.TagStatsRoute
import com.obnelor.reflog.features.tags.detail.DraftTagDetailRoute
import com.obnelor.reflog.features.tags.detail.TagDetailRoute

import experiments.FeatureFlag2
import experiments.isEnabled

class TagListFragment: BaseRouteFragment() {

    private lateinit var viewModel: TagListViewModel

    override fun getScreenName(): String = "tags list"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val factory = TagListViewModelFactory()
        // Scoping the provider to this fragment returns the same TagListViewModel when the view is
        // recreated; the lateinit field is read later by onViewCreated and Content, so this
        // assignment must come first.
        viewModel = ViewModelProvider(this, factory).get(TagListViewModel::class.java)

        val composeView = ComposeView(requireContext())
        // Disposes the composition when the fragment's view lifecycle is destroyed rather than the
        // fragment's own, so a recreated view gets a fresh composition.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        // Options that are not AppBarOption are dropped, and null options give an empty list;
        // showBack is true only when path is a BaseRoute whose isEnabled() returns true.
        val content = TagListContent(
            fragment = this,
            title = getTitle(requireContext()),
            items = getOptions()?.filterIsInstance<AppBarOption>() ?: emptyList(),
            showBack = path?.let { it is BaseRoute && it.isEnabled() } ?: false,
            // Tag stats can only be opened when the stats page is enabled
            onTagSelected = if (FeatureFlag2.STATS_PAGE.isEnabled()) this::openTagStats else null,
            composeView = composeView
        )
        composeView.setContent {
            ReflogTheme {
                content.Content()
            }
        }

        return composeView
    }

    override fun onPause() {
        // This undoes the key set in onResume, so "screen" is only set while the fragment is
        // resumed.
        view?.let { ReflogApp.getInstance().getInitializers().setCustomKey("screen", "") }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The key is set only when a view exists; onPause clears it under the same check.
        view?.let { ReflogApp.getInstance().getInitializers().setCustomKey("screen", "TagList") }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription is registered before NoAction is posted, so events from that first
        // action go through onTagEvent.
        addSubscription(viewModel.subscribe { event ->
            onTagEvent(this, event)
        })
        viewModel.postAction(TagAction.NoAction)
    }

    private fun openTagStats(tag: MiniTag) {
        // Does nothing when path is null; otherwise pushes the stats route for this tag's id with
        // "tag_list" as its second argument.
        path?.pushPathToRouter(TagStatsRoute(tag.id, "tag_list"))
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.tag_list_title)
    }

    /**
     * Fixes the values computed in onCreateView for the life of the view; only the view model is
     * read live through the fragment.
     */
    private class TagListContent(
        private val fragment: TagListFragment,
        private val title: String,
        private val items: List<AppBarOption>,
        private val showBack: Boolean,
        private val onTagSelected: ((MiniTag) -> Unit)?,
        private val composeView: ComposeView
    ) {
        @Composable
        fun Content() {
            val state = observeAsState(fragment.viewModel)

            // Keyed on title, items and showBack, so the app bar state is rebuilt only when one of
            // them changes; with showBack true the navigation icon is null, otherwise the tags
            // navigation icon is used.
            val appBar = remember(title, items, showBack) {
                ReflogTopAppBarState(
                    title = UiText.TextStr(title),
                    navigationIcon = if (showBack) null else R.drawable.ic_tags_navigation,
                    actions = items.toAppBarActions()
                )
            }

            val viewModel = fragment.viewModel
            // onEditTag is null when the stats flag is off, so the sheet receives no edit callback
            // in that case.
            TagSelectSheet(
                state = state.value,
                onAction = viewModel::postAction,
                onCreateTag = { query ->
                    onSearchSubmit(fragment, query)
                },
                onEditTag = onTagSelected,
                topBar = appBar,
                onDismiss = {
                    navigateBack(fragment)
                },
                onQueryChange = { option ->
                    onOptionSelected(fragment, composeView, option)
                }
            )
        }
    }
}

/**
 * Only OpenTagDetail is acted on; any other event, including null, falls through the when and is
 * ignored.
 */
private fun onTagEvent(fragment: TagListFragment, event: Any?) {
    when(event) {
        is OpenTagDetail -> {
            fragment.path?.pushPathToRouter(TagDetailRoute(event.tag.id))
        }
    }
}

private fun onSearchSubmit(fragment: TagListFragment, query: String) {
    // The query is trimmed first, so "  work " opens a draft named "work".
    fragment.path?.pushPathToRouter(DraftTagDetailRoute(query.trim()))
}

private fun navigateBack(fragment: TagListFragment) {
    // Does nothing when either the path or its router is null.
    fragment.path?.navigateBack()
}

/**
 * Passes the sheet's query-change string to the base fragment's option handler together with the
 * ComposeView.
 */
private fun onOptionSelected(fragment: TagListFragment, composeView: ComposeView, option: String) {
    fragment.onOptionSelected(option, composeView)
}
