/*
 * Shows the repeating-task list in a Compose view hosted by a fragment, with a top bar, a
 * free-quota banner, a feature gate for adding tasks and an optional share-card sheet. onCreate
 * builds the feature gate and trial presenter, and onCreateView builds the view model and the
 * Compose tree. onViewCreated sends the first Load, possibly after waiting for a screen
 * transition, and each onResume refreshes trial status and sends Resume. Compose state fields
 * (shareCardVisible, resumeCount) let fragment callbacks trigger recomposition.
 */
package com.obnelor.reflog.features.task.repeating.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import app.toolbar.AppBarOption
import com.obnelor.reflog.R.string as AppStrings
import com.obnelor.reflog.R.drawable as DrawableResources
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseRoute
import app.ui.UiText.TextStr as TitleText
import com.obnelor.reflog.compose.components.TopAppBarState
import com.obnelor.reflog.compose.components.toAppBarActions as toActionItems
import com.obnelor.reflog.features.purchases.FeatureGuardFactory as FeatureGateProvider
import com.obnelor.reflog.features.purchases.FreeTrialMessagePresenter
import com.obnelor.reflog.features.purchases.getDefaultFeatureRoute as toDefaultRoute
import com.obnelor.reflog.features.purchases.getFeatureRoute as toRoute
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.sharecards.entry.ShareCardSheet
import com.obnelor.reflog.features.statspage.HabitStatsRoute
import com.obnelor.reflog.features.statspage.data.StatsRepository
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import guard.FeatureGuard as FeatureGate
import com.obnelor.reflog.features.task.repeating.list.RepeatingTaskListViewModelFactory as RepeatingTaskViewModelFactory
import app.trial.FreeTrialManager as FreeTrialComponent
import info.RepeatingTaskInfoSheet as InfoSheet
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import app.repeat.RepeatingTaskLimits
import premium.PremiumFeature
import app.theme.AppTheme
import kotlin.coroutines.resume

class RepeatingTaskListFragment: BaseRouteFragment() {
    private lateinit var viewModel: RepeatingTaskListViewModel
    private lateinit var featureGuard: FeatureGate
    private lateinit var freemiumMessageHelper: FreeTrialMessagePresenter
    private lateinit var infoSheet: InfoSheet

    /**
     * Compose state, so setting it from onOptionSelected makes the composition show
     * ShareCardSheet, and dismissing the sheet hides it again.
     */
    private var shareCardVisible by mutableStateOf(false)

    // Bumped on every resume so the freemium message is rebuilt.
    private var resumeCount by mutableIntStateOf(0)

    // The view model's latest state, as Compose state for the list.
    private var listState by mutableStateOf<RepeatingListState?>(null)

    override fun getScreenName(): String = "repeating task list"

    /**
     * Suspends until the transition ends or is cancelled. The listener is removed on both paths
     * and when the coroutine is cancelled, so a timed-out wait leaves no listener on the
     * transition.
     */
    private suspend fun awaitTransition(transition: Transition) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val transitionListener = object : TransitionListenerAdapter() {
                override fun onTransitionEnd(transition: Transition) {
                    transition.removeListener(this)
                    continuation.resume(Unit)
                }

                override fun onTransitionCancel(transition: Transition) {
                    // A cancelled transition resumes the caller just like a finished one, so
                    // loading is never blocked by a cancel.
                    onTransitionEnd(transition)
                }
            }

            transition.addListener(transitionListener)

            continuation.invokeOnCancellation {
                transition.removeListener(transitionListener)
            }
        }
    }

    /**
     * These two are created before any view exists because onResume and the composition both read
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        featureGuard = FeatureGateProvider.createFeatureGuard(requireContext())
        freemiumMessageHelper = FreeTrialMessagePresenter(featureGuard, FreeTrialComponent(requireContext()), PremiumFeature.REPEATING_TASKS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val repository = StatsRepository(requireContext())
        val factory = RepeatingTaskViewModelFactory(true, repository)

        // Scoped to this fragment, so the view model and its state can outlive the view;
        // shouldDeferInitialLoad relies on that to skip waiting when data is already loaded.
        viewModel = ViewModelProvider(this, factory).get(RepeatingTaskListViewModel::class.java)
        viewModel.observe(this) { listState = it }
        infoSheet = InfoSheet(requireContext())

        val title = getTitle(requireContext())
        // A missing router or one that is not a BaseRoute counts as false, which puts the back
        // icon in the top bar.
        val animateTransition = (router() as? BaseRoute)?.shouldAnimateTransition() == true

        val view = ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than the
            // fragment's, so it is torn down with the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    RepeatingTaskListContent(
                        fragment = this@RepeatingTaskListFragment,
                        animateTransition = animateTransition,
                        composeView = this,
                        title = title
                    )
                }
            }
        }
        return view
    }

    @Composable
    private fun RepeatingTaskListContent(
        fragment: RepeatingTaskListFragment,
        animateTransition: Boolean,
        composeView: ComposeView,
        title: String
    ) {
        val state = fragment.listState
        val itemCount = state?.tasks?.size ?: 0
        val hasTasks = itemCount > 0

        // Rebuilt only when the list flips between empty and non-empty, because that is the only
        // input that changes the actions; title and animateTransition are fixed for the life of
        // the view.
        val appBarState = remember(hasTasks) {
            TopAppBarState(
                title = TitleText(title),
                navigationIcon = if (!animateTransition) {
                    DrawableResources.ic_back
                } else {
                    null
                },
                actions = buildListItems(hasTasks).toActionItems()
            )
        }
        // Keyed on resumeCount as well as the count, so a resume that changes trial status
        // rebuilds the banner even when the number of tasks is unchanged.
        val freemiumMessage = remember(itemCount, resumeCount) {
            createFreemiumMessage(itemCount)
        }

        RepeatingListScreen(
            state = state,
            freeQuota = freemiumMessage,
            appBarState = appBarState,
            showEnded = animateTransition,
            onOpenTask = { task -> fragment.router()?.navigate(RepeatingTaskRoute(taskId = task)) },
            onOpenStats = { listId ->
                fragment.router()?.navigate(HabitStatsRoute(repeatingTaskId = listId, source = "repeating_list"))
            },
            onCreate = { showFeatureGuard(composeView, itemCount) },
            onUpgrade = { fragment.router()?.navigate((PremiumFeature.REPEATING_TASKS).toDefaultRoute()) },
            onShowInfo = { infoSheet.show() },
            onToggleEnded = { viewModel.dispatch(RepeatingListRowType.SpacerRow) },
            onNavigationClick = { fragment.router()?.navigateBack() },
            onActionClick = { option -> fragment.onOptionSelected(option = option, view = composeView) }
        )

        // Reads the fragment's state field here so that changes made outside Compose trigger
        // recomposition.
        if (fragment.shareCardVisible) {
            ShareCardSheet(
                onDismiss = { fragment.shareCardVisible = false }
            )
        }
    }

    /**
     * Shows the gate for adding a task. With a free limit of 3, two existing tasks make the
     * feature enabled and the click opens a new task; three tasks switch to the purchase path.
     */
    private fun showFeatureGuard(view: View, itemCount: Int) {
        featureGuard.guardFeature(
            view = view,
            feature = PremiumFeature.REPEATING_TASKS,
            force = itemCount < RepeatingTaskLimits.getRepeatingTasksLimit(),
            onSuccess = {
                router()?.navigate(RepeatingTaskRoute())
            },
            onUpgrade = {
                router()?.navigate(PremiumFeature.REPEATING_TASKS.toRoute(it))
            }
        )
    }

    /**
     * Returns null, meaning no banner, whenever the trial presenter says no quota message applies;
     * otherwise the banner text is built from the current task count.
     */
    private fun createFreemiumMessage(itemCount: Int): FreeQuotaContent? {
        if (!freemiumMessageHelper.shouldShowQuotaMessage()) {
            return null
        }

        return FreeQuotaContent.create(
            context = this.requireContext(),
            quotaHelper = freemiumMessageHelper,
            source = FreeQuotaContent.Companion.Source.REPEATING_TASK,
            itemCount = itemCount
        )
    }

    /**
     * Trial status is refreshed before resumeCount is bumped, so the recomposition triggered by
     * the bump sees the new status.
     */
    override fun onResume() {
        super.onResume()
        freemiumMessageHelper.updateTrialStatus()
        resumeCount += 1
        viewModel.dispatch(RepeatingListRowType.FooterRow)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any value that is not a Transition becomes null, and the load then runs without waiting.
        val transition = enterTransition as? Transition

        // Wait for the transition (at most 500 ms) before the first load.
        if (shouldDeferInitialLoad(state = viewModel.state, hasTransition = transition != null)) {
            viewLifecycleOwner.lifecycleScope.launch {
                // If the transition has not finished within 500 ms, the wait is cancelled, its
                // listener is removed and the load still runs. The null branch only leaves the
                // wait early.
                withTimeoutOrNull(500) { awaitTransition(transition ?: return@withTimeoutOrNull) }

                viewModel.dispatch(RepeatingListRowType.HeaderRow)
            }
            // Returns so that Load is not sent a second time below.
            return
        }

        // Without a transition, or with state that is already initialized, the load is sent at
        // once.
        viewModel.dispatch(RepeatingListRowType.HeaderRow)
    }

    private fun shouldDeferInitialLoad(state: RepeatingListState?, hasTransition: Boolean): Boolean {
        // Example: with a transition and a null state the result is true; when the view is
        // recreated over an initialized state, it is false.
        return hasTransition && state?.initialized != true
    }

    override fun getTitle(context: Context): String {
        return context.getString(AppStrings.repeating_tasks_title)
    }

    /**
     * Only the info option comes from here; the share option is added by buildListItems for the
     * top bar.
     */
    override fun getOptions(): List<AppBarOption> {
        return listOf(AppBarOption.infoOption)
    }

    /**
     * Ids other than the two handled here are ignored.
     */
    override fun onOptionSelected(option: String, view: View) {
        when (option) {
            "info" -> {
                infoSheet.show()
            }
            SHARE_CARD_OPTION -> {
                shareCardVisible = true
            }
        }
    }

    /**
     * Info is always present; the share option is appended only when there is at least one task to
     * share.
     */
    private fun buildListItems(hasTasks: Boolean): List<AppBarOption> {
        val list = listOf(AppBarOption.infoOption)
        val shareCard = AppBarOption(id = SHARE_CARD_OPTION, icon = DrawableResources.ic_share_card, title = AppStrings.share_card_option)
        return if (hasTasks) list + shareCard else list
    }

    companion object {
        /**
         * The same id is used to build the share action and to match it in onOptionSelected, so
         * both stay in step.
         */
        private const val SHARE_CARD_OPTION = "share_card"
    }
}
