/*
 * Hosts the app's navigator and decides what it shows first. On create, the stack is built from
 * the first source that applies: saved instance state, then launch extras (recreated paths,
 * bundled paths or a deep link), then the onboarding fork or the default timeline root. After that
 * it selects a bottom-nav root, may push the app lock screen on top, and defers background jobs
 * and syncs by a short delay. onNewIntent applies deep links and bundled paths to an activity that
 * is already running. The companion builds the "bundled_history" and "recreate_paths" extras that
 * getBundledPaths and handleLaunchRouting read back.
 */
package com.obnelor.reflog

import analytics.Analytics

import analytics.Presenter as SessionTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.theme.resolveTheme
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.BaseActivity
import com.obnelor.reflog.base.NavigationRoutes
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.compose.components.BottomSheetHost
import com.obnelor.reflog.core.fcm.AppFirebaseMessageService
import com.obnelor.reflog.core.launch.LaunchArbiter
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.SyncManager
import com.obnelor.reflog.core.networking.repository.UpdatesPoll
import com.obnelor.reflog.core.networking.repository.UpdatesQueue
import com.obnelor.reflog.core.networking.sync.FullSyncWorker
import com.obnelor.reflog.core.networking.sync.PollingSyncWorker
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.CleanupJobs
import com.obnelor.reflog.data.notification.QuickAddNotifier
import com.obnelor.reflog.data.task.repeating.RepeatingTaskGenerator
import com.obnelor.reflog.features.applock.AppLockManager
import com.obnelor.reflog.features.applock.AppUnlockRoute
import com.obnelor.reflog.features.calendar.access.CalendarAccess
import com.obnelor.reflog.features.calendar.sync.CalendarSyncManager as CalendarSyncRunner
import com.obnelor.reflog.features.calendar.sync.CalendarSyncChecker as FeatureAvailability
import com.obnelor.reflog.features.onboarding.OnboardingForkRoute
import com.obnelor.reflog.features.purchase.BillingController as PurchaseObserver
import com.obnelor.reflog.features.settings.SettingsSync
import com.obnelor.reflog.features.settings.backup.workmanager.GoogleDriveSyncWorker
import com.obnelor.reflog.features.task.repeating.workmanager.TaskGeneratorWorker
import com.obnelor.reflog.features.timeline.TimelineRouteFactory
import com.obnelor.reflog.features.user.UserConfigSyncer
import com.obnelor.reflog.features.user.onboarding.OnboardingManager
import com.obnelor.reflog.features.user.register.UserRoutes
import com.obnelor.reflog.features.user.review.ReviewPromptManager
import com.obnelor.reflog.features.whatsnew.WhatsNewManager
import com.obnelor.reflog.features.whatsnew.WhatsNewScreen
import com.obnelor.reflog.utils.crashOrLog
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.getLocale
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withDelay
import com.obnelor.routes.RouteBuilder
import com.obnelor.routes.Router
import com.obnelor.routes.Route
import com.obnelor.routes.RouterPath
import com.google.firebase.messaging.FirebaseMessaging
import app.journey.UserJourneyTracker
import deeplink.DeeplinkRouter
import pa.DialogType
import pa.showConfirmWithCancel
import app.logging.Event as AnalyticsEvent
import analytics.UserProperty
import experiments.ExperimentManager
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.navigation2.pathHandlers
import session.SessionManager
import app.ui.nullIfEmpty
import app.events.subscriptions.SubscriptionBag
import callbacks.NoArgAction

class MainActivity : BaseActivity() {

    /**
     * Assigned in onCreate before the delayed block that runs triggerCalendarFeatureCheck, so the
     * coroutine always finds it set.
     */
    private lateinit var featureAvailability: FeatureAvailability
    /**
     * Holds the analytics observer registered in onCreate; onDestroy disposes it.
     */
    private lateinit var unsubscribe: SubscriptionBag
    private lateinit var appSheetHost: BottomSheetHost

    private val defaultPath = TimelineRouteFactory.INSTANCE.createTimelineRoute()
    /**
     * Created on the first onResume and then reused; onResume starts it and onPause stops it.
     */
    private var purchaseObserver: PurchaseObserver? = null

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate has run
     * initAppSheetHost.
     */
    fun getAppSheetHost(): BottomSheetHost {
        return appSheetHost
    }

    /**
     * Only a true value shows the dialog; false is handled by the superclass alone.
     */
    override fun onLoggedOutChanged(shouldForceLogout: Boolean) {
        super.onLoggedOutChanged(shouldForceLogout)

        if (!shouldForceLogout) return

        showForcedLogoutDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // clear the window background
        window.setBackgroundDrawable(null)

        // Runs after setContentView so android.R.id.content already holds the inflated layout the
        // sheet host attaches to.
        initAppSheetHost()

        // initialize analytics
        Analytics.attach(this)

        ExperimentManager.instance.init()

        unsubscribe = SubscriptionBag()
        val tracker = ResultBus.getFirstInstance()

        // Refreshes calendar access only when the payload is a Boolean; the payload's value is not
        // checked, and other payload types are ignored.
        unsubscribe.addSubscription(NoArgAction(tracker.subscribe("premium_state_changed") {
            if (it is Boolean) {
                CalendarAccess.refreshCalendarSyncIfGranted()
            }
        }))

        featureAvailability = FeatureAvailability(this)

        val router = createRouter(R.id.content)
        val onboarding = OnboardingManager(UserJourneyTracker.getInstance())

        // The sources are tried in order and each is used only if the earlier ones did not restore
        // anything.
        var restored = restoreRouterState(savedInstanceState)
        if (!restored) {
            restored = handleLaunchRouting(router)
            // The launch arbiter is told to stand down only when the intent actually produced
            // routes.
            if (restored) {
                LaunchArbiter.instance.markDismissed()
            }
        }

        if (!restored) {
            // The onboarding fork counts as restored, so the saved last root is ignored below and
            // "timeline" is selected.
            if (onboarding.wasShownRecently()) {
                router.setRootPath("timeline", OnboardingForkRoute(), true)
                restored = true
            } else {
                router.addPathToRoot("timeline", defaultPath)
            }
        }

        // An empty preference or a name that is not a known bottom-nav root both become null.
        val lastRootName = SettingsPreferences.getInstance()
            .getStringPref("last_selected_root", "")
            .nullIfEmpty()
            ?.takeIf { NavigationRoutes.INSTANCE.buildRoutes().containsKey(it) }

        // A non-empty current root name from the navigator always wins. Otherwise: if restored is
        // false and lastRootName is "x", the result is "x"; if restored is true or lastRootName is
        // null, it is "timeline".
        val valid = router.currentRootKey.nullIfEmpty() ?: if (restored || lastRootName == null) "timeline" else lastRootName

        bottomNavView().selectByKey(valid)
        router.setPendingRoot("timeline")

        // The lock screen is pushed onto the selected root at most once. If the top route is
        // already "app_unlocker" (for example after state restore), nothing is pushed. The launch
        // arbiter is paused before the lock path goes on.
        if (AppLockManager.DEFAULT.instance.isEnabled()) {
            if (router.getTopPath()?.getFragmentClassName() == "app_unlocker") {
                e { "Top path is already App Unlocker. Don't add it again." }
            } else {
                LaunchArbiter.instance.pause()
                router.setRootPath(valid, AppUnlockRoute())
            }
        }
        // select the root again after the pushes above
        router.startAtRoot(valid)

        // Deferred by 120 ms so first layout is not delayed. The isFinishing check skips all of
        // this when the activity is already closing.
        withDelay(120) {
            if (isFinishing) {
                return@withDelay
            }
            triggerCalendarFeatureCheck()
            triggerTaskGeneration()
            CleanupJobs.scheduleCleanup()
            UserConfigSyncer.syncConfig()
            SyncManager.start()
            TaskGeneratorWorker.enqueue(this)
            PollingSyncWorker.enqueuePeriodicWorkIfNecessary(this)
            FullSyncWorker.enqueuePeriodicWorkIfNecessary(this)
            triggerFcmTokenFetch()
        }

        ReflogApp.appComponent().initialize()

        QuickAddNotifier.showNotification(this)

        setAnalyticsUserProperties()

        d { "is connected: ${ConnectivityChecker.isConnected()}" }
    }

    /**
     * Observers are released before the superclass tears down the activity.
     */
    override fun onDestroy() {
        unsubscribe.unsubscribeAll()

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent calls, such as in resolveDeepLinkPath, see it
        // and not the launch intent.
        setIntent(intent)

        d { "new intent received" }

        val router = getRouter()

        val deepLink = resolveDeepLinkPath(intent)
        // A deep link replaces only the top route, with the lock screen pushed back on top when it
        // was showing, and returns early, so any bundled paths in the same intent are ignored.
        if (deepLink != null) {
            LaunchArbiter.instance.markDismissed()
            val locked = router.getTopPath()?.getFragmentClassName() == "app_unlocker"
            router.replacePath(deepLink, true, false)
            if (locked) {
                val current = router.currentRootKey
                router.setRootPath(current, AppUnlockRoute())
                router.startAtRoot(current)
            }
            return
        }

        val bundledPaths = getBundledPaths(intent)

        // An empty list is treated as null, so nothing is pushed and the arbiter is left alone.
        // Example: two paths are pushed in order onto the current root, then that root is
        // reselected.
        bundledPaths?.emptyAsNull()?.also {
            LaunchArbiter.instance.markDismissed()

            val current = router.currentRootKey
            for (p in it) {
                router.setRootPath(current, p, false)
            }
            router.startAtRoot(current)
        }
    }

    /**
     * Each step undoes its counterpart in onResume.
     */
    override fun onPause() {
        super.onPause()
        SessionTracker.getInstance().unbind()
        ReviewPromptManager.detach(this)
        WhatsNewManager.detachActivity(this)
        UpdatesQueue.getInstance().pause()
        UpdatesPoll.getInstance().stop()
        purchaseObserver?.disconnect()
    }

    override fun onResume() {
        super.onResume()
        SessionTracker.getInstance().bind(this)
        ReviewPromptManager.attach(this)
        WhatsNewManager.attachActivity(this)
        LaunchArbiter.instance.onOwnerStarted(this)

        val prefs = SessionManager.getInstance()
        // The flag is cleared inside showForcedLogoutDialog, so the message appears once, not on
        // every resume.
        if (prefs.getBoolean("should_show_forced_logged_out_message", false)) {
            showForcedLogoutDialog()
        }

        withDelay(100) {
            // Signed-in state is stored as 1 or 0. The web-user property is reset to 0 only for
            // signed-out users and left untouched otherwise.
            val signedIn = if (SessionManager.getInstance().isLoggedIn()) 1 else 0
            Analytics.setProperty(UserProperty.SIGNED_IN.key, signedIn)

            if (signedIn == 0) {
                Analytics.setProperty(UserProperty.WEB_USER.key, 0)
            }
        }

        UpdatesQueue.getInstance().start()
        UpdatesPoll.getInstance().start()

        SettingsSync.sync(this)

        val googleDrive = GoogleDriveSyncWorker
        googleDrive.enqueueIfNecessary(this)

        ResultBus.getFirstInstance().post("app_resumed", ResultBusEvents.wrap(true))

        // Reusing one observer keeps repeated resumes from creating extra instances.
        if (purchaseObserver == null) {
            purchaseObserver = PurchaseObserver(this)
        }
        purchaseObserver?.startConnection()
    }

    override fun onStop() {
        super.onStop()
        LaunchArbiter.instance.onOwnerStopped(this)
    }

    /**
     * Returns null when the intent is null or has no "bundled_history" extra. Each saved entry is
     * rebuilt by the creator registered under its name. Entries with no creator are reported
     * through crashOrLog and skipped, so the list can be shorter than the saved one, or empty.
     */
    private fun getBundledPaths(intent: Intent?): List<RouterPath>? {
        return intent
            ?.takeIf { it.hasExtra("bundled_history") }
            ?.getParcelableExtra<Bundle>("bundled_history")
            ?.let {
                RouteBuilder(it)
            }
            ?.entries
            ?.let { paths ->
                val pathCreators = pathHandlers

                val result = ArrayList<RouterPath>()
                for (p in paths) {
                    val creator = pathCreators[p.key]
                    if (creator == null) {
                        crashOrLog { "BundlePath -> Path creator is not registered for ${p.key}" }
                        continue
                    }

                    val path = creator(p.extras) as RouterPath
                    d { "build router path: $path" }
                    result.add(path)
                }
                result
            }
    }

    /**
     * Runs on GlobalScope after 3 s, so it is not cancelled when the activity is destroyed.
     */
    private fun triggerTaskGeneration() {
        GlobalScope.launch {
            delay(3_000L)
            RepeatingTaskGenerator().generateUpcoming()
        }
    }

    private fun triggerFcmTokenFetch() {
        d { "Fetch FCM token" }

        // A failed task or an empty token is logged with an analytics event and then dropped. A
        // valid token is saved and sent to the server only when it differs from the stored one.
        // Example: stored "a", fetched "a" means nothing is sent.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful || task.result.nullIfEmpty() == null) {
                task.exception?.let { printException(it) }
                e { "Unable to get FCM token" }
                Analytics.log(AnalyticsEvent("get_fcm_token_error"))
                return@addOnCompleteListener
            }

            val pref = SettingsPreferences.getInstance()
            if (task.result != pref.getFcmToken()) {
                pref.setFcmToken(task.result)
                AppFirebaseMessageService.sendTokenToServer(task.result)
            }

            d { "FCM token found" }
        }
    }

    private fun resolveDeepLinkPath(argIntent: Intent?): RouterPath? {
        // An ACTION_VIEW intent's data takes precedence over the "deeplink" string extra, which is
        // parsed with Uri.parse; any other intent yields null.
        val deepLinkUri: Uri? = when {
            argIntent?.action == Intent.ACTION_VIEW -> {
                argIntent.data
            }
            argIntent?.hasExtra("deeplink") == true -> {
                argIntent.getStringExtra("deeplink")?.let { Uri.parse(it) }
            }
            else -> {
                null
            }
        }

        if (deepLinkUri == null) {
            return null
        }

        return DeeplinkRouter.handle(this, deepLinkUri)
    }

    /**
     * Records the locale language and the theme resolved from the saved theme mode as user
     * properties.
     */
    private fun setAnalyticsUserProperties() {
        val analytics = ReflogApp.getInstance().getInitializers()
        analytics.setUserProperty("lang", getLocale().language)

        val settingsPref = SettingsPreferences.getInstance()
        val theme = settingsPref.getAppThemeState().resolveTheme(this)
        analytics.setUserProperty("theme", theme.name)
    }

    private fun showForcedLogoutDialog() {
        // A dialog cannot be shown on a destroyed or finishing activity, so the call is a no-op
        // then.
        if (isDestroyed || isFinishing) return

        SessionManager.getInstance().putBoolean("should_show_forced_logged_out_message", false)

        // Positive resets the whole stack to sign-in; negative restarts the activity without
        // keeping the current routes.
        showConfirmWithCancel(
            DialogType.ForcedLogout,
            confirm = {
                getRouter().pushPath(UserRoutes.signInRoute(), true)
            },
            onCancel = {
                restart(this, false)
            }
        )
    }

    /**
     * After 1.5 s it refreshes calendar access, and only then checks availability, so the check
     * sees the refreshed state.
     */
    private fun triggerCalendarFeatureCheck() {
        GlobalScope.launch {
            delay(1500L)

            CalendarAccess.refreshCalendarSyncIfGranted()
            if (featureAvailability.isSyncAllowed()) {
                CalendarSyncRunner().sync()
            }
        }
    }

    private fun initAppSheetHost() {
        val rootView = findViewById<View>(android.R.id.content) as ViewGroup

        appSheetHost = BottomSheetHost.attachToActivity(
            this,
            rootView
        ) {
            // the what's-new sheet, while WhatsNewManager publishes one
            WhatsNewScreen()
        }
    }

    /**
     * Recreated state and bundled paths can both apply, and the bundled paths are pushed onto
     * "timeline" after the restore. A deep link is tried only when neither produced anything.
     * Returns whether any source handled the launch.
     */
    private fun handleLaunchRouting(router: Router): Boolean {
        var handled = false
        intent?.takeIf { it.hasExtra("recreate_paths") }?.getBundleExtra("recreate_paths")?.let {
            router.restoreInstanceState(it)
            handled = true
        }

        getBundledPaths(getIntent())
            ?.emptyAsNull()
            ?.also {
                handled = true
                for (p in it) {
                    router.setRootPath("timeline", p, true)
                }
            }

        d { describeIntent(this) }

        if (!handled) {
            handled = openDeepLinkOrTimeline(router)
        }

        return handled
    }

    /**
     * Returns false only when there is no deep link. A link whose route maps to a non-empty root
     * name opens that root; any other link is pushed onto "timeline".
     */
    private fun openDeepLinkOrTimeline(router: Router): Boolean {
        val deepLinkPath = resolveDeepLinkPath(intent)
        if (deepLinkPath == null) return false

        val rootName = router.findRootKey(deepLinkPath)

        return if (rootName?.nullIfEmpty() != null) {
            router.setInitialRoot(rootName)
            true
        } else {
            router.setRootPath("timeline", deepLinkPath, false)
            true
        }
    }

    companion object {

        /**
         * The optional path is wrapped in a one-entry codec under "bundled_history", which
         * getBundledPaths turns back into routes on create or in onNewIntent.
         */
        fun createIntent(context: Context, path: RouterPath?): Intent {
            val intent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (path != null) {
                    putExtra("bundled_history", RouteBuilder().addPath(path).toBundle())
                }
            }
            return intent
        }

        /**
         * The navigator state is saved only when recreate is true and the caller is a
         * MainActivity; otherwise the new instance starts from its normal launch routing.
         * Transitions are zeroed around finish, and the new intent carries
         * FLAG_ACTIVITY_NO_ANIMATION.
         */
        fun restart(activity: Activity, recreate: Boolean) {
            val intent = Intent(activity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            if (recreate && activity is MainActivity) {
                val paths = activity.getRouter().saveState()
                intent.putExtra("recreate_paths", paths)
            }

            activity.overridePendingTransition(0, 0)
            activity.finish()
            activity.overridePendingTransition(0, 0)
            activity.startActivity(intent)
        }

        /**
         * Used only for the debug log of the launch intent's action and data.
         */
        private fun describeIntent(activity: MainActivity): String {
            return "intent action: ${activity.intent?.action} -- ${activity.intent?.data}"
        }
    }
}
