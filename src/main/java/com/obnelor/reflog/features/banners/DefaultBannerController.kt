/*
 * Picks the banner a screen shows and handles the user's responses to it. loadScreenBanners builds
 * a fixed list of nine banners and sorts it so warnings come before promotions. It then returns
 * the first banner the eligibility checker accepts, or null if none is accepted. The tap,
 * secondary-tap, dismiss, shown and seen handlers each record the event through the injected
 * BannerPreferences. All handlers except loadBannerById also log an analytics event, and the two
 * tap handlers then pass an action to the dispatcher.
 */
package com.obnelor.reflog.features.banners

import android.content.Context
import analytics.AnalyticsEvents
import analytics.logEvent
import app.ui.TextResources
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.utils.withDelay
import com.obnelor.routes.Router
/**
 * Keeps no mutable state of its own, so each call works only from its arguments and the four
 * injected collaborators.
 */
class DefaultBannerController(
    private val appContext: Context,
    private val logger: BannerPreferences,
    private val eligibility: BannerEligibilityChecker,
    private val actionResolver: BannerActionDispatcher
) {

    // Lower values are checked first.
    private fun BannerType.priority(): Int {
        // Example: WARNING maps to 0 and PROMOTIONS to 1, so data_consent and blocked_notification
        // sort ahead of all seven promotion banners, even though they come last in createBanners.
        return when (this) {
            BannerType.PROMOTIONS -> 1
            BannerType.WARNING -> 0
        }
    }

    private suspend fun List<Banner>.firstEligible(): Banner? {
        // sortedWith is a stable sort, so banners of equal priority keep their createBanners
        // order. firstOrNull stops at the first match, so banners after it are never checked for
        // eligibility.
        return this
            .sortedWith { o1, o2 -> o1.type.priority().compareTo(o2.type.priority()) }
            .firstOrNull { eligibility.isEligible(appContext, it) }
    }


    /**
     * Builds new Banner objects on every call. The ids are the keys under which preferences and
     * analytics record each banner, so renaming an id separates it from everything already
     * recorded under the old one.
     */
    private fun createBanners(): List<Banner> {
        val themeBanner = Banner(
            id = "themes",
            title = TextResources.fromResId(StringRes.banners_themes_title),
            content = TextResources.fromResId(StringRes.banners_themes_content),
            cta = TextResources.fromResId(StringRes.banners_themes_cta),
            action = BannerAction.OPEN_THEMES
        )

        val shareAppBanner = Banner(
            id = "share_app",
            title = TextResources.fromResId(StringRes.banner_if_you_like_reflog_title),
            content = TextResources.fromResId(StringRes.banner_if_you_like_reflog_content),
            cta = TextResources.fromResId(StringRes.banner_if_you_like_reflog_cta),
            action = BannerAction.SHARE_APP
        )

        val reminderBanner = Banner(
            id = "reminders_intro",
            title = TextResources.fromResId(StringRes.banner_reminders_title),
            content = TextResources.fromResId(StringRes.banner_reminders_content),
            cta = TextResources.fromResId(StringRes.banner_reminders_cta),
            action = BannerAction.OPEN_REMINDERS_LIST
        )

        val timelineIntroBanner = Banner(
            id = "timeline_options",
            title = TextResources.fromResId(StringRes.banners_timeline_title),
            content = TextResources.fromResId(StringRes.banners_timeline_content),
            cta = TextResources.fromResId(StringRes.banners_timeline_cta),
            action = BannerAction.OPEN_TIMELINE_OPTIONS
        )

        val importBanner = Banner(
            id = "import_calendar",
            title = TextResources.fromResId(StringRes.banners_import_calendar_title),
            content = TextResources.fromResId(StringRes.banners_import_calendar_content),
            cta = TextResources.fromResId(StringRes.banners_import_calendar_cta),
            action = BannerAction.OPEN_CALENDAR_IMPORT
        )

        val fullscreenAlertsBanner = Banner(
            id = "full_screen_alerts",
            title = TextResources.fromResId(StringRes.banners_fullscreen_alerts_title),
            content = TextResources.fromResId(StringRes.banners_fullscreen_alerts_content),
            cta = TextResources.fromResId(StringRes.alarm_banner_cta),
            action = BannerAction.OPEN_FULL_SCREEN_ALERT_SETTINGS
        )

        val bookmarksIntroBanner = Banner(
            id = "bookmarks_intro",
            title = TextResources.fromResId(StringRes.banner_bookmarks_title),
            content = TextResources.fromResId(StringRes.banner_bookmarks_content),
            cta = TextResources.fromResId(StringRes.banner_bookmarks_cta),
            action = BannerAction.OPEN_BOOKMARKS_LIST
        )

        // This is the only banner with a secondaryCta, so it is the only one for which
        // loadBannerActions does anything.
        val dataConsentBanner = Banner(
            id = "data_consent",
            type = BannerType.WARNING,
            title = TextResources.fromResId(StringRes.data_consent_banner_title),
            content = TextResources.fromResId(StringRes.data_consent_banner_content),
            cta = TextResources.fromResId(StringRes.data_consent_banner_accept),
            action = BannerAction.DATA_CONSENT_ACCEPT_ALL,
            secondaryCta = BannerCta(
                text = TextResources.fromResId(StringRes.data_consent_banner_review),
                action = BannerAction.DATA_CONSENT_REVIEW
            )
        )

        val blockedNotificationBanner = Banner(
            id = "blocked_notification",
            type = BannerType.WARNING,
            title = TextResources.fromResId(StringRes.blocked_notification_banner_title),
            content = TextResources.fromResId(StringRes.blocked_notification_banner_content),
            cta = TextResources.fromResId(StringRes.alarm_banner_cta),
            action = BannerAction.NOTIFICATION_PERMISSION
        )

        return listOf(
            themeBanner,
            shareAppBanner,
            reminderBanner,
            timelineIntroBanner,
            importBanner,
            fullscreenAlertsBanner,
            bookmarksIntroBanner,
            dataConsentBanner,
            blockedNotificationBanner
        )
    }

    suspend fun loadScreenBanners(screen: BannerScreen): Banner? {
        // The when is used as a value, so it must cover every BannerScreen value, and a new screen
        // needs its own branch here.
        return when (screen) {
            BannerScreen.TIMELINE -> {
                createBanners().firstEligible()
            }
        }
    }

    suspend fun loadBannerActions(banner: Banner, model: Router?, screen: BaseRouteFragment) {
        // Does nothing when secondaryCta is null. Otherwise it records the tap under the banner's
        // own id, the same call the primary tap makes, so the stored tap count does not tell
        // primary and secondary taps apart.
        banner.secondaryCta?.action?.let {
            logEvent(AnalyticsEvents.bannerTappedSecondary(banner.id))
            logger.markTapped(banner.id)
            // The analytics event and markTapped run before withDelay, so the tap is recorded
            // before the dispatched action starts.
            withDelay(120) {
                actionResolver.dispatch(it, model, screen)
            }
        }
    }

    suspend fun loadBannerContent(banner: Banner, model: Router?, screen: BaseRouteFragment) {
        // Handles a primary-button tap: it logs bannerTapped, records the tap, then dispatches
        // banner.action through withDelay(120). The possibly null router and the fragment are
        // passed to the dispatcher unchanged.
        logEvent(AnalyticsEvents.bannerTapped(banner.id))
        logger.markTapped(banner.id)
        withDelay(120) {
            actionResolver.dispatch(banner.action, model, screen)
        }
    }

    suspend fun loadBannerById(id: String) {
        // Only records the shown event in preferences; unlike the other handlers, it logs no
        // analytics event.
        logger.markShown(id)
    }

    suspend fun dismissBanner(banner: Banner) {
        logEvent(AnalyticsEvents.bannerDismissed(banner.id))
        // Records the dismissal after logging it. firstEligible applies no filter of its own, so
        // whether a dismissed banner is offered again is up to the eligibility checker.
        logger.setDismissed(banner.id)
    }

    suspend fun recordBannerClick(banner: Banner) {
        // Stores the mark in preferences first and then logs bannerSeen, the reverse of
        // dismissBanner's order.
        logger.markClicked(banner.id)
        logEvent(AnalyticsEvents.bannerSeen(banner.id))
    }
}
