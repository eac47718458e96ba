/*
 * Drives the calendar sync screen, where the user connects device calendars, picks which accounts
 * the app shows, and meets freemium or premium gating. onViewCreated builds the views and the
 * adapter, gets the view model and posts InitializeAction. Each initialized state then flows
 * through onStateChanged into renderEmptyState, which also calls updateList, updateFreemiumMessage
 * and updateConnectInfo. User input goes back to the view model as CalendarSyncAction values. The
 * connect path runs from the info dialog through onInfoConfirmed, the feature guard and
 * requestCalendarPermission, then either straight to startSync or through onPermissionResults.
 * updateList caches isFreemium and activeCalendarId, which bindStatus reads while rows are bound.
 */
package com.obnelor.reflog.features.calendar.sync

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.PermissionResult
import com.obnelor.reflog.base.PermissionState
import app.events.TransientEvent
import app.calendar.CalendarAccount
import com.obnelor.reflog.features.calendar.access.CalendarAccessLevel
import com.obnelor.reflog.features.calendar.access.CalendarAccessResolver
import com.obnelor.reflog.features.onboarding.pages.setOnboardingContent
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.reflog.features.purchases.getFeatureRoute
import com.obnelor.reflog.utils.addDivider
import com.obnelor.reflog.utils.addSkippableDivider
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.widgets.EmptyPageState
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.reflog.widgets.LazyViewHolder
import binding.BinderAdapter as DelegatingAdapter
import binding.createBinderWithoutCreate as createRenderer
import analytics.AnalyticsEvents
import analytics.logEvent
import com.obnelor.reflog.features.calendar.sync.widgets.CalendarSyncConnectDialog as CalendarSyncInfoDialog
import dialog2.ConfirmType
import dialogs.showConfirmDialog
import app.experiments.ExperimentManager
import app.experiments.ExperimentFlag as FeatureFlag
import addons.Feature
import guard.FeatureGuard
import app.permissions.PermissionHelper
import app.toolbar.AppToolbar as ScreenTracker
import app.toolbar.AppBarOption as ShareCardItem
import app.trial.FreeTrialManager
import com.obnelor.reflog.features.calendar.sync.CalendarFreemiumViews
import ui.animateVisibility
import ui.isWideScreen
import text.nullIfBlank
import app.ui.parseColorOrNull
import app.ui.spin as rotate
import ui.setTint
import app.ui.setVisible
import ui.textOf
import app.ui.fromResId as textRes
import com.obnelor.reflog.features.calendar.sync.CalendarSyncState2 as CalendarSyncStatus

class CalendarSyncFragment : BaseRouteFragment() {

    private lateinit var viewModel: CalendarSyncViewModel
    private lateinit var adapter: DelegatingAdapter

    private lateinit var disconnectCta: View

    private lateinit var emptyPage: EmptyPageView
    private lateinit var recyclerView: RecyclerView

    private lateinit var root: ViewGroup
    private lateinit var featureGuard: FeatureGuard

    private lateinit var freemiumMessageHelper: TrialQuotaController
    private lateinit var freeTrialComponent: FreeTrialManager
    private lateinit var itemsGrouper: CalendarFreemiumViews
    /**
     * Written by updateList before adapter.setItems and read by bindStatus during row binding, so
     * a row bound before the first updateList sees false.
     */
    private var isFreemium = false
    /**
     * A null value matches no account id, so in freemium mode every visible account is then shown
     * as locked.
     */
    private var activeCalendarId: Long? = null

    private lateinit var freeQuotaMessageComponent: LazyViewHolder
    private lateinit var connectInfoComponent: LazyViewHolder

    private lateinit var toolbarHelper: ScreenTracker
    private lateinit var permissionHelper: PermissionHelper
    /**
     * The permission string handed to permissionHelper, while hasCalendarPermission checks through
     * CalendarPermission instead; the two must keep naming the same permission.
     */
    private val calendarPermission: String = "android.permission.READ_CALENDAR"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both featureGuard and freeTrialComponent are created before freemiumMessageHelper
        // because the controller receives these same instances; onResume relies on all three being
        // set.
        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())
        freeTrialComponent = FreeTrialManager(requireContext())
        permissionHelper = PermissionHelper(this)

        freemiumMessageHelper = TrialQuotaController(
            featureGuard = featureGuard,
            freeTrialComponent = freeTrialComponent,
            addOnFeature = Feature.CALENDAR
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_calendar_sync, container, false) as ViewGroup
    }

    /**
     * Runs on every return to the screen, so permission or purchase changes made elsewhere reach
     * the view model as a fresh PermissionChange; the no-op default is used here. The view model
     * already exists, because onViewCreated runs before onResume.
     */
    override fun onResume() {
        super.onResume()
        requireAccessThen()
        freemiumMessageHelper.refreshAccess()
        updateFreemiumMessage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        root = view as ViewGroup

        freeQuotaMessageComponent = LazyViewHolder(view, R.id.free_quota_message_stub, R.id.free_quota_message)
        connectInfoComponent = LazyViewHolder(view, R.id.connect_info_stub, R.id.connect_info)

        toolbarHelper = ScreenTracker(view.requireViewById(R.id.toolbar)) { option, optionView ->
            onOptionSelected(option, optionView)
        }
        toolbarHelper.setLeadingClick {
            onToolbarBackAction()
        }
        toolbarHelper.setTitle(textOf(getTitle(requireContext())))
        // The info option is always present; option 2 (reload) is set only by updateList when
        // accounts exist.
        toolbarHelper.setOption1(ShareCardItem.infoOption)

        emptyPage = view.requireViewById(R.id.empty_page)
        emptyPage.setTextGravity(Gravity.START)
        // These views are shown together only when there are accounts; mapNotNull drops any id the
        // inflated layout lacks, so a layout without some of them still works.
        itemsGrouper = CalendarFreemiumViews(
            listOf<View?>(
                root.findViewById(R.id.accounts_title),
                root.findViewById(R.id.accounts_description),
                root.findViewById(R.id.accounts_separator),
                root.findViewById(R.id.accounts_footer),
                root.findViewById(R.id.disconnect_cta),
            ).mapNotNull { it }
        )

        recyclerView = view.requireViewById(R.id.recycler_view)
        // The adapter picks a renderer by item class: CalendarAccount rows, String group headers,
        // and the freemium header delegate. The list that updateList builds mixes all three, so
        // getItem returns Any.
        adapter = DelegatingAdapter(
            createRenderer(R.layout.calendar_account_item, CalendarAccount::class) { itemView, items, position ->
                bindAccountRow(itemView, items[position] as CalendarAccount)
            },
            createRenderer(R.layout.calendar_account_header_item, String::class) { itemView, items, position ->
                bindHeader(itemView, items[position] as String)
            },
            getCalendarFreemiumHeaderDelegate(
                onSelect = { calendarId ->
                    viewModel.postAction(CalendarSyncAction.SelectFreeCalendar(calendarId))
                },
                onUnlock = ::unlockMultiCalendar,
            ),
        )

        // On wide screens accounts sit two per row and every other item spans both columns.
        // Example: [header, acc1, acc2, acc3] lays out as header, then acc1 next to acc2, then
        // acc3 alone.
        if (isWideScreen(requireContext())) {
            recyclerView.addDivider(0)
            val gm = GridLayoutManager(requireContext(), 2)
            // Accounts take one column, headers span the full width
            gm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter.getItem(position)) {
                        is CalendarAccount -> 1
                        else -> 2
                    }
                }
            }

            recyclerView.layoutManager = gm
        } else {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
        }
        recyclerView.adapter = adapter
        // The predicate returns true for anything that is not an account, so headers and the
        // freemium header are skipped by this divider.
        recyclerView.addSkippableDivider(1) { position -> adapter.getItem(position) !is CalendarAccount }

        disconnectCta = view.requireViewById(R.id.disconnect_cta)
        disconnectCta.setOnClickListener { showDisconnectConfirmation() }

        // The view model is obtained only after all views exist, because its observer may render
        // at once and touches recyclerView, emptyPage and the lazy holders.
        viewModel = ViewModelProvider(this, CalendarSyncViewModelFactory())
            .get(CalendarSyncViewModel::class.java)

        viewModel.observe(viewLifecycleOwner, {
            onStateChanged(it)
        })

        // Until the view model marks its state initialized, onStateChanged ignores it, so nothing
        // renders before this action is handled.
        viewModel.postAction(CalendarSyncAction.InitializeAction)

        // One-shot events arrive here separately from the state stream; the only one handled shows
        // a snackbar.
        addSubscription(viewModel.observeEvents(::processEvents))
    }

    /**
     * Navigation back happens only when canLeave allows it; otherwise the back tap does nothing.
     */
    private fun onToolbarBackAction() {
        if (canLeave()) {
            getRouterPath()?.navigateBack()
        }
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.calendar_sync_title)
    }

    /**
     * Chooses an empty-page model from the permission status, then a CTA action, then refreshes
     * the list and side panels. Example: SYNC_STARTED with accounts = [] shows the no-accounts
     * page, whose CTA opens the disconnect prompt. With accounts = null, null?.isEmpty() == true
     * is false, so no page is bound and the CTA opens the info dialog.
     */
    private fun renderEmptyState(state: CalendarSyncState) {
        val emptyPageState = when (state.permission) {
            CalendarSyncStatus.FREE_TRIAL_EXPIRED -> {
                EmptyPageState(
                    title = textRes(R.string.free_trial_expired_title),
                    content = textRes(R.string.calendar_free_trial_expired_subtitle),
                    image = R.drawable.premium_illustration,
                    cta =
                        if (ExperimentManager.instance.isExperimentActive(FeatureFlag.EXPLORE_PREMIUM_CTA)) {
                            textRes(R.string.explore_premium)
                        } else {
                            textRes(R.string.upgrade_to_premium)
                        }
                )
            }

            CalendarSyncStatus.SYNC_STOPPED, CalendarSyncStatus.MISSING_PERMISSION -> {
                // Both stopped and missing-permission share one page, whose copy differs only by
                // freemium access level.
                if (CalendarAccessResolver.getAccessLevel() == CalendarAccessLevel.FREEMIUM) {
                    EmptyPageState(
                        title = textRes(R.string.calendar_freemium_empty_title),
                        content = textRes(R.string.calendar_freemium_empty_subtitle),
                        image = R.drawable.calendar_empty_illustration,
                        cta = textRes(R.string.calendar_freemium_empty_cta),
                    )
                } else {
                    EmptyPageState(
                        title = textRes(R.string.calendar_connect_empty_title),
                        content = textRes(R.string.calendar_connect_empty_subtitle),
                        image = R.drawable.calendar_empty_illustration,
                        cta = textRes(R.string.calendar_connect_empty_cta),
                    )
                }
            }

            CalendarSyncStatus.SYNC_STARTED -> {
                if (state.accounts?.isEmpty() == true) {
                    EmptyPageState(
                        title = textRes(R.string.calendar_no_accounts_title),
                        content = textRes(R.string.calendar_no_accounts_subtitle),
                        image = R.drawable.calendar_no_accounts_illustration,
                        cta = textRes(R.string.calendar_no_accounts_cta),
                    )
                } else {
                    null
                }
            }

            // NONE binds no page.
            CalendarSyncStatus.NONE -> null
        }

        emptyPage.bindState(emptyPageState)

        // Must stay in step with the when above: each status's CTA label is chosen there and its
        // click action here. An expired trial opens the purchase route with false.
        when (state.permission) {
            CalendarSyncStatus.FREE_TRIAL_EXPIRED -> {
                emptyPage.setCtaClickListener {
                    getRouterPath()?.pushPathToRouter(Feature.CALENDAR.getFeatureRoute(false))
                }
            }

            CalendarSyncStatus.SYNC_STARTED -> {
                if (state.accounts?.isEmpty() == true) {
                    emptyPage.setCtaClickListener { showDisconnectConfirmation() }
                } else {
                    emptyPage.setCtaClickListener { showInfoDialog(showCta = true) }
                }
            }

            else -> {
                emptyPage.setCtaClickListener { showInfoDialog(showCta = true) }
            }
        }

        updateList(state)
        updateFreemiumMessage()
        // This runs last on purpose. When the connect panel is enabled, updateConnectInfo binds a
        // null empty state, replacing the one bound above.
        updateConnectInfo(state.permission == CalendarSyncStatus.MISSING_PERMISSION || state.permission == CalendarSyncStatus.SYNC_STOPPED)
    }

    private fun onStateChanged(state: CalendarSyncState?) {
        // Skips null and not-yet-initialized states, so the empty page and list never render from
        // defaults.
        if (state == null || !state.initialized) {
            return
        }

        renderEmptyState(state)
    }

    /**
     * showCta false is used from the toolbar info option; every other caller passes true, and
     * confirming continues in onInfoConfirmed.
     */
    private fun showInfoDialog(showCta: Boolean) {
        CalendarSyncInfoDialog(requireContext(), ::onInfoConfirmed)
            .show(showCta)
    }

    private fun processEvents(event: TransientEvent) {
        when (event) {
            is CalendarSyncEvent.Idle -> {
                view?.showSnackbar(R.string.calendar_sync_event_message)
            }
        }
    }

    /**
     * Freemium users go straight to the permission request. Others pass the guard first: success
     * or starting a free trial requests permission, and upgrade opens the purchase route with the
     * guard's fromTrial flag.
     */
    private fun onInfoConfirmed() {
        if (CalendarAccessResolver.getAccessLevel() == CalendarAccessLevel.FREEMIUM) {
            requestCalendarPermission()
            return
        }

        featureGuard.guardFeature(
            view = view,
            feature = Feature.CALENDAR,
            onSuccess = { requestCalendarPermission() },
            onUpgrade = { fromTrial ->
                getRouterPath()?.pushPathToRouter(Feature.CALENDAR.getFeatureRoute(fromTrial))
            },
            onFreeTrial = { requestCalendarPermission() }
        )
    }

    /**
     * Success does nothing here; only the upgrade branch acts, and the "multi_calendar" source is
     * passed to the guard.
     */
    private fun unlockMultiCalendar() {
        featureGuard.guardFeature(
            view = view,
            feature = Feature.CALENDAR,
            source = "multi_calendar",
            onSuccess = {},
            onUpgrade = { fromTrial ->
                getRouterPath()?.pushPathToRouter(Feature.CALENDAR.getFeatureRoute(fromTrial))
            }
        )
    }

    /**
     * Shared by the disconnect button and the no-accounts CTA; only a confirmed prompt posts
     * StopSync.
     */
    private fun showDisconnectConfirmation() {
        showConfirmDialog(requireContext(), ConfirmType.Prompt) {
            viewModel.postAction(CalendarSyncAction.StopSync)
        }
    }

    /**
     * Builds the flat adapter list. Example in freemium mode: A(name "work", display "Team",
     * visible), B("home", "Cal", hidden), C("work", "Alpha", visible) gives [header(enabled=[A,
     * C]), "home", B, "work", C, A]. The freemium header lists only visible accounts, while the
     * groups list every account.
     */
    private fun updateList(state: CalendarSyncState) {
        val accounts = state.accounts ?: emptyList()
        recyclerView.animateVisibility(accounts.isNotEmpty(), 600L)

        // Both fields are set before adapter.setItems below, because bindStatus reads them while
        // rows are bound.
        isFreemium = CalendarAccessResolver.getAccessLevel() == CalendarAccessLevel.FREEMIUM
        activeCalendarId = state.freeShownCalendarId

        val items = mutableListOf<Any>()
        val visibleAccounts = accounts.filter { it.appVisible }
        if (isFreemium && visibleAccounts.isNotEmpty()) {
            items.add(
                CalendarFreemiumHeaderItem(
                    enabled = visibleAccounts,
                    shownId = state.freeShownCalendarId
                )
            )
        }
        accounts
            .groupBy { it.name }
            .toSortedMap(compareBy<String> { it })
            .forEach { (key, itemArr) ->
                items.add(key)
                items.addAll(itemArr.sortedBy { it.displayName })
            }

        adapter.setItems(items)
        // The grouped views and the reload option both follow whether any account exists, visible
        // or not.
        itemsGrouper.setVisible(accounts.isNotEmpty())
        toolbarHelper.setOption2(if (accounts.isNotEmpty()) ShareCardItem.reloadOption else null)
    }

    /**
     * Freemium access hides the quota message entirely; otherwise the controller decides its
     * content and visibility. Called from onResume and after each state render.
     */
    private fun updateFreemiumMessage() {
        val isAccessFree = CalendarAccessResolver.getAccessLevel() == CalendarAccessLevel.FREEMIUM
        if (isAccessFree) {
            freeQuotaMessageComponent.setVisible(false)
            return
        }

        freemiumMessageHelper.bindQuotaMessage(this, Feature.CALENDAR, freeQuotaMessageComponent)
    }

    /**
     * status is true when sync is stopped or permission is missing; the panel also needs the
     * experiment. When shown, it replaces the empty page and the two sync info views.
     */
    private fun updateConnectInfo(status: Boolean) {
        val enabled = status && ExperimentManager.instance.isExperimentActive(FeatureFlag.CALENDAR_PAGE_BEFORE_AFTER)
        connectInfoComponent.setVisible(enabled)

        if (enabled) {
            connectInfoComponent.getView().requireViewById<ComposeView>(R.id.connect_info_compose)
                .setOnboardingContent()

            // Freemium or an enabled calendar feature can connect directly. Otherwise the CTA
            // becomes an upgrade button that calls onInfoConfirmed, whose guard offers upgrade or
            // trial.
            val canConnect = CalendarAccessResolver.getAccessLevel() == CalendarAccessLevel.FREEMIUM || featureGuard.isEnabled(Feature.CALENDAR)

            val cta = connectInfoComponent.getView().requireViewById<Button>(R.id.connect_info_cta)
            cta.setText(if (canConnect) R.string.calendar_connect_info_cta else R.string.upgrade_to_premium)
            cta.setOnClickListener {
                if (canConnect) {
                    showInfoDialog(showCta = true)
                } else {
                    onInfoConfirmed()
                }
            }

            // Returns null when the feature is enabled outside freemium, and the status line is
            // then hidden.
            val statusMessage = getStatusMessage()

            connectInfoComponent.getView().requireViewById<TextView>(R.id.connect_info_status).also {
                it.text = statusMessage
                it.visibility = if (statusMessage == null) View.GONE else View.VISIBLE
            }

            emptyPage.bindState(null)
        }

        // Applied whether or not the panel is enabled, so these views reappear once the panel goes
        // away; findViewById tolerates layouts without them.
        view?.findViewById<View>(R.id.sync_info_primary)?.visibility = if (enabled) View.GONE else View.VISIBLE
        view?.findViewById<View>(R.id.sync_info_secondary)?.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    private fun bindHeader(view: View, item: String) {
        view.requireViewById<TextView>(R.id.account_header_title).text = item
    }

    /**
     * Rows are recycled, so each bind replaces the click listener and re-reads the item. A click
     * posts the checkbox's new checked state, and the view model's next state redraws the list.
     */
    private fun bindAccountRow(view: View, item: CalendarAccount) {
        val checkBox = view.requireViewById<CompoundButton>(R.id.account_checkbox)
        checkBox.text = item.displayName
        checkBox.isChecked = item.appVisible
        checkBox.setOnClickListener {
            viewModel.postAction(CalendarSyncAction.ToggleAccountStatus(item.id, checkBox.isChecked))
        }

        val colorView = view.requireViewById<ImageView>(R.id.account_color)
        // A null, blank or unparseable color hides the swatch instead of tinting it.
        val color = item.color?.nullIfBlank()?.parseColorOrNull()
        if (color != null) {
            colorView.setVisible(true)
            colorView.setTint(color.toInt())
        } else {
            colorView.setVisible(false)
        }

        bindStatus(view.requireViewById(R.id.account_status), item)
    }

    // Only freemium users see a status; a visible calendar other than the free one is locked.
    private fun bindStatus(status: TextView, item: CalendarAccount) {
        // Example with activeCalendarId = 5: visible id 5 shows "visible", no icon and no click;
        // visible id 7 shows "locked" with a lock icon and a tap that runs unlockMultiCalendar;
        // hidden id 7 shows "hidden".
        status.setVisible(isFreemium)
        if (!isFreemium) {
            return
        }

        val isLocked = item.appVisible && item.id != activeCalendarId
        status.setText(
            if (!item.appVisible) {
                R.string.calendar_status_hidden
            } else if (isLocked) {
                R.string.calendar_status_locked
            } else {
                R.string.calendar_status_visible
            }
        )
        status.setCompoundDrawablesRelativeWithIntrinsicBounds(if (isLocked) R.drawable.ic_lock else 0, 0, 0, 0)
        // Tints the lock icon with the text's color list so both match.
        TextViewCompat.setCompoundDrawableTintList(status, status.textColors)
        if (isLocked) {
            status.setOnClickListener { unlockMultiCalendar() }
            return
        }

        // setOnClickListener makes a view clickable even with a null listener, so clickable is
        // reset afterwards; recycled rows would otherwise keep a previous locked row's tap target.
        status.setOnClickListener(null)
        status.isClickable = false
    }

    /**
     * Freemium always gets its message, an enabled feature gets none, and anything else gets the
     * premium-required message.
     */
    private fun getStatusMessage(): String? {
        if (CalendarAccessResolver.getAccessLevel() == CalendarAccessLevel.FREEMIUM) {
            return getString(R.string.calendar_freemium_message)
        }

        if (featureGuard.isEnabled(Feature.CALENDAR)) {
            return null
        }

        return getString(R.string.calendar_premium_required_message)
    }

    /**
     * The analytics source comes from the route's entryPoint, or "settings" when the route is not
     * a CalendarSyncRoute or has no entry point.
     */
    private fun getScreenSource(): String {
        val routeParams = getRouterPath() as? CalendarSyncRoute

        return routeParams?.entryPoint ?: "settings"
    }

    private fun hasCalendarPermission(): Boolean {
        return CalendarPermission.hasReadCalendarPermission(requireContext())
    }

    /**
     * The connect-start event is logged on every attempt, even when permission is already held and
     * sync starts directly; otherwise the answer arrives in onPermissionResults.
     */
    private fun requestCalendarPermission() {
        AnalyticsEvents.calendarConnectStart(getScreenSource()).logEvent()
        if (hasCalendarPermission()) {
            startSync()
            return
        }

        // 19 is the request code for the calendar permission
        permissionHelper.requestPermission(calendarPermission, 19)
    }

    /**
     * Only one permission is requested, so only the first result is read; an empty list does
     * nothing. On grant, access is re-reported first and StartSync is posted after that
     * PermissionChange. A denial is only logged.
     */
    override fun onPermissionResults(results: List<PermissionResult>) {
        val calPermission = results.firstOrNull() ?: return
        if (calPermission.state == PermissionState.GRANTED) {
            requireAccessThen {
                startSync()
            }
            return
        }

        AnalyticsEvents.calendarPermissionDenied(getScreenSource()).logEvent()
    }

    /**
     * Matches literal option ids; reload spins the tapped view while the view model reloads.
     */
    override fun onOptionSelected(option: String, optionView: View) {
        if (option == "info") {
            showInfoDialog(showCta = false)
        } else if ("reload" == option) {
            optionView.rotate(2, 500L)
            viewModel.postAction(CalendarSyncAction.Reload)
        }
    }

    /**
     * Freemium reports access as available with no expired trial and runs then at once. Otherwise
     * the guard's callback reports hasAccess, and trialExpired is true only when the feature is
     * unavailable and the trial repository says it expired. In both branches then runs after
     * PermissionChange is posted.
     */
    private fun requireAccessThen(then: () -> Unit = {}) {
        if (CalendarAccessResolver.getAccessLevel() == CalendarAccessLevel.FREEMIUM) {
            viewModel.postAction(
                CalendarSyncAction.PermissionChange(
                    hasPermission = hasCalendarPermission(),
                    addOnAvailable = true,
                    trialExpired = false
                )
            )
            then()
            return
        }

        featureGuard.validate(Feature.CALENDAR, false) { hasAccess ->
            val isAvailable = freemiumMessageHelper.isFeatureAvailable(Feature.CALENDAR)
            viewModel.postAction(
                CalendarSyncAction.PermissionChange(
                    hasPermission = hasCalendarPermission(),
                    addOnAvailable = hasAccess,
                    trialExpired = !isAvailable && freeTrialComponent.repository.isExpired(Feature.CALENDAR)
                )
            )
            then()
        }
    }

    override fun getScreenName(): String {
        return "calendar sync"
    }

    /**
     * Logs the sync start before posting StartSync; reached from requestCalendarPermission and
     * from a granted permission result.
     */
    private fun startSync() {
        AnalyticsEvents.calendarSyncStarted.logEvent()
        viewModel.postAction(CalendarSyncAction.StartSync)
    }
}
