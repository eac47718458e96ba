/*
 * Builds the Settings screen as one scrolling list of mixed row models and routes each row's tap
 * to another screen, an external page or a system request. Each time the fragment resumes,
 * updateItems rebuilds the whole list from current state: premium status, the signed-in account,
 * app lock availability and the showAppConfig flag. The list then goes to a BinderAdapter, whose
 * binders choose a layout by each model's class. onViewCreated must create the adapter before
 * onResume reads it; Android's fragment lifecycle runs them in that order. On large screens a
 * two-column grid pairs plain setting rows, and every other row takes the full width.
 */
package com.obnelor.reflog.features.settings

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R.color as ColorIds
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.R.string as StringIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.appwidgets.LogsWidgetPinnedReceiver
import com.obnelor.reflog.features.appwidgets.LogsWidgetProvider
import com.obnelor.reflog.features.purchases.PurchaseRoutes
import com.obnelor.reflog.features.user.SyncStatus
import com.obnelor.reflog.features.user.account.AccountRoute as AccountRoutes
import com.obnelor.reflog.features.user.register.UserRoutes
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.addSkippableDivider
import com.obnelor.reflog.utils.getSystemLocale
import com.obnelor.reflog.utils.openAppleStore
import com.obnelor.reflog.utils.openHelpCenter
import com.obnelor.reflog.utils.openLink
import com.obnelor.reflog.utils.openPlaystore
import com.obnelor.reflog.utils.openUserGuide
import com.obnelor.reflog.utils.openWebApp
import com.obnelor.reflog.utils.reportBug
import com.obnelor.reflog.utils.shareApp
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.features.applock.AppLockManager
import com.obnelor.reflog.features.applock.LockSetupRoute as AppLockRouteKey
import com.obnelor.reflog.features.purchase.SubStatusStore
import com.obnelor.reflog.features.settings.config.AppConfigRoute
import com.obnelor.reflog.features.settings.notifications.CustomizeNotificationsRoute
import com.obnelor.reflog.features.settings.task.TaskSettingsRoute
import about.AboutRoute
import analytics.AnalyticsEvents
import analytics.Analytics
import com.obnelor.reflog.features.settings.themes.ThemesRoute as AppearanceRoute
import ui.binding.BinderAdapter
import ui.binding.createBindOnly
import androidx.core.content.ContextCompat as ResourceColors
import app.journey.UserJourneyTracker as FeatureFlags
import locale.LanguageSelector as LocalePicker
import settings.data.SettingsStore as AppPreferences
import session.SessionManager as PreferencesProvider
import app.toolbar.AppToolbar
import com.obnelor.reflog.features.settings.SettingsSection as ReminderListState
import com.obnelor.reflog.features.settings.SettingsHolder as Progress
import com.obnelor.reflog.features.settings.PremiumPromoCard as ReminderBanners
import ui.DeviceUtils as ContextChecks
import v5.TextUtils as ResourceIds
import java.util.Locale

class SettingsFragment : BaseRouteFragment() {

    /**
     * Assigned in onViewCreated. Kept as a field because clicks and bindings are wired through the
     * adapter's rows, not through this view.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Created in onViewCreated, then read by updateItems, the grid span lookup and isSelectable.
     * Touching it before onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BinderAdapter

    /**
     * Read only when the list is rebuilt. The App Config row shows up on the next updateItems call
     * after this becomes true.
     */
    private var showAppConfig = false

    private lateinit var analytics: AppPreferences

    override fun getTitle(context: Context): String {
        return context.getString(StringIds.settings_title)
    }

    override fun getScreenName(): String = "settings"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics = FeatureFlags.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_settings, container, false)
    }

    /**
     * Rebuilding here, not once in onViewCreated, means changes made on other screens show up on
     * return. Examples are buying premium, signing in or out, and app lock becoming available.
     */
    override fun onResume() {
        super.onResume()
        updateItems()
    }

    /**
     * Row order: account or premium entry, then sign-up or account row, then the general, app and
     * support groups, then the footer, social row and store rows, with the optional App Config row
     * last. Each group is headed by a SettingsHeader and preceded by a ReminderListState marker,
     * which binds the separator layout.
     */
    private fun updateItems() {
        val items = mutableListOf<Any>()

        items += buildAccountItem()

        // When there is no account, or it has no id, the SyncStatus row offers registration in
        // place of the Account row. The choice between them never shows both.
        val user = PreferencesProvider.getInstance().getUser()
        if (user?.id == null) {
            items += SyncStatus
        } else {
            items += SettingsItem(
                DrawableResources.ic_account,
                ResourceIds.fromRes(StringIds.account),
                click = ::onAccountClick
            )
        }

        items.add(ReminderListState.INSTANCE)

        items += SettingsHeader(ResourceIds.fromRes(StringIds.settings_header_general))
        items.addAll(buildMainItems())

        items.add(ReminderListState.INSTANCE)

        items += SettingsHeader(ResourceIds.fromRes(StringIds.settings_header_app))
        items.addAll(buildAppItems())

        items.add(ReminderListState.INSTANCE)

        items += SettingsHeader(ResourceIds.fromRes(StringIds.settings_header_support))
        items.addAll(buildSupportItems())

        items.add(ReminderListState.INSTANCE)
        // Progress is bound to the footer layout, which shows the app name and version text.
        items.add(Progress.INSTANCE)

        items.add(SettingsSocial)

        items.addAll(buildStoreItems())

        if (showAppConfig) {
            items += SettingsItem(
                DrawableResources.ic_app_config,
                ResourceIds.fromString("App Config"),
                click = ::onConfigClick
            )
        }

        // The new list replaces the whole previous list, so rows that no longer apply, such as app
        // lock, disappear.
        adapter.setItems(items)
    }

    /**
     * Premium users get a banner whose action opens the upgrade screen in showcase mode. Everyone
     * else gets a plain Premium row that opens it without showcase mode.
     */
    private fun buildAccountItem(): Any {
        val subStatus = SubStatusStore.instance.isReady()
        return if (subStatus) {
            ReminderBanners(
                ResourceIds.fromRes(StringIds.settings_premium_title),
                ResourceIds.fromRes(StringIds.settings_premium_description),
                ResourceIds.fromRes(StringIds.premium_showcase_cta),
                true,
                ::showcase
            )
        } else {
            SettingsItem(
                DrawableResources.ic_premium,
                ResourceIds.fromRes(StringIds.premium),
                click = ::onSignInClick)
        }
    }

    /**
     * Despite its name, this opens the premium route with showcase set to false, not a sign-in
     * screen.
     */
    private fun onSignInClick(v: View) {
        openUpgrade(false)
    }

    private fun showcase() {
        openUpgrade(true)
    }

    private fun onAccountClick(v: View) {
        route?.navigate(AccountRoutes.create())
    }

    private fun buildMainItems(): List<Any> {
        val items = mutableListOf<Any>()

        items.add(SettingsItem(
            DrawableResources.ic_language,
            ResourceIds.fromRes(StringIds.language),
            click = ::onLocaleClick))

        items.add(SettingsItem(
            DrawableResources.ic_appearance,
            ResourceIds.fromRes(StringIds.appearance),
            click = ::onCustomizeClick))

        items.add(SettingsItem(
            DrawableResources.ic_tasks,
            ResourceIds.fromRes(StringIds.task_settings),
            click = ::onTagsClick))

        items.add(SettingsItem(
            DrawableResources.ic_widget,
            ResourceIds.fromRes(StringIds.add_widget),
            click = ::onPinWidgetClick))

        return items
    }


    private fun onLocaleClick(v: View) {
        pickLocale()
    }

    private fun onCustomizeClick(v: View) {
        openAppearance()
    }

    private fun onTagsClick(v: View) {
        openTaskSettings()
    }

    private fun onPinWidgetClick(v: View) {
        requestPinWidget()
    }

    private fun onConfigClick(v: View) {
        route?.navigate(AppConfigRoute())
    }

    /**
     * The App Lock row is added only when the controller reports app lock as available, so this
     * group has two or three rows.
     */
    private fun buildAppItems(): List<Any> {
        val items = mutableListOf<Any>()

        items.add(SettingsItem(
            DrawableResources.ic_notifications,
            ResourceIds.fromRes(StringIds.settings_notifications),
            click = ::onNotificationsClick))

        if (AppLockManager.DEFAULT.instance.isEnabled()) {
            items.add(SettingsItem(
                DrawableResources.ic_lock,
                ResourceIds.fromRes(StringIds.app_lock),
                click = ::onAppLockClick
            ))
        }

        items.add(SettingsItem(
            DrawableResources.ic_about,
            ResourceIds.fromRes(StringIds.settings_about),
            click = ::onAboutClick))

        return items
    }

    private fun onNotificationsClick(v: View) {
        openNotifications()
    }

    private fun onAppLockClick(v: View) {
        openAppLock()
    }

    private fun onAboutClick(v: View) {
        route?.navigate(AboutRoute())
    }

    private fun buildSupportItems(): List<Any> {
        // Built on each rebuild, and requireContext is needed to resolve the accent tint. That
        // works here because updateItems runs from onResume, while the fragment is attached.
        return listOf(
            SettingsItem(
                DrawableResources.ic_rate,
                ResourceIds.fromRes(StringIds.rate_app),
                imageTint = ResourceColors.getColor(requireContext(), ColorIds.accent),
                click = ::onRateAppClick),

            SettingsItem(
                DrawableResources.ic_help,
                ResourceIds.fromRes(StringIds.help_center),
                click = ::onHelpCenterClick
            ),

            SettingsItem(
                DrawableResources.ic_user_guide,
                ResourceIds.fromRes(StringIds.user_guide),
                click = ::onUserGuideClick
            ),

            SettingsItem(
                DrawableResources.ic_bug,
                ResourceIds.fromRes(StringIds.report_bug),
                click = ::onReportBugClick
            )
        )
    }

    private fun onRateAppClick(v: View) {
        // Each support and store handler logs its analytics event before leaving the app, so the
        // event is recorded even if the external action fails.
        Analytics.log(AnalyticsEvents.rateApp)
        requireContext().openPlaystore()
    }

    private fun onHelpCenterClick(v: View) {
        Analytics.log(AnalyticsEvents.helpCenter)
        requireContext().openHelpCenter()
    }

    private fun onUserGuideClick(v: View) {
        Analytics.log(AnalyticsEvents.userGuide)
        requireContext().openUserGuide()
    }

    private fun onReportBugClick(v: View) {
        Analytics.log(AnalyticsEvents.reportBug)
        requireContext().reportBug()
    }

    private fun buildStoreItems(): List<Any> {
        return listOf(
            SettingsItem(
                DrawableResources.ic_share,
                ResourceIds.fromRes(StringIds.share_app),
                click = ::onShareAppClick),

            SettingsItem(
                DrawableResources.ic_web,
                ResourceIds.fromRes(StringIds.settings_web_app),
                click = ::onWebAppClick
            ),

            SettingsItem(
                DrawableResources.ic_apple,
                ResourceIds.fromRes(StringIds.settings_apple_store),
                click = ::onAppleStoreClick
            )
        )
    }

    private fun onShareAppClick(v: View) {
        Analytics.log(AnalyticsEvents.shareApp)
        requireContext().shareApp()
    }

    private fun onWebAppClick(v: View) {
        Analytics.log(AnalyticsEvents.andOpenWebApp)
        requireContext().openWebApp()
    }

    private fun onAppleStoreClick(v: View) {
        Analytics.log(AnalyticsEvents.andOpenIosStore)
        requireContext().openAppleStore()
    }

    /**
     * The layout manager and adapter are set here, once per view, and the items arrive later from
     * onResume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(ViewIds.recycler_view)

        AppToolbar.create(this)
        // Large screens use two columns. Otherwise a single-column linear list is used.
        if (ContextChecks.isTablet(requireContext())) {
            val manager = GridLayoutManager(requireContext(), 2)
            // Settings rows share a line in pairs, every other row spans the full width.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Example: a header spans 2, then four SettingsItem rows span 1 each, which gives
                // two rows of two. With three app items, the third sits alone, because the next
                // separator spans 2 and starts a new line. A signed-in user who is not premium
                // gets the Premium and Account rows side by side.
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.getItem(position) is SettingsItem) {
                        1
                    } else {
                        2
                    }
                }

            }
            recyclerView.layoutManager = manager
        } else {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
        }
        // Each row model class maps to exactly one binder. A model class added to updateItems
        // without a matching binder here would have no layout.
        adapter = BinderAdapter(listOf(
            SettingsBinders.itemBinder(),

            SettingsBinders.headerBinder(),

            SettingsBinders.bannerBinder(),

            SettingsBinders.toggleBinder(),

            createBindOnly(LayoutIds.settings_separator, ReminderListState::class, ::ignoreFooter),
            createBindOnly(LayoutIds.settings_footer, Progress::class, ::bindFooter),
            createBindOnly(LayoutIds.settings_social, SettingsSocial::class, ::bindSocialItem),
            createBindOnly(LayoutIds.settings_sync_status, SyncStatus::class, ::bindSyncItem)))

        recyclerView.adapter = adapter
        // isSelectable tells the divider helper about each row. It returns true for every row that
        // is not a SettingsItem.
        recyclerView.addSkippableDivider(1, ::isSelectable)
    }

    private fun isSelectable(pos: Int): Boolean {
        return adapter.getItem(pos) !is SettingsItem
    }

    /**
     * The footer layout's root view must itself be a TextView, or this cast fails. The format
     * string takes the app name and a fixed version text.
     */
    private fun bindFooter(v: View, items: List<Any>, pos: Int) {
        val textView = v as TextView
        textView.text = requireContext().getString(StringIds.settings_version_footer, requireContext().getString(StringIds.app_name), "26.12.1")
    }

    /**
     * The separator layout is static, so binding it needs no data.
     */
    private fun ignoreFooter(v: View, items: List<Any>, pos: Int) {

    }

    private fun bindSocialItem(v: View, items: List<Any>, pos: Int) {
        // The cast always holds, because this binder is registered only for SettingsSocial rows.
        bindSocialLinks(v, items[pos] as SettingsSocial)
    }

    private fun bindSyncItem(v: View, items: List<Any>, pos: Int) {
        bindSyncButton(v, items[pos] as SyncStatus)
    }

    /**
     * If route is null, this and every other navigate call does nothing.
     */
    private fun openUpgrade(showcase: Boolean) {
        route?.navigate(PurchaseRoutes.premiumRoute(showcase))
    }

    private fun openAppLock() {
        route?.navigate(AppLockRouteKey())
    }

    private fun openNotifications() {
        route?.navigate(CustomizeNotificationsRoute())
    }

    private fun pickLocale() {
        // The picker passes back the chosen locale, which may be null. A null choice falls back to
        // the system locale in applyLocale.
        LocalePicker.showLanguagePicker(requireContext()) {
            applyLocale(it)
        }
    }

    /**
     * Example: picking no specific language gives null, so the device's system locale is applied.
     */
    private fun applyLocale(locale: Locale?) {
        val appLocale = locale ?: run {
            d {
                "null locale. default to system locale."
            }
            requireContext().getSystemLocale()
        }
        // The locale switch is deferred through withDelay. The block runs later, when it
        // restarts the timeline through ResultBus and stores the locale on the app object. It then
        // restarts MainActivity so every screen redraws with the new resources.
        withDelay(300) {
            d {
                "Dispatch updates for locale $appLocale"
            }

            ResultBus.postRestartTimeline()

            ReflogApp.getInstance().applyLocale(appLocale)
            // This restart rebuilds the UI, so this fragment does not refresh its own rows after
            // the change.
            MainActivity.restart(requireActivity(), true)
        }
    }

    private fun requestPinWidget() {
        val manager = AppWidgetManager.getInstance(requireContext())
        // Launchers that cannot pin widgets get a snackbar, and no request or analytics event is
        // sent.
        if (!manager.isRequestPinAppWidgetSupported) {
            view?.showSnackbar(StringIds.widget_pin_not_supported)
            return
        }

        val component = ComponentName(requireContext(), LogsWidgetProvider::class.java)
        // Asks the launcher to pin the LogsWidgetProvider widget with no extra options. The
        // callback from LogsWidgetPinnedReceiver is what learns whether the user accepted.
        manager.requestPinAppWidget(
            component,
            null,
            LogsWidgetPinnedReceiver.createPendingIntent(
                requireContext()
            )
        )
        // Logged once the request is sent, whether or not the user then confirms the pin.
        Analytics.log(AnalyticsEvents.widgetPinRequested)
    }

    private fun openAppearance() {
        route?.navigate(AppearanceRoute())
    }

    private fun openTaskSettings() {
        route?.navigate(TaskSettingsRoute())
    }

    /**
     * Each social button in the row opens its own fixed external page.
     */
    private fun bindSocialLinks(view: View, item: SettingsSocial) {
        view.bindLink(ViewIds.social_website, "https://app.example")
        view.bindLink(ViewIds.social_blog, "https://app.example/blog")
        view.bindLink(ViewIds.social_facebook, "https://facebook.com/example.app")
        view.bindLink(ViewIds.social_x, "https://x.com/ExampleApp")
        view.bindLink(ViewIds.social_instagram, "https://instagram.com/example.app")
        view.bindLink(ViewIds.social_reddit, "https://reddit.com/r/exampleapp")
    }

    /**
     * The layout must contain a view with this id, because the result of findViewById is used
     * without a null check.
     */
    private fun View.bindLink(res: Int, link: String) {
        findViewById<View>(res).setOnClickListener {
            requireContext().openLink(link)
        }
    }

    /**
     * The click listener is set again on every bind. That is harmless, because it always does the
     * same thing: open the registration route.
     */
    private fun bindSyncButton(view: View, item: SyncStatus) {
        view.findViewById<Button>(ViewIds.sync_button).setOnClickListener { v ->
            onSyncClick(v)
        }
    }

    private fun onSyncClick(v: View) {
        route?.navigate(UserRoutes.registerRoute())
    }
}
