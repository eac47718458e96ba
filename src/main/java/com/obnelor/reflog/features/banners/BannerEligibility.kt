/*
 * Decides whether one Banner may be shown now. shouldShow routes on banner.type to a promotion or
 * a warning check, and each check then switches on banner.id. The checks combine a SettingsStore
 * version threshold, per-feature flags and per-banner history from BannerStore. Elapsed time is
 * measured from the latest last-seen time across the whole promotion or warning key group, so
 * showing one banner in a group delays the others. Any id that is not listed returns false.
 */
package com.obnelor.reflog.features.banners

import android.content.Context
import com.obnelor.reflog.data.consent.ConsentInfo
import com.obnelor.reflog.data.db.repository.ItemCounter
import com.obnelor.reflog.data.notification.NotificationBuilder
import com.obnelor.reflog.data.notification.NotificationStatusChecker.BlockStatus
import com.obnelor.reflog.data.notification.areNotificationsEnabled
import time.util.DateUtils
import time.util.MonthUtils
import datetime.latestOf
import settings.data.SettingsStore
import java.time.LocalDate
import java.time.ZonedDateTime

class BannerEligibility(
    private val logger: BannerStore,
    private val journeyLogger: SettingsStore,
    private val countRepository: ItemCounter,
    private val channelInfo: NotificationBuilder,
    private val consentInfo: ConsentInfo
) {
    private val promotionKeys = BannerKeys.promotionKeys()
    private val warningKeys = BannerKeys.warningKeys()

    /**
     * The logger parameter shadows the field of the same name; the calls below use whichever store
     * the caller passes in. Each guard vetoes the banner, so it passes only when it is under 3 in
     * priority, has been shown fewer than 2 times, and has no first-shown or last-action date
     * within 2 days.
     */
    private fun passesDismissLimits(context: Context, key: String, today: LocalDate, logger: BannerStore): Boolean {
        val taskReminderBlockState = channelInfo.buildNotification(context, "task_reminders")
        // When the task_reminders channel reports ENABLED, the banner is rejected before any
        // history is read.
        if (taskReminderBlockState == BlockStatus.ENABLED) {
            return false
        }

        if (logger.getPriority(key) >= 3) {
            return false
        }

        if (logger.getShowCount(key) >= 2) {
            return false
        }

        val lastActionDate = logger.getLastActionTime(key)?.toLocalDate()
        val firstShownDate = logger.getFirstShownTime(key)?.toLocalDate()

        // A null date counts as not recent, so a banner with no recorded history is not blocked by
        // these two checks.
        val isFirstShownTimeRecent = firstShownDate != null && DateUtils.daysBetween(today, firstShownDate) <= 2
        val isLastActionRecent = lastActionDate != null && DateUtils.daysBetween(today, lastActionDate) <= 2

        if (isFirstShownTimeRecent || isLastActionRecent) {
            return false
        }

        return true
    }

    /**
     * Requires that the banner has not been seen, was last shown fewer than 2 days ago, and that
     * at least 1440 minutes have passed in its group; an elapsed value of 1439 fails.
     */
    private fun canShowAgain(banner: Banner, minutesElapsed: Int): Boolean {
        if (logger.hasSeen(banner.id)) {
            return false
        }

        if (logger.getDaysSinceShown(banner.id) >= 2) {
            return false
        }

        if (minutesElapsed < 24 * 60) {
            return false
        }

        return true
    }

    private suspend fun checkPromotion(context: Context, banner: Banner): Boolean {
        val versionCode = journeyLogger.versionCode
        // The 24 * 60 fallback means a group with no last-seen times is measured from a point 1440
        // minutes before now.
        val minutesSince = minutesSince(promotionKeys, 24 * 60)

        return when (banner.id) {
            "share_app" -> false

            "import_calendar" -> {
                versionCode > 4 &&
                        !journeyLogger.isSetFor("calendar_synced") &&
                        canShowAgain(banner, minutesSince)
            }

            "themes" -> {
                versionCode >= 10 &&
                        !journeyLogger.isEnabledFor("theme settings") &&
                        canShowAgain(banner, minutesSince)
            }

            "reminders_intro" -> {
                versionCode > 3 &&
                        !journeyLogger.isNotificationsEnabled &&
                        canShowAgain(banner, minutesSince)
            }

            "timeline_options" -> {
                versionCode > 3 &&
                        countRepository.hasAtLeast(10) &&
                        canShowAgain(banner, minutesSince)
            }

            "bookmarks_intro" -> {
                versionCode >= 7 &&
                        !journeyLogger.isDebugMode &&
                        canShowAgain(banner, minutesSince)
            }

            "full_screen_alerts" -> {
                // full_screen_alerts skips canShowAgain and the group timer; it needs
                // notifications off and a days-since-shown value of exactly 0.
                versionCode >= 3 && !context.areNotificationsEnabled() &&
                        logger.getDaysSinceShown(banner.id) == 0
            }

            else -> false
        }
    }

    private suspend fun checkWarning(context: Context, banner: Banner): Boolean {
        val versionCode = journeyLogger.versionCode
        // The warning group uses a 30-minute window, and blocked_notification checks minutesSince
        // against that same 30.
        val minutesSince = minutesSince(warningKeys, 30)

        return when (banner.id) {
            "blocked_notification" -> {
                versionCode > 1 && minutesSince >= 30 && passesDismissLimits(context, banner.id, LocalDate.now(), logger)
            }
            "data_consent" -> versionCode >= 1 && !consentInfo.hasResponded()
            else -> false
        }
    }

    private fun latestTimestamp(keys: List<String>): ZonedDateTime? {
        // latestOf picks the newest of the last-seen times across the keys.
        return latestOf(keys.map { logger.getLastSeenTime(it) })
    }

    private fun minutesSince(keys: List<String>, minutes: Int): Int {
        val now = ZonedDateTime.now()
        // With no recorded time, now minus minutes stands in, so the result is derived from
        // exactly that offset.
        val ts = latestTimestamp(keys) ?: now.minusMinutes(minutes.toLong())
        return (MonthUtils.minutesBetween(now, ts)).toInt()
    }

    suspend fun shouldShow(context: Context, banner: Banner): Boolean {
        return when (banner.type) {
            BannerType.PROMOTIONS -> checkPromotion(context, banner)
            BannerType.WARNING -> checkWarning(context, banner)
        }
    }
}
