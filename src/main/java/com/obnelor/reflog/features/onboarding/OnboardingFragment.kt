/*
 * Runs the onboarding flow as a ViewPager2 whose page list is built once per view from feature
 * flags, entitlements and the notification permission. Swiping is off, so the pager moves only
 * when OnboardingViewModel state changes. Every page action goes through processActions: it is
 * first dispatched to all registered view models, and then side effects run, such as permission
 * requests, routing or an auto-advance. Permission results and onStart/onResume push the current
 * calendar and notification status back in. Short delayed checks move past the calendar and
 * notification pages once they are satisfied. When the view model reports the last page,
 * completeOnboarding logs the chosen options and replaces the route with the timeline.
 */
package com.obnelor.reflog.features.onboarding

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import analytics.Analytics
import analytics.AnalyticsEvents
import app.analytics.WebUserTracker
import androidx.core.content.ContextCompat as PermissionCompat
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import app.journey.UserJourneyTracker
import app.logging.EventLogger as Logger
import com.obnelor.reflog.data.notification.NotificationStatusChecker as ChannelStatusHelper
import app.permissions.PermissionHelper
import session.SessionManager
import app.trial.FreeTrialManager
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.PermissionResult
import com.obnelor.reflog.base.PermissionState as PermissionStatus
import actions.Action
import com.obnelor.reflog.data.notification.NotificationStatusChecker
import com.obnelor.reflog.data.notification.areNotificationsEnabled
import com.obnelor.reflog.features.calendar.access.CalendarAccessLevel
import com.obnelor.reflog.features.calendar.access.CalendarAccessResolver
import com.obnelor.reflog.features.calendar.sync.CalendarPermission
import com.obnelor.reflog.features.onboarding.pages.FinalPageFactory
import com.obnelor.reflog.features.onboarding.pages.LogoPageFactory
import com.obnelor.reflog.features.onboarding.pages.LogoPageViewModel
import com.obnelor.reflog.features.onboarding.pages.NotificationPermissionPage
import com.obnelor.reflog.features.onboarding.pages.NotificationPermissionPageFactory
import com.obnelor.reflog.features.onboarding.pages.NotificationPreviewPageFactory
import com.obnelor.reflog.features.onboarding.pages.OnboardingCalendarPageFactory
import com.obnelor.reflog.features.onboarding.pages.OnboardingCalendarViewModel
import com.obnelor.reflog.features.onboarding.pages.OnboardingLoginViewModel
import com.obnelor.reflog.features.onboarding.pages.OnboardingPage
import com.obnelor.reflog.features.onboarding.pages.OnboardingReminderViewModel
import com.obnelor.reflog.features.onboarding.pages.OnboardingStartViewModel
import com.obnelor.reflog.features.onboarding.pages.OnboardingTasksPage
import com.obnelor.reflog.features.onboarding.pages.OnboardingViewModelFactory as PagesViewModelFactory
import com.obnelor.reflog.features.onboarding.pages.PaywallPageFactory
import com.obnelor.reflog.features.onboarding.pages.ReminderPageFactory
import com.obnelor.reflog.features.onboarding.pages.TasksPageFactory
import com.obnelor.reflog.features.onboarding.pages.routine.RoutinePageFactory
import com.obnelor.reflog.features.onboarding.pages.routine.RoutineViewModel
import com.obnelor.reflog.features.purchase.PurchaseManager
import com.obnelor.reflog.features.purchases.BillingFlowLauncher
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.PurchaseAction
import com.obnelor.reflog.features.purchases.PurchaseAction2 as PurchaseEvent
import com.obnelor.reflog.features.purchases.PurchaseViewModelFactory
import com.obnelor.reflog.features.purchases.PurchaseViewModel as PurchasesViewModel
import com.obnelor.reflog.features.purchases.widgets.sublist.DefaultSublistItem as SubscriptionListAction
import com.obnelor.reflog.core.launch.LaunchArbiter
import surfaces.FaqSection
import com.obnelor.reflog.features.timeline.TimelineRouteFactory
import com.obnelor.reflog.features.user.onboarding.OnboardingTasks as OnboardingHelper
import com.obnelor.reflog.utils.negativeAsNull
import com.obnelor.reflog.utils.onMain
import com.obnelor.reflog.utils.openPlayStoreSubscription
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.utils.zeroAsNull
import experiments.FeatureFlag
import experiments.isEnabled
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Helpers are built in onCreate and view models in onViewCreated, so nothing that touches the
 * lateinit view-model fields may run before the view exists.
 */
class OnboardingFragment: BaseRouteFragment() {
    /**
     * Assigned in onViewCreated; its position follows OnboardingState.currentPage through
     * scrollToPage.
     */
    private lateinit var viewPager: ViewPager2
    /**
     * Holds the same page list that is passed to OnboardingAction.Initialize, so view-model page
     * indexes and adapter positions match.
     */
    private lateinit var adapter: OnboardingPagesAdapter

    private lateinit var viewModel: OnboardingViewModel
    private lateinit var onboardingHelper: OnboardingHelper

    /**
     * Page view models are kept as fields because completeOnboarding and the observers read their
     * state after setup.
     */
    private lateinit var tasksViewModel: OnboardingTasksPage
    private lateinit var notificationPermissionViewModel: NotificationPermissionPage
    private lateinit var reminderViewModel: OnboardingReminderViewModel
    private lateinit var routineViewModel: RoutineViewModel
    private lateinit var calendarViewModel: OnboardingCalendarViewModel
    private lateinit var paywallViewModel: PurchasesViewModel

    /**
     * Forwards billing results into paywallViewModel by dispatching them as actions.
     */
    private lateinit var purchaseHandler: BillingFlowLauncher
    private lateinit var permissionHelper: PermissionHelper
    private lateinit var freeTrialComponent: FreeTrialManager
    private lateinit var featureGuard: FeatureGuard
    private lateinit var logger: Logger

    /**
     * The pending notification auto-advance; it is non-null while it waits, so a second request
     * does not queue another NextPage.
     */
    private var dataJob: Job? = null
    /**
     * Last seen imported flag, so only a change from false to true schedules the calendar
     * auto-advance.
     */
    private var wasImported = false

    private val readCalendarPermission = Manifest.permission.READ_CALENDAR

    /**
     * The fan-out list for processActions; every action is dispatched to each entry in insertion
     * order.
     */
    private val viewModels: ArrayList<BaseViewModel2<*>> = arrayListOf()

    /**
     * Hands the calendar page its permission, access and trial state. Freemium access always
     * counts as access with no trial days. Otherwise access comes from the feature guard, and
     * trial days are read only while the feature is on trial, then passed through negativeAsNull
     * and zeroAsNull.
     */
    private fun sendCalendarState() {
        val permission = CalendarPermission.hasReadCalendarPermission(requireContext())
        val isFreemium = CalendarAccessResolver.getAccessLevel() == CalendarAccessLevel.FREEMIUM
        val hasAccess = if(isFreemium) {
            true
        } else {
            featureGuard.isEnabled(Feature.CALENDAR)
        }
        val trialDays = if(isFreemium) {
            null
        } else {
            if(!freeTrialComponent.isFeatureOnTrial(Feature.CALENDAR)) {
                null
            } else {
                freeTrialComponent.getTrialDays(Feature.CALENDAR).negativeAsNull().zeroAsNull()
            }
        }

        processActions(OnboardingEvent.CalendarStatusUpdate(permission, hasAccess, trialDays))
    }

    /**
     * Reports whether the "task_reminders" channel is enabled. If it is and the notification page
     * is showing, an auto-advance is scheduled, so returning with the permission granted moves the
     * user on.
     */
    private fun sendReminderState() {
        val status = NotificationStatusChecker.getStatus(requireContext(), "task_reminders") == NotificationStatusChecker.BlockStatus.ENABLED
        processActions(OnboardingEvent.NotificationPermissionUpdate(status))
        if(status && isOnNotificationPage()) {
            scheduleNotificationPermissionCheck()
        }
    }

    /**
     * Reset goes out to every view model first. The rest waits 2000 ms, and the analytics flags
     * read the page states as they are when the delayed block runs. Each flag is 1 or 0.
     */
    private fun completeOnboarding() {
        processActions(OnboardingEvent.Reset)

        WebUserTracker.track(requireContext())

        withDelay(2000) {
            // The interactive version is stamped "v2" only when no onboarding is still pending.
            if(!onboardingHelper.hasPendingOnboarding()) {
                onboardingHelper.setInteractiveOnboardingVersion("v2")
            }

            val metadata = mapOf(
                    "routine" to if(routineViewModel.state.selected?.time != null) 1 else 0,
                    "reminder" to if(reminderViewModel.state.enabled) 1 else 0,
                    "calendar" to if(calendarViewModel.state.imported) 1 else 0,
                    "notification" to if(notificationPermissionViewModel.state.hasPermission) 1 else 0,
                    "fsi" to if(requireContext().areNotificationsEnabled()) 1 else 0
            )

            Analytics.log(AnalyticsEvents.onboardingCompleted(onboardingHelper.getOnboardingVersion(), metadata))

            // The timeline route replaces the onboarding route, with false passed as the second
            // argument.
            router?.replace(TimelineRouteFactory.INSTANCE.createTimelineRoute(), false)
        }
    }

    /**
     * Page titles serve as identifiers in isOnNotificationPage and scheduleCalendarCheck, so
     * renaming a title silently disables those checks; returns null when the adapter has no page
     * at the index.
     */
    private fun currentPageTitle(): String? {
        return adapter.getPage(viewPager.currentItem)?.title
    }

    /**
     * On the freemium path, success is logged at once and the import is reported as granted
     * without a trial. Otherwise the guard is asked asynchronously. A denied user whose feature is
     * on trial gets the trial started. hasFeatureAccess is read after that, so a trial started a
     * moment earlier counts, and its duration is sent along.
     */
    private fun requestCalendarAccess() {
        if(CalendarAccessResolver.getAccessLevel() == CalendarAccessLevel.FREEMIUM) {
            Analytics.log(AnalyticsEvents.calendarConnectSuccess("onboarding"))
            processActions(OnboardingEvent.CalendarImportUpdate(true, true, false))
        } else {
            featureGuard.validateAsync(Feature.CALENDAR, false) { access ->
                if(!access && freeTrialComponent.isFeatureOnTrial(Feature.CALENDAR)) {
                    freeTrialComponent.startTrial(Feature.CALENDAR)
                }
                val hasTrial = freeTrialComponent.hasFeatureAccess(Feature.CALENDAR)
                if(access || hasTrial) {
                    Analytics.log(AnalyticsEvents.calendarConnectSuccess("onboarding"))
                }
                val duration = if(hasTrial) {
                    freeTrialComponent.getTrialDurationDays(Feature.CALENDAR)
                } else {
                    null
                }
                processActions(OnboardingEvent.CalendarImportUpdate(true, access, hasTrial, duration))
            }
        }
    }

    /**
     * These components do not depend on the view, so they exist before onViewCreated and the
     * lifecycle callbacks use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())
        freeTrialComponent = FreeTrialManager(requireContext())
        permissionHelper = PermissionHelper(this)
        logger = ReflogApp.getInstance().getInitializers()

        onboardingHelper = OnboardingHelper(UserJourneyTracker.getInstance())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragmentOnboarding, container, false)
    }

    /**
     * Refreshing here as well as in onStart picks up status changed outside the app, such as in
     * system settings, when the fragment comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        sendReminderState()
        sendCalendarState()
    }

    /**
     * Both refreshes may schedule the notification check. The dataJob guard makes the second call
     * return early while the first is still waiting.
     */
    override fun onStart() {
        super.onStart()
        sendReminderState()
        sendCalendarState()
    }

    override fun getTitle(context: Context): String {
        return ""
    }

    /**
     * The back key is routed into the view model. A back move past the first page comes back as
     * NextOption and is handled in the subscription below.
     */
    override fun onBackPressed(): Boolean {
        viewModel.advance()
        return false
    }

    /**
     * Order matters here: the view models are registered first, then the page list is built from
     * them, then the adapter is set, and only then is Initialize dispatched with that same list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById(ViewIds.onboardingPager)

        viewModel = ViewModelProvider(this, OnboardingViewModelFactory())
                .get(OnboardingViewModel::class.java)
        // Scrolling waits until state.initialized, so emissions before Initialize do not move an
        // empty pager.
        viewModel.observe(viewLifecycleOwner) { state ->
            if(state != null && state.initialized) {
                scrollToPage(state)
            }
        }

        // The view can be recreated while ViewModelProvider returns the same instances. Clearing
        // the list keeps each view model in it once, so actions are not dispatched twice.
        viewModels.clear()

        addSubscription(viewModel.subscribe { event ->
            if(event is OnboardingNavigation) {
                handleNavigation(event)
            }
            // The view model signals the end of the pages with SkipOption, and a back move past
            // the first page with NextOption.
            if(event == OnboardingOption.SkipOption) {
                handleNavigation(OnboardingNavigation.FinishAction)
            }
            if(event == OnboardingOption.NextOption) {
                handleNavigation(OnboardingNavigation.ExitAction)
            }
        })

        viewModels.add(viewModel)

        val pagesViewModelFactory = PagesViewModelFactory()
        val pagesViewModelProvider = ViewModelProvider(this, pagesViewModelFactory)

        val logoViewModel = pagesViewModelProvider.get(LogoPageViewModel::class.java)
        viewModels.add(logoViewModel)

        val loginViewModel = pagesViewModelProvider.get(OnboardingLoginViewModel::class.java)
        viewModels.add(loginViewModel)

        tasksViewModel = pagesViewModelProvider.get(OnboardingTasksPage::class.java)
        viewModels.add(tasksViewModel)

        notificationPermissionViewModel = pagesViewModelProvider.get(NotificationPermissionPage::class.java)
        viewModels.add(notificationPermissionViewModel)

        reminderViewModel = pagesViewModelProvider.get(OnboardingReminderViewModel::class.java)
        viewModels.add(reminderViewModel)

        routineViewModel = pagesViewModelProvider.get(RoutineViewModel::class.java)
        viewModels.add(routineViewModel)

        calendarViewModel = pagesViewModelProvider.get(OnboardingCalendarViewModel::class.java)
        viewModels.add(calendarViewModel)

        // Reacts only to the imported flag turning true; wasImported is updated on every emission,
        // including null.
        calendarViewModel.stateLiveData.observe(viewLifecycleOwner, FunctionObserver {
            if(it?.imported == true && !wasImported) {
                scheduleCalendarCheck()
            }
            wasImported = it?.imported == true
        })

        val startViewModel = pagesViewModelProvider.get(OnboardingStartViewModel::class.java)
        viewModels.add(startViewModel)

        // The callback reads paywallViewModel only when billing reports a result. The field is
        // assigned just below, so a callback fired before that would throw
        // UninitializedPropertyAccessException.
        purchaseHandler = BillingFlowLauncher(requireActivity()) {
            paywallViewModel.dispatch(it)
        }

        val factory = PurchaseViewModelFactory(purchaseHandler.billingClient)
        paywallViewModel = ViewModelProvider(this, factory).get(PurchasesViewModel::class.java)
        viewModels.add(paywallViewModel)

        addSubscription(paywallViewModel.subscribe {
            if(it is PurchaseEvent) {
                handlePurchaseEvent(it)
            }
        })

        // The page order is logo, reminder, optional tasks, routine, calendar, optional paywall,
        // optional notification page and final. The view model receives this order through
        // Initialize.
        val pages = arrayListOf<OnboardingPage>()

        pages.add(LogoPageFactory(logoViewModel.stateLiveData))

        // The notification page is added only on API 33+ when POST_NOTIFICATIONS is not yet
        // granted. Below API 33 this runtime permission does not exist.
        val shouldRequestNotifications = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && PermissionCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED

        LaunchArbiter.instance.claimSurface(FaqSection.ONBOARDING)

        pages.add(ReminderPageFactory(reminderViewModel.stateLiveData))

        if(isEnabled(FeatureFlag.ONBOARDING_TASKS_PAGE)) {
            pages.add(TasksPageFactory(tasksViewModel.stateLiveData))
        }

        pages.add(RoutinePageFactory(routineViewModel.stateLiveData))
        pages.add(OnboardingCalendarPageFactory(calendarViewModel.stateLiveData))

        // The paywall page is added only when the user has no entitlement and the hiding flag is
        // off.
        if(!PurchaseManager.getInstance().hasAnyEntitlement() && !isEnabled(FeatureFlag.ONBOARDING_PAYWALL_HIDDEN)) {
            pages.add(PaywallPageFactory(paywallViewModel.stateLiveData))
        }

        if(shouldRequestNotifications) {
            if(isEnabled(FeatureFlag.ONBOARDING_NOTIFICATION_PREVIEW)) {
                pages.add(NotificationPreviewPageFactory(notificationPermissionViewModel.stateLiveData))
            } else {
                pages.add(NotificationPermissionPageFactory(notificationPermissionViewModel.stateLiveData))
            }
        }

        pages.add(FinalPageFactory(startViewModel.stateLiveData))


        onboardingHelper.trackOnboardingVersion()

        // Page actions raised by the holders enter the same processActions path as the fragment's
        // own events.
        adapter = OnboardingPagesAdapter(
                fragment = this,
                context = requireContext(),
                pages = pages) { action ->
            processActions(action)
        }

        viewPager.adapter = adapter
        // With user input off, only setCurrentItem in scrollToPage can change the page.
        viewPager.isUserInputEnabled = false

        // Initialize uses the same list the adapter holds, so state.currentPage indexes it
        // directly.
        viewModel.dispatch(OnboardingAction.Initialize(pages))
        paywallViewModel.dispatch(PurchaseAction.Close)
        paywallViewModel.setBillingClient(purchaseHandler.billingClient)

        // Each selected page's title is passed to the logger. The holder is then told onReleased
        // after a short delay, since the view holder for the new position may not be bound yet
        // when the callback fires.
        viewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onMain {
                    val page = pages[position]
                    logger.logError(page.title)

                    // wait briefly before looking up the page's view holder
                    delay(10)

                    // ViewPager2 hosts its pages in a RecyclerView as its first child. The safe
                    // casts make the lookup yield null, and skip onReleased, if that child or
                    // holder is not the expected type.
                    val recyclerView = viewPager.getChildAt(0) as? RecyclerView
                    val viewHolder = recyclerView?.findViewHolderForAdapterPosition(position) as? OnboardingHolder

                    viewHolder?.onReleased()
                }
            }
        })
    }

    /**
     * Results are handled one by one, so a single request returning several permissions reaches
     * each branch.
     */
    override fun onPermissionResults(results: List<PermissionResult>) {
        results.forEach { handlePermissionResult(it) }
    }

    /**
     * A notification grant advances only if the notification page is still showing. A calendar
     * grant, read or write, goes on to the access check, and a denial is logged. Other permissions
     * are ignored.
     */
    private fun handlePermissionResult(result: PermissionResult) {
        when(result.permission) {
            Manifest.permission.POST_NOTIFICATIONS -> {
                if(result.state == PermissionStatus.GRANTED) {
                    if(isOnNotificationPage()) {
                        scheduleNotificationPermissionCheck()
                    }
                }
            }

            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR -> {
                if(result.state == PermissionStatus.GRANTED) {
                    requestCalendarAccess()
                } else {
                    Analytics.log(AnalyticsEvents.calendarPermissionDenied("onboarding"))
                }
            }
        }
    }

    /**
     * Covers both variants of the notification page, the preview and the plain permission page,
     * since the flag picks one of them.
     */
    private fun isOnNotificationPage(): Boolean {
        val title = currentPageTitle()
        return title == "onboarding notification permission" || title == "onboarding notification preview"
    }

    /**
     * ClearAction shows a snackbar and posts true under "showcase_result_close" on the ResultBus.
     * A purchase start launches the billing flow with the event's details, and manage-subscription
     * opens the store page for the given sku.
     */
    private fun handlePurchaseEvent(event: PurchaseEvent) {
        when(event) {
            is PurchaseEvent.ClearAction -> {
                view?.showSnackbar(ResourceIds.purchaseClosedMessage)

                ResultBus.getInstance().post("showcase_result_close", ResultBusEvents.wrap(true))
            }

            is PurchaseEvent.StartPurchaseFlow -> {
                purchaseHandler.launchBillingFlow(event.skuDetails, event.request)
            }

            is PurchaseEvent.OpenManageSubscription -> {
                requireContext().openPlayStoreSubscription(event.sku)
            }
        }
    }

    /**
     * Every action reaches all view models before the side effects below run, so a side effect
     * sees state already updated by the action. Request codes 20 for notifications and 19 for
     * calendar are what the permission helper passes back with the results.
     */
    private fun processActions(action: Action) {
        viewModels.forEach { it.dispatch(action) }

        when(action) {
            is OnboardingEvent.NavigateTo -> {
                router?.pushPathToRouter(action.path)
            }

            is OnboardingAction.Dismiss -> {
                // Dismiss is the calendar page's connect request here, not a screen dismissal.
                requestCalendarPermission()
            }

            // The notification page's Next asks for the permission; the grant arrives in
            // handlePermissionResult.
            is OnboardingAction.Refresh -> {
                permissionHelper.requestPermission(Manifest.permission.POST_NOTIFICATIONS, 20)
            }

            is OnboardingEvent.Continue -> {
                // Continue advances only when the "task_reminders" channel is already enabled;
                // otherwise the page stays put.
                if(ChannelStatusHelper.getStatus(requireContext(), "task_reminders") == NotificationStatusChecker.BlockStatus.ENABLED) {
                    scheduleNotificationPermissionCheck()
                }
            }

            is SubscriptionListAction -> {
                // A subscription-list pick re-enters processActions with NextPage, so that action
                // is also dispatched to every view model.
                processActions(OnboardingEvent.NextPage(skip = false))
            }
        }
    }

    /**
     * ExitAction pops the router back out of onboarding, and FinishAction runs the delayed
     * completion.
     */
    private fun handleNavigation(event: OnboardingNavigation) {
        when(event) {
            is OnboardingNavigation.ExitAction -> {
                router?.navigateBack()
            }

            is OnboardingNavigation.FinishAction -> {
                completeOnboarding()
            }
        }
    }

    private fun scrollToPage(state: OnboardingState) {
        viewPager.setCurrentItem(state.currentPage, true)
    }

    /**
     * Skips the system dialog when read access is already granted and goes straight to the access
     * check. Otherwise the answer arrives in handlePermissionResult.
     */
    private fun requestCalendarPermission() {
        Analytics.log(AnalyticsEvents.calendarConnectStart("onboarding"))
        if(CalendarPermission.hasReadCalendarPermission(requireContext())) {
            requestCalendarAccess()
        } else {
            permissionHelper.requestPermission(readCalendarPermission, 19)
        }
    }

    /**
     * After 1500 ms the flow advances only if the calendar page is still current, so a user who
     * has already moved on is not pushed forward a second time.
     */
    private fun scheduleCalendarCheck() {
        withDelay(1500) {
            if(currentPageTitle() == "onboarding calendar") {
                processActions(OnboardingEvent.NextPage(skip = false))
            }
        }
    }

    /**
     * If the check fires from both onStart and onResume on the notification page, the first call
     * sets dataJob and the second returns here. Only one NextPage is sent, so the final page is
     * not skipped.
     */
    private fun scheduleNotificationPermissionCheck() {
        if(dataJob?.isActive == true) {
            return
        }

        // The job clears itself after 120 ms whether or not it advanced, so a later grant can
        // schedule a new check.
        dataJob = withDelay(120) {
            if(isOnNotificationPage()) {
                processActions(OnboardingEvent.NextPage(skip = false))
            }
            dataJob = null
        }
    }

    /**
     * Fixed screen name reported for this route; the toolbar title from getTitle stays empty.
     */
    override fun getScreenName(): String {
        return "onboarding flow"
    }
}
