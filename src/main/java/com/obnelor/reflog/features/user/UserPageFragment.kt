/*
 * Builds the user page as a list of section headers, feature entries, a divider and an optional
 * top panel, and each entry opens a route when tapped. onViewCreated wires the binders, view
 * model, adapter and layout manager, and onResume then calls refreshItems, which rebuilds the list
 * from subscription status, feature flags, nav tab preferences and loaded stats. Without an active
 * subscription, the list shows first with whatever stats the view model already holds. A coroutine
 * then loads stats for the current week and rebuilds the list again. showItems chooses a full
 * replacement or a position-aware update, depending on whether the stats panel appears or
 * disappears between two lists. workspaceOffer is filled by maybeShowWorkspaceOffer and read by
 * buildSettingsItems, and the offer entry is listed only while the subscription is active.
 */
package com.obnelor.reflog.features.user

import analytics.AnalyticsEvents
import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding.BinderAdapter
import ui.binding.BinderFactory
import ui.binding.NoOpBinder
import com.obnelor.reflog.R.string as AppStrings
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.R
import com.obnelor.reflog.ThemeAttrs
import com.obnelor.reflog.ThemeColors
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.FragmentState
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.bookmarks.list.BookmarkListScreen
import com.obnelor.reflog.features.board.BoardRoute
import com.obnelor.reflog.features.calendar.sync.CalendarSyncRoute
import com.obnelor.reflog.features.calendar.sync.CalendarSyncChecker as FeatureAvailability
import com.obnelor.reflog.features.export.ExportRoute
import com.obnelor.reflog.features.note.unplanned.NotesRoute
import com.obnelor.reflog.features.note.unplanned.UnplannedNoteType
import com.obnelor.reflog.features.purchase.SubStatusStore
import com.obnelor.reflog.features.purchases.CachedOffer
import com.obnelor.reflog.features.purchases.FeatureGates
import com.obnelor.reflog.features.purchases.FeatureRouteFactory
import com.obnelor.reflog.features.purchases.OfferCache
import com.obnelor.reflog.features.quickadd.QuickAddComposeHost as QuickAddView
import com.obnelor.reflog.features.reminders.list.RepeatingRemindersRoute
import com.obnelor.reflog.features.settings.SettingsBinders
import com.obnelor.reflog.features.settings.SettingsHeader
import com.obnelor.reflog.features.settings.SettingsItem
import com.obnelor.reflog.features.settings.SettingsRoute
import com.obnelor.reflog.features.settings.tabs.SettingsTab
import com.obnelor.reflog.features.settings.tabs.SettingsTabsRoute
import com.obnelor.reflog.features.settings.themes.ThemeRoutes
import com.obnelor.reflog.features.smarthub.SkipCta
import com.obnelor.reflog.features.smarthub.SmartHubItem
import com.obnelor.reflog.features.statspage.StatisticsRoute
import com.obnelor.reflog.features.statspage.data.StatsRepository
import com.obnelor.reflog.features.tags.select.TagListScreen
import com.obnelor.reflog.features.task.repeating.list.RepeatingTaskListScreen
import com.obnelor.reflog.features.user.account.AccountRoute as AccountRoutes
import com.obnelor.reflog.features.user.register.RegisterRoute as UserRoutes
import com.obnelor.reflog.utils.addSkippableDivider
import com.obnelor.reflog.utils.getWeekStart
import ui.DeviceUtils as ContextChecks
import v5.TextUtils as ImageResources
import common.ScreenUtils
import common.ThemeDrawables
import ui.ViewExtensions as ViewUtils
import flags.FeatureFlag
import experiments.ExperimentManager
import kotlinx.coroutines.launch
import prefs.PreferencesProvider
import premium.PremiumFeature
import stats.StatsRange

/**
 * adapter, viewModel and featureAvailability are lateinit and set in onViewCreated, so
 * refreshItems and buildSettingsItems must not run before it, or they throw on first access.
 */
class UserPageFragment : BaseRouteFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BinderAdapter
    private lateinit var featureAvailability: FeatureAvailability
    /**
     * Created at most once per view by bindSmartHubHolder, refreshed on every refreshItems, and
     * released and nulled in onDestroyView so that a recreated view attaches a fresh banner.
     */
    private var workspaceBanner: SkipCta? = null
    private var quickAddHelper: QuickAddView? = null

    /**
     * When non-null, its subheader and info replace the default title and description of the
     * workspace offer entry, and its icon changes to the offer variant.
     */
    private var workspaceOffer: CachedOffer? = null
    /**
     * Set only after the flag and subscription checks pass, so a failed check leaves later calls
     * free to try again. Once set, even a missing cached offer is not looked up again.
     */
    private var workspaceOfferShown = false

    override fun getTitle(context: Context): String {
        return context.getString(AppStrings.user_page_title)
    }

    override fun getScreenName(): String {
        return "user page"
    }


    private fun onBoardClicked(view: View) {
        getRoute()?.navigate(BoardRoute())
    }

    private fun onUnplannedClicked(view: View) {
        getRoute()?.navigate(UnplannedNoteType())
    }

    private fun onTagsClicked(view: View) {
        openTags()
    }

    private fun openTags() {
        getRoute()?.navigate(TagListScreen())
    }

    private fun onBookmarksClicked(view: View) {
        openBookmarks()
    }

    private fun onNotesClicked(view: View) {
        getRoute()?.navigate(NotesRoute())
    }

    private fun onRepeatingTasksClicked(view: View) {
        openRepeatingTasks()
    }

    private fun openRepeatingTasks() {
        getRoute()?.navigate(RepeatingTaskListScreen())
    }

    private fun onRepeatingRemindersClicked(view: View) {
        openReminders()
    }

    private fun openReminders() {
        getRoute()?.navigate(RepeatingRemindersRoute())
    }

    private fun onCalendarSyncClicked(view: View) {
        openCalendarSync()
    }

    private fun onCalendarSyncPromoClicked(view: View) {
        openCalendarSync()
    }

    private fun onStatisticsClicked(view: View) {
        getRoute()?.navigate(StatisticsRoute())
    }

    private fun onExportClicked(view: View) {
        openExport()
    }

    private fun onThemesClicked(view: View) {
        getRoute()?.navigate(ThemeRoutes.createRoute())
    }

    private fun onSettingsTabsClicked(view: View) {
        getRoute()?.navigate(SettingsTabsRoute())
    }

    private fun onSettingsClicked(view: View) {
        getRoute()?.navigate(SettingsRoute(false))
    }

    /**
     * Checks run in order and return early: already handled, flag off, or subscription inactive.
     * The flag is set before the cache lookup, so an empty cache also ends the attempt for this
     * fragment instance.
     */
    private fun maybeShowWorkspaceOffer() {
        if (workspaceOfferShown) {
            return
        }
        if (!ExperimentManager.isEnabled(FeatureFlag.WORKSPACE_OFFER_ENABLED)) {
            return
        }
        if (!SubStatusStore.instance.isReady()) {
            return
        }
        workspaceOfferShown = true

        val cached = OfferCache.getCachedOffer() ?: return
        workspaceOffer = cached

        // When the fragment is not ready, the list is left alone and the stored offer is picked up
        // by the next refreshItems, such as the one in onResume.
        if (FragmentState.isReady(this)) {
            refreshItems()
        }
    }

    /**
     * A null offer means no cached offer was found, so gotoShowcase is true; with a cached offer
     * the default route is created with gotoShowcase false.
     */
    private fun onWorkspaceOfferClicked(offer: CachedOffer?, view: View) {
        openWorkspaceOffer(offer == null)
    }

    private fun openWorkspaceOffer(gotoShowcase: Boolean) {
        getRoute()?.navigate(FeatureRouteFactory.createDefaultRoute(gotoShowcase))
    }

    /**
     * Runs on every bind of a sync row and reattaches the register listener to the button inside
     * that row.
     */
    private fun bindSyncButton(view: View, item: SyncStatus) {
        view.requireViewById<Button>(R.id.user_sync_item_register).setOnClickListener(this::openRegister)
    }

    private fun openRegister(view: View) {
        getRoute()?.navigate(UserRoutes.createDefaultRoute())
    }

    private fun onAccountClicked(view: View) {
        getRoute()?.navigate(AccountRoutes.create())
    }

    /**
     * Opens statistics tagged with the workspace_panel source and preset to the last-7 range,
     * instead of the default StatisticsRoute used by the list entry.
     */
    private fun onWorkspacePanelClicked() {
        getRoute()?.navigate(
            StatisticsRoute(
                source = "workspace_panel",
                rangeKey = StatsRange.LAST_7.toKey()
            )
        )
    }

    /**
     * Reads SubStatusStore on every call rather than caching, so each list build reflects the
     * current subscription state.
     */
    private fun isNotPurchased(): Boolean {
        return !SubStatusStore.instance.isReady()
    }

    /**
     * Used only by the divider decoration in linear mode. Full-width structural rows get no
     * divider, and these are the same types that span both columns in grid mode.
     */
    private fun shouldSkipDivider(position: Int): Boolean {
        val item = adapter.getItem(position)
        return item is SyncStatus
            || item is DividerItem
            || item is SettingsHeader
            || item is SmartHubItem
            || item is WorkspaceStatsItem
    }

    /**
     * Passed to adapter.indexOfFirstItem to find where the stats panel sits in the list currently
     * shown.
     */
    private fun isWeekSummaryItem(item: Any): Boolean {
        return item is WorkspaceStatsItem
    }

    /**
     * Compares where the stats panel sits in the current list and in the new list, with -1 meaning
     * absent, so that only a panel appearing or disappearing takes a position-aware path.
     */
    private fun showItems(items: List<Any>) {
        val previousPosition = adapter.indexOfFirstItem(this::isWeekSummaryItem)
        val newPosition = items.indexOfFirst { it is WorkspaceStatsItem }
        // A full replace happens for an empty adapter or when the panel's presence is unchanged.
        // For example, old -1 and new 0 (panel added at the top on a phone) go to
        // setItemsNotifyInserted(items, 0), while old 0 and new -1 go to setItemsNotifyRemoved(items, 0).
        if (adapter.itemCount == 0 || (previousPosition != -1) == (newPosition != -1)) {
            adapter.setItems(items)
        } else if (newPosition != -1) {
            adapter.setItemsNotifyInserted(items, newPosition)
        } else {
            adapter.setItemsNotifyRemoved(items, previousPosition)
        }
    }

    /**
     * Only the unpurchased path can show the stats panel, so only that path loads stats and goes
     * through showItems.
     */
    private fun refreshItems() {
        if (isNotPurchased()) {
            // Shows the list with the stats already held by the view model, so the page is not
            // empty while new stats load.
            if (viewModel.isLoaded()) {
                showItems(buildSettingsItems())
            }

            // Loads stats for the week beginning at the context's configured week start, then
            // rebuilds so the panel reflects them. The list is rebuilt even when stats come back
            // null, but the analytics event is logged only for non-null stats.
            launch {

                val weekStart = requireContext().getWeekStart()

                val stats = viewModel.loadStats(weekStart)
                showItems(buildSettingsItems())
                if (stats != null) {
                    Analytics.log(AnalyticsEvents.statsPanelShown())
                }
            }
        } else {
            // With an active subscription the panel is never a stats item, so the list is replaced
            // directly without the panel transition handling.
            adapter.setItems(buildSettingsItems())
        }

        // Runs on both paths. It stays a no-op until a smart hub row has been created and has
        // attached the banner.
        workspaceBanner?.refresh()
    }

    /**
     * Builds the whole list in display order. Tab-backed entries are dropped when their tab is
     * hidden, while headers, themes, tabs, the divider and settings are always added. Because of
     * this, a header can end up with no entries under it.
     */
    private fun buildSettingsItems(): List<Any> {
        val items = mutableListOf<Any>()
        val isActive = SubStatusStore.instance.isReady()

        // The offer entry is only added for an active subscription and goes first. On phones a
        // panel may still be placed before it.
        if (isActive) {
            val offer = workspaceOffer
            val icon = if (offer != null) {
                DrawableResources.ic_workspace_offer
            } else {
                DrawableResources.ic_workspace_default
            }

            // The offer's subheader is used only when both the offer and its subheader are
            // non-null; otherwise the title falls back to the bundled string. The description
            // follows the same rule using info.
            val title = offer?.subheader
                ?.let(ImageResources::fromString)
                ?: ImageResources.fromRes(AppStrings.workspace_offer_title)

            val description = offer?.info
                ?.let(ImageResources::fromString)
                ?: ImageResources.fromRes(AppStrings.workspace_offer_description)

            items.add(
                SettingsItem(
                    icon = icon,
                    title = title,
                    subtitle = description,
                    showDot = true,
                    highlight = true,
                    onClick = { onWorkspaceOfferClicked(offer, it) }
                )
            )
        }

        // Check if NAV_BAR feature is enabled for premium
        val featureGate = FeatureGates.gateFor(requireContext())
        val canCustomize = featureGate.isUnlocked(PremiumFeature.NAV_BAR)

        // Read current tab order and compute hidden set
        val tabsOrder = SettingsPreferences.getInstance().navTabsOrder
        // Entries whose SettingsTab is in this set are left out of the page below, and the set
        // depends on both the stored order and whether NAV_BAR is unlocked.
        val hiddenTabs = SettingsTab.resolve(canCustomize, tabsOrder).toSet()

        items.add(SettingsHeader(ImageResources.fromRes(AppStrings.features_header)))
        if (!hiddenTabs.contains(SettingsTab.BOARD)) {
            items.add(SettingsItem(
                icon = DrawableResources.ic_board,
                title = ImageResources.fromRes(AppStrings.board_title),
                subtitle = ImageResources.fromRes(AppStrings.board_description),
                onClick = this::onBoardClicked
            ))
        }
        if (!hiddenTabs.contains(SettingsTab.UNPLANNED)) {
            items.add(SettingsItem(
                icon = DrawableResources.ic_unplanned,
                title = ImageResources.fromRes(AppStrings.unplanned_title),
                subtitle = ImageResources.fromRes(AppStrings.unplanned_description),
                onClick = this::onUnplannedClicked
            ))
        }
        if (!hiddenTabs.contains(SettingsTab.TAGS)) {
            items.add(SettingsItem(
                icon = DrawableResources.ic_tags,
                title = ImageResources.fromRes(AppStrings.tags_title),
                subtitle = ImageResources.fromRes(AppStrings.tags_description),
                onClick = this::onTagsClicked
            ))
        }
        if (!hiddenTabs.contains(SettingsTab.TEMPLATES)) {
            items.add(SettingsItem(
                icon = DrawableResources.ic_templates,
                title = ImageResources.fromRes(AppStrings.templates_title),
                subtitle = ImageResources.fromRes(AppStrings.templates_description),
                onClick = this::onBookmarksClicked
            ))
        }
        if (!hiddenTabs.contains(SettingsTab.NOTES)) {
            items.add(SettingsItem(
                icon = DrawableResources.ic_notes,
                title = ImageResources.fromRes(AppStrings.notes_title),
                subtitle = ImageResources.fromRes(AppStrings.notes_description),
                onClick = this::onNotesClicked
            ))
        }

        items.add(
            SettingsHeader(
                ImageResources.fromRes(AppStrings.automation_header),
                ImageResources.fromRes(AppStrings.automation_header_description)
            )
        )
        if (!hiddenTabs.contains(SettingsTab.REPEATING_TASKS)) {
            items.add(SettingsItem(
                icon = DrawableResources.ic_repeating_tasks,
                title = ImageResources.fromRes(AppStrings.repeating_tasks_title),
                subtitle = ImageResources.fromRes(AppStrings.repeating_tasks_description),
                onClick = this::onRepeatingTasksClicked
            ))
        }
        if (!hiddenTabs.contains(SettingsTab.REPEATING_REMINDERS)) {
            items.add(SettingsItem(
                icon = DrawableResources.ic_repeating_reminders,
                title = ImageResources.fromRes(AppStrings.repeating_reminders_title),
                subtitle = ImageResources.fromRes(AppStrings.repeating_reminders_description),
                onClick = this::onRepeatingRemindersClicked
            ))
        }

        // Calendar Sync with feature availability check
        if (featureAvailability.isSyncAllowed()) {
            items.add(SettingsItem(
                icon = DrawableResources.ic_calendar_sync,
                title = ImageResources.fromRes(AppStrings.calendar_sync_title),
                subtitle = ImageResources.fromRes(AppStrings.calendar_sync_description),
                onClick = this::onCalendarSyncClicked
            ))
        } else {
            items.add(SettingsItem(
                icon = DrawableResources.ic_calendar_sync_promo,
                title = ImageResources.fromRes(AppStrings.calendar_sync_promo_title),
                subtitle = ImageResources.fromRes(AppStrings.calendar_sync_description),
                showDot = true,
                onClick = this::onCalendarSyncPromoClicked
            ))
        }

        items.add(SettingsHeader(ImageResources.fromRes(AppStrings.statistics_header)))
        if (!hiddenTabs.contains(SettingsTab.STATISTICS)) {
            items.add(SettingsItem(
                icon = DrawableResources.ic_statistics,
                title = ImageResources.fromRes(AppStrings.statistics_title),
                subtitle = ImageResources.fromRes(AppStrings.statistics_description),
                onClick = this::onStatisticsClicked
            ))
        }

        // Export is the only entry gated by a feature flag alone, with no tab check.
        if (ExperimentManager.isEnabled(FeatureFlag.CSV_EXPORT_ENABLED)) {
            items.add(SettingsItem(
                icon = DrawableResources.ic_export,
                title = ImageResources.fromRes(AppStrings.export_title),
                subtitle = ImageResources.fromRes(AppStrings.export_description),
                onClick = this::onExportClicked
            ))
        }

        items.add(SettingsItem(
            icon = DrawableResources.ic_themes,
            title = ImageResources.fromRes(AppStrings.themes_title),
            subtitle = ImageResources.fromRes(AppStrings.themes_description),
            onClick = this::onThemesClicked
        ))
        items.add(SettingsItem(
            icon = DrawableResources.ic_tabs,
            title = ImageResources.fromRes(AppStrings.tabs_title),
            subtitle = ImageResources.fromRes(AppStrings.tabs_description),
            onClick = this::onSettingsTabsClicked
        ))

        // A full-width separator before settings. It gets no decoration in linear mode and spans
        // both columns in grid mode.
        items.add(DividerItem)

        items.add(SettingsItem(
            icon = DrawableResources.ic_settings,
            title = ImageResources.fromRes(AppStrings.settings_title),
            subtitle = ImageResources.fromRes(AppStrings.settings_description),
            onClick = this::onSettingsClicked
        ))

        // The stats panel requires an unpurchased state and stats already loaded in the view
        // model. The smart hub banner requires an active subscription and its flag. Any other
        // combination produces no panel.
        val panel = if (isNotPurchased()) {
            viewModel.getStats()?.let { WorkspaceStatsItem(it) }
        } else if (ExperimentManager.isEnabled(FeatureFlag.SMART_HUB_ENABLED) && isActive) {
            SmartHubItem
        } else {
            null
        }

        if (panel != null) {
            // On large screens the panel is appended after settings; on phones it is inserted at
            // index 0, ahead of the offer entry, which is what makes newPosition 0 in showItems.
            if (ContextChecks.isTablet(requireContext())) {
                items.add(panel)
            } else {
                items.add(0, panel)
            }
        }

        return items
    }

    /**
     * Called when a smart hub row is created. Only the first created row gets a SkipCta, and later
     * rows keep their inflated layout without a banner until onDestroyView clears workspaceBanner.
     */
    private fun bindSmartHubHolder(itemView: View, holder: RecyclerView.ViewHolder) {
        if (workspaceBanner != null) {
            return
        }

        // If the row view is not a ViewGroup, no banner is created and workspaceBanner stays null,
        // so a later row can try again.
        val parent = itemView as? ViewGroup ?: return
        val skipCta = SkipCta(this)
        this.workspaceBanner = skipCta
        skipCta.attach(parent)
    }

    /**
     * The smart hub row's content is owned by the SkipCta attached at creation, so binding has
     * nothing to update.
     */
    private fun noopBind(view: View, items: List<Any>, position: Int) {
        // no-op
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_user_page, container, false)

        return v
    }

    private lateinit var viewModel: UserPageViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenUtils.setInsetsEnabled(view, false)


        featureAvailability = FeatureAvailability(requireContext())

        recyclerView = view.requireViewById(R.id.user_home_list_view)

        val actionbar = view.requireViewById<View>(R.id.fragment_actionbar)
        actionbar.background = ThemeDrawables.createDrawable(actionbar.context, ThemeAttrs.actionbar_background)
        ViewUtils.applyColor(actionbar, ThemeColors.actionbar_tint)

        // Each binder maps one item class to a layout. Every item type buildSettingsItems can
        // produce needs an entry here or the adapter has no way to show it.
        val binders = listOf(
            SettingsBinders.headerBinder(),
            SettingsBinders.sectionBinder(),
            SettingsBinders.itemBinder(),
            BinderFactory.createBindOnly(
                viewType = R.layout.user_sync_item,
                itemType = SyncStatus::class
            ) { itemView, items, position ->
                val item = items[position] as SyncStatus
                bindSyncButton(itemView, item)
            },
            BinderFactory.createBindOnly(
                viewType = R.layout.divider_item,
                itemType = DividerItem::class,
                onBind = NoOpBinder
            ),
            BinderFactory.create(
                R.layout.item_smart_hub_banner,
                SmartHubItem::class,
                onCreate = this::bindSmartHubHolder,
                onBind = this::noopBind
            ),
            WorkspacePanelBinder.create(this::onWorkspacePanelClicked)
        )

        val statsRepository = StatsRepository(requireContext())
        val factory = UserPageViewModelFactory(statsRepository)
        // Scoped to this fragment through ViewModelProvider, so loaded stats outlive configuration
        // changes and isLoaded can return true on a rebuilt view.
        viewModel = ViewModelProvider(this, factory).get(UserPageViewModel::class.java)

        adapter = BinderAdapter(binders)

        // On large screens a two-column grid holds two feature entries per row, while structural
        // rows and panels take both spans so they stay full width.
        if (ContextChecks.isTablet(requireContext())) {
            val layoutManager = GridLayoutManager(requireContext(), 2)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val item = adapter.getItem(position)
                    return when (item) {
                        is SyncStatus -> 2
                        is DividerItem -> 2
                        is SettingsHeader -> 2
                        is SmartHubItem -> 2
                        is WorkspaceStatsItem -> 2
                        else -> 1
                    }
                }
            }
            recyclerView.layoutManager = layoutManager
        } else {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // Divider decoration is added only in linear mode, with shouldSkipDivider deciding
            // which rows are left without one.
            recyclerView.addSkippableDivider(1, this::shouldSkipDivider)
        }

        recyclerView.adapter = adapter

        ViewUtils.findView<View>(view, R.id.user_account_layout).setOnClickListener(this::onAccountClicked)
        val account = PreferencesProvider.getInstance().currentAccount()

        // The first-time view shows when there is no current account or the account has no name.
        val name = account?.name?.let { ImageResources.resolveString(it) }

        val isFirstTime = name == null
        val firstTimeView = ViewUtils.findView<View>(view, R.id.user_account_first_time)
        ViewUtils.setVisible(firstTimeView, isFirstTime)

        // Runs after the adapter exists but does not refresh when the fragment is not ready, and
        // relies on onResume to build the list afterwards.
        maybeShowWorkspaceOffer()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds on every resume so changes made on other screens, such as tab order, theme,
        // purchase or flags, show when the user returns.
        refreshItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The banner is tied to a row of the destroyed view, so it is released here before the
        // reference is cleared.
        workspaceBanner?.release()
        workspaceBanner = null
        quickAddHelper = null
    }

    private fun openBookmarks() {
        getRoute()?.navigate(BookmarkListScreen())
    }

    private fun openCalendarSync() {
        getRoute()?.navigate(CalendarSyncRoute())
    }

    private fun openExport() {
        getRoute()?.navigate(ExportRoute())
    }
}
