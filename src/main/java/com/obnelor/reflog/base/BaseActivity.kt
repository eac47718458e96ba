/*
 * Sets up a shared screen host that chooses a theme before super.onCreate, owns a Router and keeps
 * it in step with a bottom navigation bar, and ties app lock, in-app messaging, purchase refresh,
 * result-bus events and frame monitoring to the lifecycle. onResume attaches listeners and
 * subscriptions, and onPause detaches them again. onStop locks the app and onStart may push the
 * lock route unless skipNextAppLock was called. Subclasses must call createRouter before onStart,
 * because router is lateinit and onStart, onResume and onSaveInstanceState all use it.
 */
package com.obnelor.reflog.base

import android.os.Build
import android.os.Bundle
import androidx.core.view.WindowCompat
import app.events.subscriptions.ReplayEmitter
import app.events.subscriptions.SubscriptionBag
import app.experiments.ExperimentFlag
import app.experiments.ExperimentManager
import app.journey.UserJourneyTracker
import app.menu.MenuItem
import app.theme2.AppTheme
import app.theme2.ThemeBrightness
import app.theme2.ThemeModeMapper
import app.theme.isNightMode
import app.theme.resolveTheme
import app.theme2.ThemesState
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.StringIds
import com.obnelor.reflog.core.fcm.InAppMessageListener as FiamHandler
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.applock.AppLockManager
import com.obnelor.reflog.features.applock.AppUnlockRoute as AppLockRoute
import com.obnelor.reflog.features.purchase.PurchaseRefresher
import com.obnelor.reflog.features.purchase.SharedPrefsPurchaseKeeper
import com.obnelor.reflog.features.purchases.PurchaseProviderFactory
import com.obnelor.reflog.features.settings.tabs.SettingsTab
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.widgets.bottomnavigation.BottomNavigationBar

import com.obnelor.routes.Router
import com.obnelor.routes.RouterPath
import premium.PremiumFeature
import guard.FeatureGuard
import com.google.android.material.color.DynamicColors
import androidx.metrics.performance.JankStats

abstract class BaseActivity : com.obnelor.reflog.BaseActivity() {

    private lateinit var router: Router

    private lateinit var subscriptions: SubscriptionBag
    private lateinit var featureGuard: FeatureGuard
    private lateinit var fiamHandler: FiamHandler

    private var bottomNavigationBar: BottomNavigationBar? = null
    /**
     * Emits true on every user interaction. onPause drops all its subscribers, so callers of
     * subscribeToUserActivity must subscribe again after each resume.
     */
    private lateinit var userActivityPublisher: ReplayEmitter

    private var purchaseHelper: PurchaseRefresher? = null

    /**
     * Set by skipNextAppLock and read in onStop and onStart. It is cleared at the end of every
     * onStart, so one call covers a single stop/start round.
     */
    private var skipAppLock: Boolean = false
    private var jankMonitor: JankStats? = null

    protected fun createRouter(index: Int): Router {
        val routers = NavigationRoutes.INSTANCE.buildRoutes()

        this.router = Router(
            this,
            routers,
            index,
            onMovedTo = { _ -> /* no-op */ },
            onRemoved = { _ -> /* no-op */ },
            onRootChanged = { onRootSelected(this, it) },
            onFinished = { onRouterExit(this) }
        )
        return this.router
    }

    /**
     * Returns true only when the bundle holds the "router" entry written by onSaveInstanceState. A
     * null bundle or a missing entry returns false and leaves the router untouched. createRouter
     * must run first, or the lateinit access throws.
     */
    protected fun restoreRouterState(savedInstanceState: Bundle?): Boolean =
        savedInstanceState?.getBundle("router")
            ?.let {
                this.router.restoreInstanceState(it)
                true
            } ?: false

    fun skipNextAppLock() {
        this.skipAppLock = true
    }

    private fun clearAppCaches() {
        ReflogApp.component.clearCaches()
    }

    fun getRouter(): Router {
        return router
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        featureGuard = PurchaseProviderFactory.createProvider(this)

        val themesState = SettingsPreferences.getInstance().getAppThemeState()
        val resolvedTheme = themesState.resolveTheme(this)

        // The saved theme is used only when its mode is supported and it is either free or the
        // THEMES feature is enabled. Otherwise the default day or night theme is chosen by the
        // saved state's night mode. For example, a paid theme without THEMES access at night falls
        // back to defaultState.nightTheme.
        val finalTheme: AppTheme =
            if (ThemeModeMapper.isModeSupported(themesState.mode, false)) {
                if (resolvedTheme.isFree() || featureGuard.isEnabled(PremiumFeature.THEMES)) {
                    setTheme(resolvedTheme.styleRes)
                    // Dynamic colours are added only for MATERIAL_YOU and only on API 34 and up.
                    // On older versions the theme's own style is used as is.
                    if (resolvedTheme == AppTheme.MATERIAL_YOU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        DynamicColors.applyToActivityIfAvailable(this)
                    }
                    resolvedTheme
                } else {
                    val fallback: AppTheme =
                        if (!themesState.isNightMode(this)) {
                            ThemesState.defaultState.dayTheme
                        } else {
                            ThemesState.defaultState.nightTheme
                        }
                    setTheme(fallback.styleRes)
                    fallback
                }
            } else {
                val fallback: AppTheme =
                    if (!themesState.isNightMode(this)) {
                        ThemesState.defaultState.dayTheme
                    } else {
                        ThemesState.defaultState.nightTheme
                    }
                setTheme(fallback.styleRes)
                fallback
            }

        super.onCreate(savedInstanceState)

        // Frame monitor, only enabled while the activity is resumed
        JankStats.createAndTrack(this.window) { frameData ->
            if (frameData.isJank) {
                // Converts nanoseconds to milliseconds, e.g. 33,000,000 ns is logged as 33.0 ms.
                d { "Jank frame ${frameData.frameDurationUiNanos / 1_000_000.0} ms, states=${frameData.states}" }
            }
        }.apply {
            isTrackingEnabled = false
        }.also { this.jankMonitor = it }

        // Light system bar icons unless the theme is dark
        if (finalTheme.brightness() != ThemeBrightness.DAY_NIGHT) {
            val windowController = WindowCompat.getInsetsController(window, window.decorView)
            windowController.isAppearanceLightStatusBars = finalTheme.brightness() != ThemeBrightness.DARK
            windowController.isAppearanceLightNavigationBars = finalTheme.brightness() != ThemeBrightness.DARK
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 this stops the system from drawing its own contrast scrim behind a
            // transparent navigation bar.
            window.isNavigationBarContrastEnforced = false
        }

        // onPause and onResume use these without null checks, so they must exist before the first
        // resume.
        subscriptions = SubscriptionBag()
        userActivityPublisher = ReplayEmitter()
        UserJourneyTracker.getInstance().onAppOpened()

        LocalizedDateFormats.initialize(this)
        fiamHandler = FiamHandler(this)
    }

    /**
     * Undoes everything onResume attached: bus subscriptions, user-activity subscribers, the
     * purchase connection and all in-app messaging listeners. Each resume therefore starts from an
     * empty set.
     */
    override fun onPause() {
        // Mirrors the enabling in onResume, so the two calls bracket the resumed period.
        jankMonitor?.isTrackingEnabled = false
        super.onPause()
        subscriptions.unsubscribeAll()
        userActivityPublisher.clearSubscribers()
        purchaseHelper?.disconnect()
        FirebaseInAppMessaging.getInstance().removeAllListeners()
    }

    override fun onResume() {
        super.onResume()
        jankMonitor?.isTrackingEnabled = true
        router.updateContainerVisibility()

        val iam = FirebaseInAppMessaging.getInstance()
        iam.addClickListener(fiamHandler)
        iam.addImpressionListener(fiamHandler)
        iam.addDismissListener(fiamHandler)
        iam.addDisplayErrorListener(fiamHandler)

        // Handled once per resume: onTimelineUpdate unsubscribes this key on its first event and
        // then clears the app caches.
        subscriptions.addSubscription(ResultBus.getFirstInstance().subscribe("update timeline") {
            onTimelineUpdate(this, it)
        })

        ResultBus.getFirstInstance().let {
            subscriptions.addSubscription(it.subscribe("logged_out", LoggedOutListener(true, it, "logged_out", this)))
        }

        // The refresher is created once and kept across pauses. Only its connection is opened here
        // and closed in onPause.
        if (purchaseHelper == null) {
            purchaseHelper = PurchaseRefresher(this)
        }
        purchaseHelper?.connect()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle("router", router.saveState())
    }

    override fun onStart() {
        super.onStart()
        // A pending skip suppresses this push once, and the flag is reset on every start whether
        // or not it was set.
        if (!skipAppLock && !AppLockManager.DEFAULT.instance.isSupported()) {
            router.pushPath(AppLockRoute())
        }
        skipAppLock = false
    }

    override fun onStop() {
        super.onStop()
        if (!skipAppLock) {
            AppLockManager.DEFAULT.instance.lock()
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        userActivityPublisher.emit(true)
    }

    fun subscribeToUserActivity(subscription: (Any?) -> Unit): () -> Unit {
        return userActivityPublisher.subscribe(subscription)
    }

    /**
     * Passes a Boolean bus value to onLoggedOutChanged. When unsubscribeOnLogout is true, it also
     * unsubscribes eventKey after that first Boolean. Values that are not Boolean are ignored and
     * leave the subscription in place.
     */
    class LoggedOutListener(
        private val unsubscribeOnLogout: Boolean,
        private val bus: ResultBus,
        private val eventKey: String,
        private val activity: BaseActivity
    ): (Any?) -> Unit {
        override fun invoke(value: Any?) {
            if (value is Boolean) {
                activity.onLoggedOutChanged(value)
                if (unsubscribeOnLogout) {
                    bus.unsubscribe(eventKey)
                }
            }
        }
    }

    /**
     * Receives each Boolean from the "logged_out" key. It does nothing by default, and subclasses
     * override it to react.
     */
    open fun onLoggedOutChanged(isLoggedOut: Boolean) {

    }

    /**
     * The router has no path left to show.
     */
    open fun handleExit() {
        finish()
    }

    fun getCurrentRoute(): RouterPath? {
        return router.getTopPath()
    }

    fun setupBottomNavigation() {
        val rootKey = router.currentRootKey

        val customTabs = SettingsTab.parseTabs(SettingsPreferences.getInstance().getNavTabsOrder())
            .map { it.key }
        // Valid roots are the saved custom tab keys plus "timeline" and "settings". A current root
        // outside them, such as a tab removed from the saved order, sends the router back to
        // "timeline". A null root skips the check, and an empty one selects "timeline" below.
        val currentRoots = customTabs + listOf("timeline", "settings")

        if (rootKey != null && !currentRoots.contains(rootKey)) {
            router.switchToRoot("timeline", true, false)
        }

        bottomNavigationBar = createBottomNavigationBar()
        val index = router.currentRootKey.ifEmpty { "timeline" }
        bottomNavigationBar?.selectByKey(index)
    }

    /**
     * Returns the cached bar, or builds one; building also caches it and registers the selection
     * listener.
     */
    fun bottomNavView(): BottomNavigationBar = bottomNavigationBar ?: createBottomNavigationBar()

    open fun createBottomNavigationBar(): BottomNavigationBar {
        val showMore = featureGuard.isEnabled(PremiumFeature.NAV_BAR)

        val navTabs = SettingsTab.getVisibleTabs(
            hasNavBarAccess = showMore,
            serialized = SettingsPreferences.getInstance().getNavTabsOrder()
        )
            .map { tab ->
                MenuItem(key = tab.key, titleRes = tab.titleRes, iconRes = tab.iconRes)
            }
            .toMutableList()

        // Resulting order is timeline first, then the visible tabs, then more, then premium if it
        // is added. For example, visible tabs [A, B] give [timeline, A, B, more].
        navTabs.add(index = 0, MenuItem(key = SettingsTab.TIMELINE.key, titleRes = SettingsTab.TIMELINE.titleRes, iconRes = SettingsTab.TIMELINE.iconRes))
        navTabs.add(MenuItem(key = SettingsTab.MORE.key, titleRes = SettingsTab.MORE.titleRes, iconRes = SettingsTab.MORE.iconRes))

        val hasPurchasePacks = SharedPrefsPurchaseKeeper.instance.hasEntitlement()
        // The premium tab appears only when a stored entitlement exists and the PREMIUM_TAB
        // experiment is active.
        if (hasPurchasePacks && ExperimentManager.instance.isExperimentActive(ExperimentFlag.PREMIUM_TAB)) {
            navTabs.add(MenuItem(key = "premium", titleRes = StringIds.premiumTabTitle, iconRes = IconRes.premiumTabIcon))
        }

        val bar = requireViewById<BottomNavigationBar>(ResourceIds2.bottomNavigationBar)
        bar.setItems(navTabs, 0)
        bar.addKeyedListener("base_activity") { index, keyIndex, menuItem, byUser ->
            onBottomNavItemSelected(this, index, keyIndex, menuItem, byUser)
        }

        this.bottomNavigationBar = bar
        return bar
    }

    private companion object {
        const val JANK_STATS_TAG = "JankStats"

        private fun onBottomNavItemSelected(activity: BaseActivity, index: Int, keyIndex: Int, item: MenuItem, userAction: Boolean) {
            // When switchToRoot returns false, the key is still saved as the last selected root
            // and the bar reselects that position.
            if (!activity.router.switchToRoot(item.key, userAction, index < keyIndex)) {
                SettingsPreferences.getInstance().putString2("last_selected_root", item.key)
                activity.bottomNavigationBar?.select(index, true)
            }
        }

        /**
         * Router's onRootChanged callback keeps the bar selection and the stored
         * "last_selected_root" in step with root changes the router reports.
         */
        private fun onRootSelected(activity: BaseActivity, root: String) {
            activity.bottomNavigationBar?.selectByKey(root, true)
            SettingsPreferences.getInstance().putString2("last_selected_root", root)
        }

        private fun onRouterExit(activity: BaseActivity) {
            activity.handleExit()
        }

        private fun onTimelineUpdate(activity: BaseActivity, it: Any?) {
            ResultBus.getFirstInstance().unsubscribe("update timeline")
            activity.clearAppCaches()
        }
    }
}
