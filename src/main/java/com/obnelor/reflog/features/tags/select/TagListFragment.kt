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

import app.events.TransientEvent
import app.state.observeAsState
import app.theme2.ReflogTheme

import com.obnelor.reflog.DrawableIds
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseRoute
import com.obnelor.reflog.compose.components.AppBarMenuItem
import com.obnelor.reflog.compose.components.AppBarState
import com.obnelor.reflog.compose.components.AppBarTitle
import com.obnelor.reflog.compose.components.toAppBarMenuItems
import com.obnelor.reflog.domain.tags.MiniTag
import com.obnelor.reflog.features.statspage.TagStatsRoute
import com.obnelor.reflog.features.tags.detail.CreateTagRoute
import com.obnelor.reflog.features.tags.detail.TagDetailRoute

import experiments.FeatureFlag
import experiments.isEnabled

import tracking.ScreenTracker

class TagListFragment: BaseRouteFragment() {

    private lateinit var viewModel: TagListViewModel

    override fun getAnalyticsName(): String = "tags list"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val factory = TagListViewModelFactory()
        // The view model is created here rather than in onViewCreated because onViewCreated and
        // the composable read the lateinit field. It is scoped to this fragment, so it outlives a
        // recreated view.
        viewModel = ViewModelProvider(this, factory).get(TagListViewModel::class.java)

        val composeView = ComposeView(requireContext())
        // The composition is disposed when the fragment's view lifecycle is destroyed, not when
        // the view leaves the window.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        val content = TagListContent(
            fragment = this,
            title = getTitle(requireContext()),
            items = menuOptions()?.let { toAppBarMenuItems(it) } ?: emptyList(),
            showBack = findNavigator()?.let { it is BaseRoute && it.isBackEnabled() } ?: false,
            // Tag stats can only be opened when the stats page is enabled
            onTagSelected = if (isEnabled(FeatureFlag.STATS_PAGE)) this::openTagStats else null,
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
        // This undoes the tag set in onResume, so "screen" is only set while the fragment is
        // resumed.
        view?.let { ScreenTracker.from(it).tracker()?.removeTag("screen") }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        view?.let { ScreenTracker.from(it).tracker()?.setTag("screen", "TagList") }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerSubscription(viewModel.observeEvents { event ->
            onTagEvent(this, event)
        })
        // Events are subscribed to before Initialize is dispatched, so events raised while it is
        // handled reach onTagEvent.
        viewModel.dispatchAction(TagListAction.Initialize)
    }

    private fun openTagStats(tag: MiniTag) {
        findNavigator()?.pushPathToRouter(TagStatsRoute(tag.id, "tag_list"))
    }

    override fun getTitle(context: Context): String {
        return context.getString(ResourceIds.tag_list_title)
    }

    private class TagListContent(
        private val fragment: TagListFragment,
        private val title: String,
        private val items: List<AppBarMenuItem>,
        private val showBack: Boolean,
        private val onTagSelected: ((MiniTag) -> Unit)?,
        private val composeView: ComposeView
    ) {
        @Composable
        fun Content() {
            // Recomposes whenever the view model publishes a new state.
            val state = observeAsState(fragment.viewModel.observableState())

            // Rebuilt only when title, items or showBack change. The navigation icon is dropped
            // when a back button is shown.
            val appBar = remember(title, items, showBack) {
                AppBarState(
                    title = AppBarTitle.Text(title),
                    menuItemIconId = if (showBack) null else DrawableIds.navigation_icon,
                    menuItems = items
                )
            }

            val viewModel = fragment.viewModel
            TagListScreen(
                state = state.value,
                dispatchAction = viewModel::dispatchAction,
                onSearchSubmit = { query ->
                    onSearchSubmit(fragment, query)
                },
                onTagSelected = onTagSelected,
                appBar = appBar,
                showBack = showBack,
                navigationCallback = {
                    navigateBack(fragment)
                },
                onOptionSelected = { option ->
                    onOptionSelected(fragment, composeView, option)
                }
            )
        }
    }
}

/**
 * Only OpenTagDetail is acted on. Any other event is ignored.
 */
private fun onTagEvent(fragment: TagListFragment, event: TransientEvent) {
    when(event) {
        is OpenTagDetail -> {
            fragment.findNavigator()?.pushPathToRouter(TagDetailRoute(event.tag.id))
        }
    }
}

private fun onSearchSubmit(fragment: TagListFragment, query: String) {
    // The query is trimmed before it prefills tag creation, so "  work " becomes "work".
    fragment.findNavigator()?.pushPathToRouter(CreateTagRoute(query.trim()))
}

private fun navigateBack(fragment: TagListFragment) {
    // Does nothing when either the navigator or its router is null.
    fragment.findNavigator()?.router?.onBackPressed()
}

private fun onOptionSelected(fragment: TagListFragment, composeView: ComposeView, option: String) {
    fragment.onMenuOptionSelected(option, composeView)
}
