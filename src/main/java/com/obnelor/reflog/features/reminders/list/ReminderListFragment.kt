/*
 * Shows the reminders list as a Compose screen inside a fragment, routing taps, add, delete and
 * banner actions to navigation, the view model or a premium feature gate. onCreate builds the gate
 * and the trial message presenter, and onCreateView and onResume both use them, so onCreate must
 * run first. onCreateView creates the view model and draws the screen from its observed state.
 * onResume recomputes the notification and battery banners, updates the trial status and bumps a
 * counter that forces the quota widget to be rebuilt. Transient events from the view model arrive
 * in processEvents and appear as snackbar messages.
 */
package com.obnelor.reflog.features.reminders.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.SnackbarHostState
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
import app.theme2.ReflogTheme
import com.obnelor.reflog.R
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseRoute
import app.ui.UiText
import app.toolbar.AppBarOption
import com.obnelor.reflog.compose.components.TopAppBarState
import com.obnelor.reflog.compose.components.toAppBarActions
import com.obnelor.reflog.data.notification.NotificationStatusChecker as NotificationChannelManager
import com.obnelor.reflog.features.purchases.FeatureGuardFactory as FeatureGateFactory
import com.obnelor.reflog.features.purchases.FreeTrialMessagePresenter
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi.getDefaultFeatureRoute as toDefaultRoute
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi.getFeatureRoute as toRoute
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.reminders.details.ReminderDetailsRoute
import com.obnelor.reflog.features.reminders.showBatteryOptimizationBottomSheet as openReminderSettings
import com.obnelor.reflog.utils.isBatteryOptimized
import analytics.Analytics
import app.logging.AnalyticsEvent
import guard.FeatureGuard as FeatureGate
import premium.PremiumFeature
import app.trial.FreeTrialManager as FreeTrialComponent
import kotlinx.coroutines.launch
import app.events.TransientEvent
import notification.ui.NotificationPermissionHelper

class ReminderListFragment : BaseRouteFragment() {

    /**
     * Set in onCreateView, not onCreate, so onViewCreated and onResume depend on the view having
     * been created first.
     */
    private lateinit var viewModel: ReminderListViewModel
    private lateinit var featureGuard: FeatureGate
    private lateinit var freemiumMessageHelper: FreeTrialMessagePresenter

    /**
     * Kept as a fragment field so showSnackbar can post to the same host that showScreen displays,
     * from outside composition.
     */
    private val snackbarHostState = SnackbarHostState()

    /**
     * Compose state, so assigning a new ReminderBanners in onResume recomposes the banners without
     * touching the view model.
     */
    private var uiState by mutableStateOf(ReminderBannersState())

    // Used as a remember key so the freemium widget is rebuilt on every resume.
    private var refreshCount by mutableIntStateOf(0)

    /**
     * Returns null whenever the presenter says no quota message is due. Otherwise it builds
     * repeating-reminder quota content for the given reminder count.
     */
    private fun createFreemiumWidget(count: Int): com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent? {
        if (!freemiumMessageHelper.shouldShowQuotaMessage()) return null

        return com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent.create(
            requireContext(),
            freemiumMessageHelper,
            com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent.Companion.Source.REPEATING_REMINDER,
            count
        )
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.reminders_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        featureGuard = FeatureGateFactory.createFeatureGuard(requireContext())
        freemiumMessageHelper = FreeTrialMessagePresenter(
            featureGuard,
            FreeTrialComponent(requireContext()),
            PremiumFeature.REMINDERS
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.viewModel = ViewModelProvider(this, ReminderListViewModelFactory()).get(ReminderListViewModel::class.java)

        val title = getTitle(requireContext())
        // A route that is not a BaseRoute counts as not top level, so the back navigation icon is
        // shown.
        val isTopLevel = (getRoute() as? BaseRoute)?.isTopLevel() == true
        val appBarState = TopAppBarState(
            title = UiText.TextStr(title),
            navigationIcon = if (!isTopLevel) DrawableResources.NAVIGATE_BACK else null,
            actions = getOptions()?.filterIsInstance<AppBarOption>()?.toAppBarActions() ?: emptyList()
        )

        val composeView = ComposeView(requireContext())
        // Ties the composition to the fragment's view lifecycle, so it is disposed when the view
        // is destroyed even if the fragment lives on.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            ReflogTheme {
                val state by viewModel.observable.observeAsState()
                // A null state before the first emission gives a count of 0.
                val count = state?.items?.size ?: 0

                // Keyed on both count and refreshCount. A change in list size, for example from 2
                // to 3 reminders, or a resume rebuilds the widget. Any other recomposition reuses
                // the cached one.
                val freemiumWidget = remember(count, refreshCount) {
                    createFreemiumWidget(count)
                }

                showScreen(
                    state = state,
                    banners = uiState,
                    upgrade = freemiumWidget,
                    appBarState = appBarState,
                    showEnded = isTopLevel,
                    snackbarHostState = snackbarHostState,
                    onOpenReminder = { reminder ->
                        requestFeatureAccess(composeView, true) {
                            // Opening an existing reminder is always requested with isFree set to
                            // true and passes that reminder's id.
                            getRoute()?.navigate(ReminderDetailsRoute(reminder.id))
                        }
                    },
                    onToggle = { viewModel.dispatch(ReminderListAction.ToggleEnabled(it)) },
                    onCreate = {
                        requestFeatureAccess(composeView, count < ReminderListLimits.getFreeRepeatingRemindersLimit()) {
                            // Adding counts as free only while count is below
                            // freeRepeatingRemindersLimit; once count reaches it, isFree is false.
                            // A null id is passed for the new reminder.
                            getRoute()?.navigate(ReminderDetailsRoute(null))
                        }
                    },
                    onUpgrade = {
                        getRoute()?.navigate(
                            toDefaultRoute(PremiumFeature.REMINDERS)
                        )
                    },
                    onOpenNotificationSettings = {
                        NotificationPermissionHelper.checkChannelStatus(this@ReminderListFragment, "reminders")
                    },
                    onBatteryInfo = { requireContext().openReminderSettings() },
                    onToggleEnded = { viewModel.dispatch(ReminderListAction.ToggleEndedSection) },
                    onNavigationClick = { getRoute()?.navigateBack() },
                    onActionClick = { index ->
                        onOptionSelected(appBarState.actions[index].id, composeView)
                    }
                )
            }
        }
        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created is sent once the view exists, just before the transient-event observer is
        // attached.
        viewModel.dispatch(ReminderListAction.Refresh)
        // The subscription is handed to addDisposable instead of being kept here.
        addDisposable(viewModel.observeEvents(::processEvents))
        viewModel.flushEvents()
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        val isBatteryOptimized = context.isBatteryOptimized()
        // Logged as "on" or "off" on every resume, so the value is recorded once per resume.
        Analytics.setUserProperty(AnalyticsEvent.BATTERY_OPTIMIZATION.key, if (isBatteryOptimized) "on" else "off")

        // The notifications banner appears for any channel status other than ENABLED.
        uiState = ReminderBannersState(
            notificationBlocked = NotificationChannelManager.getStatus(context, "reminders") != NotificationChannelManager.BlockStatus.ENABLED,
            batteryOptimized = isBatteryOptimized
        )

        // Runs before refreshCount changes, so the rebuilt quota widget reads the updated trial
        // status when it calls shouldShowQuotaMessage.
        freemiumMessageHelper.updateTrialStatus()

        refreshCount = refreshCount + 1
        // Resumed is sent first, and an explicit reminder reload follows.
        viewModel.dispatch(ReminderListAction.Refresh)
        viewModel.dispatch(ReminderListAction.Initialize)
    }

    private fun processEvents(event: TransientEvent) {
        // Only ShowMessage is handled; any other TransientEvent is ignored.
        when (event) {
            is ReminderListState2.Empty -> showSnackbar(R.string.empty_pins_message)
        }
    }

    /**
     * Gates every REMINDERS action. Granted access runs the callback, and upgrade clicks go to
     * handleUpgradeRequest.
     */
    private fun requestFeatureAccess(view: View, isFree: Boolean, onAccessGranted: () -> Unit) {
        featureGuard.guardFeature(
            view = view,
            feature = PremiumFeature.REMINDERS,
            force = isFree,
            onSuccess = onAccessGranted,
            onUpgrade = { handleUpgradeRequest(it) }
        )
    }

    /**
     * The flag records whether the upgrade came from the free trial card and is passed into the
     * premium route.
     */
    private fun handleUpgradeRequest(fromFreeTrialCard: Boolean) {
        getRoute()?.navigate(
            toRoute(PremiumFeature.REMINDERS, fromFreeTrialCard)
        )
    }

    private fun showSnackbar(message: Int) {
        // The string is resolved before launching. The coroutine is scoped to the view lifecycle,
        // so a snackbar still waiting when the view is destroyed is cancelled.
        val text = getString(message)
        viewLifecycleOwner.lifecycleScope.launch {
            snackbarHostState.showSnackbar(text)
        }
    }

    override fun getScreenName(): String {
        return "reminder list"
    }
}
