/*
 * Builds the per-tag statistics screen as a Compose view backed by TagStatsViewModel. The tag id
 * is taken from the TagStatsRoute path and goes, together with a StatsRepository, into the view
 * model factory. The view model's uiState is collected into StatsScreen, and user actions return
 * through a callbacks object to the view model, the feature guard or the router. Stats reload on
 * every resume.
 */
package com.obnelor.reflog.features.statspage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import analytics.Analytics
import analytics.AnalyticsEvents
import app.theme2.ReflogTheme
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.unlockFeature
import com.obnelor.reflog.features.statspage.data.StatsRepository
import com.obnelor.reflog.features.statspage.ui.TagStatsCallbacks as StatsCallbacks
import com.obnelor.reflog.features.statspage.ui.StatsScreen
import premium.PremiumFeature as Feature
import guard.FeatureGuard

class TagStatsFragment : BaseRouteFragment() {

    private lateinit var viewModel: TagStatsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val featureGuard = FeatureGuardFactory.createFeatureGuard(context)
        // The cast is forced, so a null path or a path of another type throws here; this fragment
        // must be opened through TagStatsRoute.
        val route = (path as? TagStatsRoute)!!
        val tagId = route.getTagId()

        val factory = TagStatsViewModel.TagStatsViewModelFactory(tagId, StatsRepository(context))
        // After recreation the provider returns the existing view model, so the tag id given to
        // the factory is used only once.
        viewModel = ViewModelProvider(this, factory).get(TagStatsViewModel::class.java)

        // Tracked only on a fresh creation, using the source stored in the route.
        if (savedInstanceState == null) {
            Analytics.track(AnalyticsEvents.statsTagOpened(route.getSource()))
        }

        // Each unlock callback logs its choice before asking the feature guard to unlock.
        val callbacks = StatsCallbacks(
            onBack = { goBack() },
            onBreakdownKindSelected = viewModel::setBreakdownKind,
            onUnlockMonths = { openTagHistory(featureGuard) },
            onUnlockBreakdown = { openBreakdown(featureGuard) },
            onProjectClick = ::openItem,
            onTopEntryClick = ::openTagStats,
            onBarSelected = ::openExternal
        )

        return ComposeView(context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ReflogTheme {
                    val state = viewModel.uiState.collectAsState().value
                    StatsScreen(state = state, callbacks = callbacks)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so the stats are current after returning from a pushed screen or
        // an unlock.
        viewModel.loadStats()
    }

    override fun getTitle(context: Context): String =
        context.getString(ResourceIds.pk)

    override fun getScreenName(): String = "stats tag"

    private fun goBack() {
        path?.router?.onBackPressed()
    }

    /**
     * Logs the month view through the view model first, then requests the tag history feature.
     */
    private fun openTagHistory(featureGuard: FeatureGuard) {
        viewModel.trackMonthsViewed()
        unlockFeature(featureGuard, Feature.STATS_TAG_HISTORY)
    }

    private fun openBreakdown(featureGuard: FeatureGuard) {
        viewModel.trackBreakdownSelected()
        unlockFeature(featureGuard, Feature.STATS_BREAKDOWN)
    }

    /**
     * Routes pushed from here carry "tag_stats" as their source.
     */
    private fun openItem(id: String) {
        path?.pushPathToRouter(ProjectStatsArgs(id, "tag_stats"))
    }

    /**
     * Top entries open a HabitStatsRoute with the entry's id.
     */
    private fun openTagStats(id: String) {
        path?.pushPathToRouter(HabitStatsRoute(id, "tag_stats"))
    }

    /**
     * Only tracks an analytics event with the given string; it does not navigate.
     */
    private fun openExternal(url: String) {
        Analytics.track(AnalyticsEvents.statsBarSelected(url))
    }
}
