/*
 * Picks the banner to show on a screen and carries out what happens when the user acts on it, as a
 * BannerHandler. findBannerFor builds a fixed list of banners, orders them so WARNING banners come
 * before PROMOTIONS ones, and returns the first that BannerEligibility accepts for the app
 * context. The shown, tap, secondary-tap, dismiss and close methods each record the event through
 * BannerLogger, and all but dismiss also through Analytics. Taps then pass the banner's
 * action to BannerActionDispatcher inside withDelay, so the action runs after the event is logged.
 */
package com.obnelor.reflog.features.banners

import analytics.AnalyticsEvents
import analytics.Analytics
import android.content.Context
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.utils.withDelay
import com.obnelor.routes.Router
import app.ui.fromResId as textRes

class BannerActionHandler(
    private val appContext: Context,
    private val logger: BannerLogger,
    private val eligibility: BannerEligibility,
    private val actionResolver: BannerActionDispatcher
) : BannerHandler {
    /**
     * The when is used as a return value, so it must be exhaustive: adding a BannerCategory value
     * fails to compile until it gets a branch here.
     */
    override suspend fun findBannerFor(category: BannerCategory): Banner? {
        return when (category) {
            // The list is rebuilt on every call, so each lookup checks eligibility against new
            // Banner objects.
            BannerCategory.TIMELINE -> findFirstEligible(buildBanners())
        }
    }

    override suspend fun recordShown(banner: Banner) {
        Analytics.log(AnalyticsEvents.bannerShown(banner.id))
        logger.shown(banner.id)
    }

    /**
     * Only the logger hears about a dismiss, and only by id; unlike close, no analytics event is
     * sent.
     */
    override suspend fun dismiss(id: String) {
        logger.dismissed(id)
    }

    override suspend fun performAction(banner: Banner, navigator: Router?, fragment: BaseRouteFragment) {
        Analytics.log(AnalyticsEvents.bannerClicked(banner.id))
        logger.tapped(banner.id)
        // The dispatch runs inside withDelay(120) rather than right away, so the tap is already
        // logged by the time the action navigates or changes state.
        withDelay(120) {
            actionResolver.dispatch(banner.action, navigator, fragment)
        }
    }

    override suspend fun performSecondaryAction(banner: Banner, navigator: Router?, fragment: BaseRouteFragment) {
        // A banner with no secondary action returns here before anything is logged, so such a tap
        // leaves no trace.
        val action = banner.secondary?.action ?: return
        Analytics.log(AnalyticsEvents.bannerSecondaryClicked(banner.id))
        // Secondary taps use the same logger.tapped call as primary taps, so only the analytics
        // event tells the two apart.
        logger.tapped(banner.id)
        withDelay(120) {
            actionResolver.dispatch(action, navigator, fragment)
        }
    }

    override suspend fun close(banner: Banner) {
        logger.closed(banner.id)
        Analytics.log(AnalyticsEvents.bannerClosed(banner.id))
    }

    private suspend fun findFirstEligible(banners: List<Banner>): Banner? {
        // sortedWith is stable, so banners with the same rank keep their list order. For example,
        // data_consent and blocked_notification (both WARNING, rank 0) move ahead of the rest, and
        // data_consent stays first. The seven banners that set no priority use Banner's default.
        val sorted = banners.sortedWith(compareBy { priorityRank(it.priority) })
        // Eligibility checks run one at a time in sorted order and stop at the first match, so
        // later banners are never checked once one passes. The result is null when none is
        // eligible.
        return sorted.firstOrNull { eligibility.isEligible(appContext, it) }
    }

    /**
     * A lower rank sorts earlier, so WARNING banners are always tried before PROMOTIONS banners.
     */
    private fun priorityRank(priority: BannerPriority): Int {
        return when (priority) {
            BannerPriority.WARNING -> 0
            BannerPriority.PROMOTIONS -> 1
        }
    }

    /**
     * The ids here are the keys passed to the logger and to analytics. Within one priority, list
     * order decides which banner wins.
     */
    private fun buildBanners(): List<Banner> {
        return listOf(
            Banner(
                id = "themes",
                title = textRes(AppStrings.banner_themes_title),
                message = textRes(AppStrings.banner_themes_message),
                primaryText = textRes(AppStrings.banner_themes_action),
                action = BannerAction.OPEN_THEMES
            ),
            Banner(
                id = "share_app",
                title = textRes(AppStrings.banner_share_app_title),
                message = textRes(AppStrings.banner_share_app_message),
                primaryText = textRes(AppStrings.banner_share_app_action),
                action = BannerAction.SHARE_APP
            ),
            Banner(
                id = "reminders_intro",
                title = textRes(AppStrings.banner_reminders_intro_title),
                message = textRes(AppStrings.banner_reminders_intro_message),
                primaryText = textRes(AppStrings.banner_reminders_intro_action),
                action = BannerAction.OPEN_REMINDERS_LIST
            ),
            Banner(
                id = "timeline_options",
                title = textRes(AppStrings.banner_timeline_options_title),
                message = textRes(AppStrings.banner_timeline_options_message),
                primaryText = textRes(AppStrings.banner_timeline_options_action),
                action = BannerAction.OPEN_TIMELINE_OPTIONS
            ),
            Banner(
                id = "import_calendar",
                title = textRes(AppStrings.banner_import_calendar_title),
                message = textRes(AppStrings.banner_import_calendar_message),
                primaryText = textRes(AppStrings.banner_import_calendar_action),
                action = BannerAction.OPEN_CALENDAR_IMPORT
            ),
            Banner(
                id = "full_screen_alerts",
                title = textRes(AppStrings.banner_full_screen_alerts_title),
                message = textRes(AppStrings.banner_full_screen_alerts_message),
                primaryText = textRes(AppStrings.banner_permission_action),
                action = BannerAction.OPEN_FULL_SCREEN_ALERT_SETTINGS
            ),
            Banner(
                id = "bookmarks_intro",
                title = textRes(AppStrings.banner_bookmarks_intro_title),
                message = textRes(AppStrings.banner_bookmarks_intro_message),
                primaryText = textRes(AppStrings.banner_bookmarks_intro_action),
                action = BannerAction.OPEN_BOOKMARKS_LIST
            ),
            Banner(
                id = "data_consent",
                title = textRes(AppStrings.banner_data_consent_title),
                message = textRes(AppStrings.banner_data_consent_message),
                primaryText = textRes(AppStrings.banner_data_consent_accept_all),
                action = BannerAction.DATA_CONSENT_ACCEPT_ALL,
                secondary = BannerSecondaryAction(
                    label = textRes(AppStrings.banner_data_consent_review),
                    action = BannerAction.DATA_CONSENT_REVIEW
                ),
                priority = BannerPriority.WARNING
            ),
            Banner(
                id = "blocked_notification",
                title = textRes(AppStrings.banner_blocked_notification_title),
                message = textRes(AppStrings.banner_blocked_notification_message),
                primaryText = textRes(AppStrings.banner_permission_action),
                action = BannerAction.NOTIFICATION_PERMISSION,
                priority = BannerPriority.WARNING
            )
        )
    }
}
