/*
 * Turns a BannerAction into its effect: navigating to a route, running a helper on the hosting
 * activity, asking for notification permission through the fragment, or setting consent. Route and
 * activity work go through the nullable Router and do nothing when it, or its activity, is
 * null. The permission, consent-accept and NO_ACTION branches don't use it. Because the when is
 * read through .exhaustive, it is an expression, so every BannerAction must have a branch or the
 * code won't compile.
 */
package com.obnelor.reflog.features.banners

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.data.consent.ConsentManager
import com.obnelor.reflog.features.bookmarks.list.BookmarkListScreen
import com.obnelor.reflog.features.calendar.sync.CalendarSyncRoute
import com.obnelor.reflog.features.reminders.list.RepeatingRemindersRoute
import com.obnelor.reflog.features.settings.notifications.CustomizeNotificationsRoute
import com.obnelor.reflog.features.settings.themes.ThemesRoute
import com.obnelor.reflog.features.timeline.configuration.TimelineConfigurationRoute
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.exhaustive
import com.obnelor.reflog.utils.openFullScreenIntentSettings
import com.obnelor.reflog.utils.openPlaystore
import com.obnelor.reflog.utils.shareApp
import com.obnelor.routes.Router
import com.obnelor.routes.RouterPath
import host.ConsentAwareHost as ConsentRoute
import notification.ui.NotificationPermissionHelper
import unfinishedtasks.UnfinishedTasksRoute

class BannerActionDispatcher {
    fun dispatch(action: BannerAction, navigator: Router?, fragment: BaseRouteFragment) {
        when (action) {
            // Context::openPlaystore fits the (AppCompatActivity) -> Unit parameter because an
            // AppCompatActivity is a Context.
            BannerAction.OPEN_PLAYSTORE -> runWithActivity(navigator, Context::openPlaystore)
            BannerAction.OPEN_THEMES -> navigateTo(navigator, ThemesRoute())
            BannerAction.SHARE_APP -> runWithActivity(navigator, Context::shareApp)
            BannerAction.MOVE_UNFINISHED_TASKS -> navigateTo(navigator, UnfinishedTasksRoute.create())
            BannerAction.OPEN_REMINDERS_LIST -> navigateTo(navigator, RepeatingRemindersRoute())
            BannerAction.OPEN_BOOKMARKS_LIST -> navigateTo(navigator, BookmarkListScreen())
            BannerAction.OPEN_TIMELINE_OPTIONS -> navigateTo(navigator, TimelineConfigurationRoute())
            BannerAction.OPEN_NOTIFICATION_OPTIONS -> navigateTo(navigator, CustomizeNotificationsRoute())
            BannerAction.OPEN_CALENDAR_IMPORT -> {
                navigateTo(navigator, CalendarSyncRoute("banner"))
            }
            BannerAction.NOTIFICATION_PERMISSION -> {
                // This branch uses the fragment rather than the navigator, so it still runs when
                // the navigator is null. It names the "task_reminders" channel.
                NotificationPermissionHelper.checkChannelStatus(fragment, "task_reminders")
            }
            BannerAction.OPEN_FULL_SCREEN_ALERT_SETTINGS -> runWithActivity(navigator, Context::openFullScreenIntentSettings)
            BannerAction.DATA_CONSENT_ACCEPT_ALL -> {
                // Accepting consent changes state directly and opens no screen, unlike
                // DATA_CONSENT_REVIEW below.
                ConsentManager.setConsents(true, true)
            }
            BannerAction.DATA_CONSENT_REVIEW -> {
                navigateTo(navigator, ConsentRoute(true))
            }
            // NO_ACTION only writes a debug message and has no visible effect.
            BannerAction.NO_ACTION -> d { noActionMessage() }
        }.exhaustive
    }

    private fun noActionMessage(): String {
        return "NO_ACTION dispatched. "
    }

    /**
     * Does nothing when the navigator is null or its activity() returns null, so the tap is
     * silently dropped.
     */
    private fun runWithActivity(
        navigator: Router?,
        block: (AppCompatActivity) -> Unit
    ) {
        navigator?.activity?.let { block(it) }
    }

    /**
     * With a null navigator the route is skipped without error.
     */
    private fun navigateTo(navigator: Router?, route: RouterPath) {
        navigator?.pushPath(route)
    }
}
