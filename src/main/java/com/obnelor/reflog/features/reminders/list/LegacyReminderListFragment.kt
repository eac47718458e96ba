/*
 * Shows the reminder list by rendering initialized ReminderListViewModel states into a
 * ReminderListAdapter, with banner rows placed ahead of the reminder rows. onCreate builds the
 * feature guard and the quota presenter. onViewCreated wires the views, the adapter callbacks and
 * the model, then dispatches Refresh. Each onResume re-reads the notification and battery status,
 * redraws the cached state with those flags and dispatches Initialize. Taps on the FAB and on
 * existing rows pass through the REMINDERS feature guard, which either runs the navigation or
 * opens a purchase route.
 */
package com.obnelor.reflog.features.reminders.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.analytics.WebUserTracker
import app.events.TransientEvent
import app.reminder.model.Reminder2

import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.data.notification.NotificationStatusChecker
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.PurchaseFeatureUi
import com.obnelor.reflog.features.purchases.FreeTrialMessagePresenter as TrialQuotaController
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.reminders.details.ReminderDetailsRoute
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.isBatteryOptimized
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.widgets.EmptyPageState
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.reflog.widgets.LazyViewContainer

import notification.ui.NotificationPermissionHelper as ScreenSpecificFeedback

import app.toolbar.AppToolbar as ScreenTracker

import premium.PremiumFeature as Feature

import guard.FeatureGuard

import app.trial.FreeTrialManager as QuotaPreferences

import app.ui.TextResources as TextUtils2
import ui.ViewLinker

import app.logging.AnalyticsEvent as UserProperty

class LegacyReminderListFragment : BaseRouteFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var listComponent: ReminderListAdapter
    private lateinit var lazyViewContainer: LazyViewContainer
    private lateinit var fab: View
    private lateinit var emptyPageView: EmptyPageView

    /**
     * Set in onResume, it is true for any status of the reminders channel other than ENABLED.
     */
    private var notificationsDisabled = false
    private lateinit var viewModel: ReminderListViewModel
    private lateinit var featureGuard: FeatureGuard
    private lateinit var freemiumMessageHelper: TrialQuotaController
    private var sections: Map<*, *>? = null
    /**
     * Read in onViewCreated and read again on every onResume.
     */
    private var batteryOptimized: Boolean = false
    private lateinit var preferences: DateFormatter

    /**
     * Holds the most recent initialized state, so refreshState can redraw it when the banner flags
     * change without waiting for a new state.
     */
    private var lastState: ReminderListState? = null

    /**
     * Null and uninitialized states are ignored, so the list keeps whatever it last showed.
     */
    private fun onStateChanged(state: ReminderListState?) {
        if (state?.initialized == true) {
            lastState = state
            renderState(state)
        }
    }

    private fun renderState(state: ReminderListState) {
        sections = state.scheduledTime

        // The rows are ordered quota message, then blocked notifications, then battery, then
        // reminders. For example, with notifications blocked, battery optimized and 3 reminders,
        // only the blocked row precedes the 3 reminder rows.
        val items = mutableListOf<Any>()

        if (!notificationsDisabled) {
            // The reminder count passed here is the current list size, and no quota row is shown
            // for an empty list.
            if (freemiumMessageHelper.shouldShowQuotaMessage() && state.items.isNotEmpty()) {
                items.add(FreeQuotaContent.create(requireContext(), freemiumMessageHelper, FreeQuotaContent.Companion.Source.REPEATING_REMINDER, state.items.size))
            }
        }

        if (notificationsDisabled) {
            items.add(BlockedNotificationsItem)
        }

        if (!notificationsDisabled && batteryOptimized && state.items.isNotEmpty()) {
            items.add(BatteryOptimization)
        }

        items.addAll(listComponent.buildItems(state.items))
        listComponent.submitItems(state.scheduledTime, items)

        // The listener is rebound on each render so that the click uses the current item count; a
        // listener bound only once would compare a stale size against the limit.
        fab.setOnClickListener {
            onFabClick(state.items.size)
        }

        // An empty list binds a title and an image, while any other list passes null.
        if (state.items.isEmpty()) {
            emptyPageView.bindState(EmptyPageState(title = TextUtils2.fromResource(R.string.empty_reminders_message), content = TextUtils2.fromText(""), image = R.drawable.image_empty_reminders))
        } else {
            emptyPageView.bindState(null)
        }
    }

    private fun processEvents(event: TransientEvent) {
        // Only Empty events are handled, and every other event is dropped.
        when (event) {
            is ReminderListState2.Empty -> {
                view?.let { it.showSnackbar(R.string.empty_pins_message) }
            }
        }
    }

    // Opening an existing reminder is always allowed.
    private fun onReminderSelected(reminder: Reminder2, position: Int) {
        guardFeature(true) {
            openReminderEditor(reminder)
        }
    }

    private fun openReminderEditor(reminder: Reminder2) {
        router()?.pushPathToRouter(ReminderDetailsRoute(reminder.id))
    }

    // A new reminder is free while the current count is below the free limit.
    private fun onFabClick(currentSize: Int) {
        // For example, with a limit of 3, a count of 2 is free, while a count of 3 is not and is
        // left to the guard.
        val isFree = currentSize < RemindersLimits.getReminderLimit()
        guardFeature(isFree) {
            openNewReminder()
        }
    }

    /**
     * Both opening paths funnel through here, and the Boolean the guard hands to onUpgrade is
     * forwarded unchanged to openFeatureDialog.
     */
    private fun guardFeature(isFree: Boolean, onSuccess: () -> Unit) {
        featureGuard.guardFeature(view, Feature.REMINDERS, isFree, onSuccess = onSuccess, onUpgrade = {
            openFeatureDialog(it)
        })
    }

    private fun openFeatureDialog(isFree: Boolean) {
        router()?.pushPathToRouter(PurchaseFeatureUi.getFeatureRoute(Feature.REMINDERS, isFree))
    }

    private fun onReminderAction(reminder: Reminder2) {
        viewModel.dispatch(ReminderListAction.ToggleReminder(reminder))
    }

    private fun openNewReminder() {
        // Passes a null id, unlike openReminderEditor, which passes the selected reminder's id.
        router()?.pushPathToRouter(ReminderDetailsRoute(null))
    }

    private fun openPaywall() {
        router()?.pushPathToRouter(PurchaseFeatureUi.getDefaultFeatureRoute(Feature.REMINDERS))
    }

    /**
     * Does nothing until the first initialized state has arrived.
     */
    private fun refreshState() {
        lastState?.let { renderState(it) }
    }

    private fun onReminderClick(reminder: Reminder2, position: Int) {
        onReminderSelected(reminder, position)
    }

    private fun onReminderFeedback() {
        // Uses the same "reminders" key that onResume checks for blocked status.
        ScreenSpecificFeedback.checkChannelStatus(this, "reminders")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard is created before any view exists because the quota presenter needs it, and
        // onResume calls that presenter.
        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())

        freemiumMessageHelper = TrialQuotaController(featureGuard, QuotaPreferences(requireContext()), Feature.REMINDERS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_reminder_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        notificationsDisabled = NotificationStatusChecker.getStatus(requireContext(), "reminders") != NotificationStatusChecker.BlockStatus.ENABLED
        freemiumMessageHelper.updateTrialStatus()

        batteryOptimized = requireContext().isBatteryOptimized()
        WebUserTracker.setUserProperty(UserProperty.BATTERY_OPTIMIZATION.key, if (batteryOptimized) { "on" } else { "off" })

        // The cached state is redrawn first so that new notification and battery flags show at
        // once, and Initialize is dispatched after that for fresh data.
        refreshState()
        viewModel.dispatch(ReminderListAction.Initialize)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preferences = DateFormatter.getInstance()

        // Setting the value here as well means a render that happens before onResume already sees
        // the current battery status.
        batteryOptimized = requireContext().isBatteryOptimized()

        ScreenTracker.create(this)

        val toolbarLayout = view.findViewById<View>(R.id.toolbar_layout)
        val toolbarIcons = view.findViewById<View>(R.id.toolbar_icons)
        ViewLinker.link(toolbarLayout, toolbarIcons)
        emptyPageView = view.findViewById(R.id.empty_page_view)

        recyclerView = view.findViewById(R.id.recyclerview)
        // Each adapter callback is routed to a fragment method, so opening a row goes through the
        // feature guard and toggling a row goes to the model.
        listComponent = ReminderListAdapter(
                requireContext(),
                recyclerView,
                openReminder = { reminder, pos -> onReminderClick(reminder, pos) },
                toggleReminder = { reminder -> onReminderAction(reminder) },
                openNotificationSettings = { onReminderFeedback() },
                onUpgrade = { openPaywall() })

        fab = view.findViewById(R.id.fab)
        lazyViewContainer = view.findViewById(R.id.lazy_view_container)

        // The model is scoped to this fragment, while its state observer is tied to the view
        // lifecycle.
        viewModel = ViewModelProvider(this, ReminderListViewModelFactory()).get(ReminderListViewModel::class.java)
        viewModel.observe(viewLifecycleOwner) { state -> onStateChanged(state) }
        viewModel.dispatch(ReminderListAction.Refresh)

        // flushEvents is called only after the event subscription is in place.
        addSubscription(viewModel.observeEvents(::processEvents))
        viewModel.flushEvents()
    }

    override fun getTitle(context: Context): String = context.getString(R.string.scr_reminders)

    override fun getScreenName(): String = "reminder list"
}
