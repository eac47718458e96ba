/*
 * Hosts a Compose tag list that runs in select mode when its router is a TagSelectRouter and in
 * view mode otherwise. onCreateView builds the view model from that flag and a ComposeView that
 * observes uiState and sends actions to the view model or the router. onViewCreated then
 * subscribes to view-model events and dispatches Initialize, so it depends on the view model made
 * in onCreateView. Events close the screen or open a tag's detail route.
 */
package com.obnelor.reflog.features.tags.select

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider

import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.tags.detail.NewTagRoute
import com.obnelor.reflog.features.tags.detail.TagDetailRoute

import events.Event

import theme.AppTheme

import topbar.TopBarState
import topbar.TopBarTitle
import topbar.toTopBarOptions

import tracking.ScreenTracker

class TagListComposeFragment : BaseRouteFragment() {
    /**
     * Assigned in onCreateView; onViewCreated and the Compose callbacks read it afterwards.
     */
    private lateinit var viewModel: TagListViewModel

    override fun getTitle(context: Context): String {
        // Any router that is not a TagSelectRouter, including null, gets the plain tags title.
        return if (router is TagSelectRouter) context.getString(R.string.select_tags_title) else context.getString(R.string.tags_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val isSelectMode = router is TagSelectRouter
        val factory = TagListViewModelFactory(isSelectMode)
        // ViewModelProvider reuses a stored instance for this fragment, so the factory and its
        // mode flag only take effect when no instance exists yet.
        viewModel = ViewModelProvider(this, factory).get(TagListViewModel::class.java)

        val title = getTitle(requireContext())

        // A null menuOptions becomes an empty list through orEmpty.
        val options = menuOptions
                ?.let { toTopBarOptions(it) }
                .orEmpty()

        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.c_2)
            setContent {
                AppTheme {
                    val uiState by viewModel.uiState.observeAsState()
                    // Keyed on title and options, so the TopBarState is rebuilt only when either
                    // changes.
                    val topBar = remember(title, options) {
                        TopBarState(title = TopBarTitle.Text(title), navigationIcon = R.drawable.ic_back, menuOptions = options)
                    }

                    // The option callback passes this ComposeView along with the chosen option.
                    TagListScreen(uiState = uiState, dispatchAction = viewModel::dispatchAction, onQueryChanged = { query ->
                        onQueryChanged(query)
                    }, topBarState = topBar, back = { onBack() }, onOptionSelected = { option ->
                        onOptionSelected(this@apply, option)
                    })
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The returned subscription goes to addDisposable.
        addDisposable(viewModel.subscribeEvents(::handleEvent))

        // The screen opens either for picking tags or for browsing them
        when (val router = router) {
            is TagSelectRouter -> {
                viewModel.dispatchAction(TagListAction.Initialize(router.selectedTagIds, TagListMode.SELECT))
            }
            is TagListRouter -> {
                // View mode starts with no preselected ids; a router of any other type, or null,
                // sends no Initialize at all.
                viewModel.dispatchAction(TagListAction.Initialize(listOf(), TagListMode.VIEW))
            }
        }
    }

    private fun handleEvent(event: Event) {
        // Other event types are ignored, and a null router turns both branches into no-ops.
        when (event) {
            is CloseTagListEvent -> router?.close()
            is OpenTagEvent -> router?.go(TagDetailRoute(event.tag.id))
        }
    }

    private fun onQueryChanged(query: String) {
        // The query is trimmed first, so "  work " opens the new-tag route with "work".
        router?.go(NewTagRoute(query.trim()))
    }

    private fun onBack() {
        router?.host?.onBackPressed()
    }

    private fun onOptionSelected(
            composeView: ComposeView,
            option: String
    ) {
        onMenuOptionSelected(option, composeView)
    }

    override fun getAnalyticsName(): String {
        return "tags list"
    }

    override fun onPause() {
        // Skipped when there is no view; the attribute is removed before the base pause runs.
        view?.let { ScreenTracker.of(it).tracker }?.removeAttribute("screen")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        view?.let { ScreenTracker.of(it).tracker }?.setAttribute("screen", "TagList")
    }
}
