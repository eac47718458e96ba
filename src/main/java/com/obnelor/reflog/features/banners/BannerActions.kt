/*
 * Turns each BannerAction into one effect: pushing a route, running a Context helper on the
 * router's activity, asking for notification permission, or updating consent. handleAction is the
 * only entry point, and it picks the effect with a single when over the action. The route and
 * activity branches do nothing when the router or its activity is null. Only the permission
 * request uses the fragment.
 */
package com.obnelor.reflog.features.banners

import android.content.Context
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.data.consent.ConsentStore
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
import consent.ConsentAwareHost
import movetasks.MoveTasksRoute
import permissions.Permissions

class BannerActions {
    private fun noActionMessage(): String = "NO_ACTION dispatched. "

    /**
     * The safe call makes a null router a silent no-op, so the banner tap is simply dropped.
     */
    private fun navigate(router: Router?, path: RouterPath) {
        router?.pushPath(path)
    }

    /**
     * Runs task with the router's activity as receiver and skips it when either the router or its
     * activity is null.
     */
    private fun runWithActivity(router: Router?, task: Context.() -> Unit) {
        router?.activity?.task()
    }

    /**
     * The when is used as an expression through .exhaustive, so Kotlin makes it cover every
     * BannerAction and a new constant will not compile until it has a branch.
     */
    fun handleAction(action: BannerAction, router: Router?, fragment: BaseRouteFragment) {
        when (action) {
            BannerAction.OPEN_PLAYSTORE -> runWithActivity(router, PlaystoreAction)
            BannerAction.OPEN_THEMES -> navigate(router, ThemesRoute.create())
            BannerAction.SHARE_APP -> runWithActivity(router, ShareAppAction)
            BannerAction.MOVE_UNFINISHED_TASKS -> navigate(router, MoveTasksRoute.create())
            BannerAction.OPEN_REMINDERS_LIST -> navigate(router, RepeatingRemindersRoute())
            BannerAction.OPEN_BOOKMARKS_LIST -> navigate(router, BookmarkListScreen())
            BannerAction.OPEN_TIMELINE_OPTIONS -> navigate(router, TimelineConfigurationRoute())
            BannerAction.OPEN_NOTIFICATION_OPTIONS -> navigate(router, CustomizeNotificationsRoute())
            BannerAction.OPEN_CALENDAR_IMPORT -> navigate(router, CalendarSyncRoute("banner"))

            // Goes through the fragment rather than the router, so it still runs when the router
            // is null.
            BannerAction.NOTIFICATION_PERMISSION -> Permissions.requestNotificationPermission(fragment, "task_reminders")
            BannerAction.OPEN_FULL_SCREEN_ALERT_SETTINGS -> runWithActivity(router, FullScreenSettingsAction)
            // Data consent actions
            BannerAction.DATA_CONSENT_ACCEPT_ALL -> ConsentStore.update(true, true)
            // The review path pushes the consent host as a route; accept-all above only writes to
            // ConsentStore and does not navigate.
            BannerAction.DATA_CONSENT_REVIEW -> navigate(router, ConsentAwareHost(true))

            // NO_ACTION only logs, and the message is built lazily inside the d lambda.
            BannerAction.NO_ACTION -> d { noActionMessage() }
        }.exhaustive
    }

    /**
     * It implements (Context) -> Unit, which Kotlin accepts wherever Context.() -> Unit is
     * expected, so it can be passed to runWithActivity.
     */
    private object PlaystoreAction : (Context) -> Unit {
        override fun invoke(p1: Context) {
            p1.openPlaystore()
        }
    }

    private object ShareAppAction : (Context) -> Unit {
        override fun invoke(p1: Context) {
            p1.shareApp()
        }
    }

    private object FullScreenSettingsAction : (Context) -> Unit {
        override fun invoke(p1: Context) {
            p1.openFullScreenIntentSettings()
        }
    }
}
