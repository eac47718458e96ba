/*
 * Builds the overall statistics screen as a Compose view backed by StatsViewModel. The view model
 * is made by a factory from the route's range label, the device's week start and a
 * StatsRepository, and its state flow is collected into statsScreen. User actions return through
 * one callbacks object and go to view model setters, to premium unlock prompts through a feature
 * guard, or to router navigation. Stats reload on every resume, and the open event is tracked only
 * on a fresh creation.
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
import app.stats.StatsRange as StatsRangeId
import app.theme2.ReflogTheme
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.unlockFeature
import com.obnelor.reflog.features.statspage.data.StatsRepository
import com.obnelor.reflog.features.statspage.ui.StatsPageCallbacks
import com.obnelor.reflog.features.statspage.ui.statsScreen as StatsPageScreen
import com.obnelor.reflog.utils.getWeekStart
import premium.PremiumFeature as Feature
import guard.FeatureGuard

class StatsPageFragment : BaseRouteFragment() {

    private lateinit var viewModel: StatsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val featureGuard = FeatureGuardFactory.createFeatureGuard(context)
        // The path may not be a StatisticsPageRoute; route is then null and the range label,
        // source and tab layout all fall back to defaults.
        val route = path as? StatisticsPageRoute
        val factory = StatsViewModel.ViewModelFactory(
            repository = StatsRepository(context),
            weekStart = context.getWeekStart(),
            defaultPeriod = StatsRangeId.findByLabel(route?.getRangeLabel())
        )
        // A provider scoped to this fragment returns the existing view model after recreation, so
        // the factory arguments take effect only on first creation.
        viewModel = ViewModelProvider(this, factory).get(StatsViewModel::class.java)

        // A restored state skips tracking, so recreating the view after a rotation does not log a
        // second open.
        if (savedInstanceState == null) {
            val source = route?.getSource() ?: "settings"
            Analytics.track(AnalyticsEvents.statsOpened(source))
        }

        // Both unlock callbacks log the choice through the view model before asking the feature
        // guard to unlock.
        val callbacks = StatsPageCallbacks(
            onBack = { goBack() },
            onSelectRange = viewModel::selectRange,
            onCustomRange = viewModel::setCustomRange,
            onBreakdownKind = viewModel::setBreakdown,
            onBreakdownUnlock = { openBreakdown(featureGuard) },
            onRangeUnlock = { openDateRange(featureGuard, it) },
            onOpenProject = ::openItem,
            onOpenHabit = ::openTagStats,
            onOpenTag = ::openTagStatsById,
            onBarSelected = ::openExternal
        )

        return ComposeView(context).apply {
            // Disposes the composition with the view tree's lifecycle rather than on window
            // detach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ReflogTheme {
                    val state = viewModel.stateFlow.collectAsState().value
                    StatsPageScreen(
                        state = state,
                        isTabLayout = route?.isPremiumVisible() == true,
                        callbacks = callbacks
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume so that data is fresh after returning from a pushed screen or an
        // unlock flow.
        viewModel.refreshStats()
    }

    override fun getTitle(context: Context): String =
        context.getString(ResourceIds.pk)

    override fun getScreenName(): String = "stats page"

    private fun goBack() {
        // Does nothing when the path or its router is null.
        path?.router?.onBackPressed()
    }

    private fun openBreakdown(featureGuard: FeatureGuard) {
        viewModel.logBreakdownSelected()
        unlockFeature(featureGuard, Feature.STATS_BREAKDOWN)
    }

    private fun openDateRange(featureGuard: FeatureGuard, range: StatsRangeId) {
        viewModel.logDateRangeSelected(range)
        unlockFeature(featureGuard, Feature.STATS_DATE_RANGE)
    }

    /**
     * Each navigation helper pushes a route tagged with the source "stats_page".
     */
    private fun openItem(id: String) {
        path?.pushPathToRouter(ProjectStatsArgs(id, "stats_page"))
    }

    private fun openTagStats(id: String) {
        path?.pushPathToRouter(HabitStatsRoute(id, "stats_page"))
    }

    private fun openTagStatsById(id: String) {
        path?.pushPathToRouter(TagStatsRoute(id, "stats_page"))
    }

    /**
     * Only tracks an analytics event with the given string; it does not navigate.
     */
    private fun openExternal(url: String) {
        Analytics.track(AnalyticsEvents.statsBarSelected(url))
    }
}
