/*
 * Shows the statistics for one repeating task as a Compose screen inside a route fragment.
 * onCreateView reads the route from path, builds a StatsRepository and a view model factory keyed
 * by repeatingTaskId, and connects the screen callbacks to fragment or view model methods. The
 * Compose content observes viewModel.uiState and redraws whenever it changes. onStart calls
 * loadStats, so onCreateView must first have assigned the view model. Both unlock callbacks record
 * a different source with the view model but then request the same premium feature.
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
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.unlockFeature
import com.obnelor.reflog.features.statspage.data.StatsRepository
import com.obnelor.reflog.features.statspage.ui.StatsCallbacks as HabitStatsActions
import com.obnelor.reflog.features.statspage.ui.StatsContent as HabitStatsScreen
import premium.PremiumFeature as Feature
import guard.FeatureGuard

class HabitStatsFragment: BaseRouteFragment() {

    /**
     * Set in onCreateView and read by onStart and the callbacks. Reading it before onCreateView
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: HabitStatsViewModel
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val featureGuard = FeatureGuardFactory.createFeatureGuard(context)
        // The safe cast followed by !! throws if path is null or is any route other than
        // HabitStatsRoute.
        val args = (path as? HabitStatsRoute)!!
        val repository = StatsRepository(context)
        val factory = HabitStatsViewModel.HabitStatsViewModelFactory(args.repeatingTaskId, repository)
        // ViewModelProvider reuses an instance already stored for this fragment, so the factory
        // runs only when none exists.
        viewModel = ViewModelProvider(this, factory).get(HabitStatsViewModel::class.java)

        // savedInstanceState is null only on a fresh creation, so a recreation such as a rotation
        // does not log the open event again.
        if (savedInstanceState == null) {
            Analytics.log(AnalyticsEvents.statsHabitOpened(args.source))
        }

        val actions = HabitStatsActions(
                onBack = ::goBack,
                onSelectYear = viewModel::selectYear,
                onUnlockMonths = { openHabitMonthsStats(featureGuard) },
                onUnlockEveryDay = { openEveryDayStats(featureGuard) },
                onBarSelected = ::openLink
        )

        val view = ComposeView(context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                ReflogTheme {
                    // collectAsState turns the flow into Compose state, so each new value
                    // recomposes HabitStatsScreen.
                    val state = viewModel.uiState.collectAsState()
                    HabitStatsScreen(state.value, actions)
                }
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Stats are reloaded each time this screen starts.
        viewModel.loadStats()
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.tag_habit)
    }

    override fun getScreenName(): String {
        return "stats habit"
    }

    private fun goBack() {
        path?.router?.onBackPressed()
    }

    private fun openHabitMonthsStats(featureGuard: FeatureGuard) {
        openHabitHistory(featureGuard, "habit_months")
    }

    private fun openEveryDayStats(featureGuard: FeatureGuard) {
        openHabitHistory(featureGuard, "habit_every_day")
    }

    /**
     * Only logs an analytics event carrying the bar's link. Nothing is opened or navigated here.
     */
    private fun openLink(link: String) {
        Analytics.log(AnalyticsEvents.statsBarSelected(link))
    }

    /**
     * The source, "habit_months" or "habit_every_day", goes to the view model before unlockFeature
     * runs. Both callers request STATS_HABIT_HISTORY.
     */
    private fun openHabitHistory(featureGuard: FeatureGuard, source: String) {
        viewModel.trackFeature(source)

        unlockFeature(featureGuard, Feature.STATS_HABIT_HISTORY)
    }
}
