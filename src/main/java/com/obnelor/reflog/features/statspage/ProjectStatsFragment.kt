/*
 * Shows the statistics for one project as a Compose screen inside a route fragment. It has the
 * same setup as the habit screen: route args give projectId to the view model factory, and
 * viewModel.state drives the screen. The composition also holds a local sharing flag. The screen's
 * button sets it, and it shows a ShareCardSheet for the same project until that sheet is
 * dismissed. onStart reloads the stats, so it relies on onCreateView having created the view model
 * first.
 */
package com.obnelor.reflog.features.statspage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import analytics.Analytics
import analytics.AnalyticsEvents
import app.theme2.ReflogTheme
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.sharecards.entry.ShareCardSheet
import com.obnelor.reflog.features.statspage.data.StatsRepository
import com.obnelor.reflog.features.statspage.ui.StatsScreen as ProjectStatsScreen
import experiments.FeatureFlag
import experiments.isEnabled

class ProjectStatsFragment: BaseRouteFragment() {

    /**
     * Assigned in onCreateView. onStart reads it, so that order is required.
     */
    private lateinit var viewModel: ProjectStatsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Throws if path is null or is not a ProjectStatsArgs.
        val args = (path as? ProjectStatsArgs)!!
        val repository = StatsRepository(context)
        val factory = ProjectStatsViewModel.Factory(args.projectId, repository)
        viewModel = ViewModelProvider(this, factory).get(ProjectStatsViewModel::class.java)

        // Logged only on a fresh creation, not when the fragment is restored from saved state.
        if (savedInstanceState == null) {
            Analytics.log(AnalyticsEvents.statsProjectOpened(args.source))
        }

        val view = ComposeView(context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                ReflogTheme {
                    val state = viewModel.state.collectAsState()
                    // remember keeps the flag across recompositions only. It is not saved, so it
                    // starts false again whenever the composition is recreated, such as after the
                    // view detaches and is disposed.
                    val isSharing = remember { mutableStateOf(false) }
                    ProjectStatsScreen(
                            state = state.value,
                            onBack = ::goBack,
                            // Sharing is only offered when share cards are enabled.
                            onButtonClick = if (FeatureFlag.SHARE_CARDS.isEnabled()) {
                                { isSharing.value = true }
                            } else {
                                null
                            },
                            onBarSelected = ::openLink
                    )

                    // The sheet is in the composition only while the flag is true. onDismiss
                    // clears the flag, so the next recomposition drops the sheet.
                    if (isSharing.value) {
                        ShareCardSheet(args.projectId, onDismiss = { isSharing.value = false })
                    }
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
        return "stats project"
    }


    private fun goBack() {
        path?.router?.onBackPressed()
    }

    /**
     * Only logs an analytics event with the selected bar's link.
     */
    private fun openLink(link: String) {
        Analytics.log(AnalyticsEvents.statsBarSelected(link))
    }
}
