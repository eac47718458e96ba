/*
 * Decides whether a banner may be shown. It first branches on the banner type, then on the banner
 * id, and applies that banner's own rule. Each rule checks the days of use reported by the journey
 * tracker against stored banner counts and flags. Promotions also share a 24-hour gap, measured
 * from the latest observeClicked time across all promo ids. Warnings use a 30-minute gap across
 * the warning ids. Any id not listed is never eligible.
 */
package com.obnelor.reflog.features.banners

import android.content.Context
import com.obnelor.reflog.data.consent.ConsentChecker
import com.obnelor.reflog.data.db.repository.LocalItemRepository
import com.obnelor.reflog.data.notification.NotificationBuilderFactory
import com.obnelor.reflog.data.notification.NotificationStatusChecker.BlockStatus as NotificationStatus
import com.obnelor.reflog.data.notification.areNotificationsEnabled
import time.util.DateUtils
import dates.EpochDates
import time.util.MonthUtils
import app.journey.UserJourneyTracker
import java.time.LocalDate
import java.time.ZonedDateTime

class BannerEligibilityChecker(
    private val logger: BannerPreferences,
    private val journeyLogger: UserJourneyTracker,
    private val countRepository: LocalItemRepository,
    private val channelInfo: NotificationBuilderFactory,
    private val consentInfo: ConsentChecker
) {

    /**
     * These ids feed minutesSince, so a recent time stored for any one promo holds back every
     * promo that uses isFrequencyAllowed.
     */
    private val promoIds: List<String> = BannerIds.getPromoIds()

    private val warningIds: List<String> = BannerIds.getWarningIds()

    suspend fun isEligible(context: Context, banner: Banner): Boolean {
        return when (banner.type) {
            BannerType.PROMOTIONS -> promotionEligible(context, banner)
            BannerType.WARNING -> warningEligible(context, banner)
        }
    }

    private suspend fun promotionEligible(context: Context, banner: Banner): Boolean {
        val daysUsed = journeyLogger.getDaysUsed()
        // If no promo id has a stored time, the start falls back to 1440 minutes before now, which
        // is the same amount isFrequencyAllowed requires.
        val minutesSincePromo = minutesSince(promoIds, fallbackMinutes = 24 * 60)

        return when(banner.id) {
            "bookmarks_intro" -> {
                // The day thresholds mix >= and >. For example, on day 3 reminders_intro fails (3
                // > 3 is false), but full_screen_alerts passes (3 >= 3).
                daysUsed >= 7 && !journeyLogger.hasBookmarks() && isFrequencyAllowed(banner, minutesSincePromo)
            }
            "reminders_intro" -> {
                daysUsed > 3 && !journeyLogger.hasReminders() && isFrequencyAllowed(banner, minutesSincePromo)
            }
            "themes" -> {
                daysUsed >= 10 && !journeyLogger.hasVisited("theme settings") && isFrequencyAllowed(banner, minutesSincePromo)
            }
            "import_calendar" -> {
                daysUsed > 4 && !journeyLogger.hasEvent("calendar_synced") && isFrequencyAllowed(banner, minutesSincePromo)
            }
            "full_screen_alerts" -> {
                // This rule skips the shared frequency gate. It needs notifications to be off and
                // a pending count of exactly zero.
                daysUsed >= 3 && !context.areNotificationsEnabled() && logger.getPendingCount(banner.id) == 0
            }
            "timeline_options" -> {
                // The result of findById(10) is used directly as the Boolean condition.
                daysUsed > 3 && countRepository.findById(10) && isFrequencyAllowed(banner, minutesSincePromo)
            }
            "share_app" -> false
            else -> false
        }
    }

    private suspend fun warningEligible(context: Context, banner: Banner): Boolean {
        val daysUsed = journeyLogger.getDaysUsed()
        // The 30-minute fallback matches the >= 30 check below, so a warning group with no stored
        // times is not held back by the gap.
        val minutesSinceWarning = minutesSince(warningIds, fallbackMinutes = 30)
        return when(banner.id) {
            "blocked_notification" -> {
                // Today's date is passed so that isDue can measure day distances from the current
                // day.
                daysUsed > 1 && minutesSinceWarning >= 30 && isDue(context, banner.id, LocalDate.now(), logger)
            }
            "data_consent" -> daysUsed >= 1 && !consentInfo.isGranted()
            else -> false
        }
    }

    /**
     * Shared promo gate: never clicked, fewer than 2 pending, and at least 1440 minutes (24*60)
     * since the latest promo timestamp.
     */
    private fun isFrequencyAllowed(banner: Banner, minutesSincePromo: Int): Boolean {
        return !logger.isClicked(banner.id) && logger.getPendingCount(banner.id) < 2 && minutesSincePromo >= 24 * 60
    }

    private fun isDue(context: Context, bannerId: String, date: LocalDate, preferences: BannerPreferences): Boolean {
        // If the task_reminders channel reports ENABLED, the blocked-notification warning is never
        // due.
        if (channelInfo.buildNotification(context, "task_reminders") == NotificationStatus.ENABLED) {
            return false
        }

        // These are hard caps: after 3 shows or a count of 2, the banner stays off whatever the
        // dates are.
        if (preferences.getShownCount(bannerId) >= 3 || preferences.getCount(bannerId) >= 2) {
            return false
        }

        // Both timestamps are reduced to LocalDate, so the two-day window below counts calendar
        // days, not hours.
        val shownDate = preferences.observeShown(bannerId)?.toLocalDate()
        val clickedDate = preferences.observeCount(bannerId)?.toLocalDate()

        // Not due if either date is within the last two days
        return !(clickedDate != null && DateUtils.daysBetween(date, clickedDate) <= 2L || shownDate != null && DateUtils.daysBetween(date, shownDate) <= 2L)
    }

    /**
     * Latest of the observeClicked values across all ids, so any banner in the group holds back
     * the others.
     */
    private fun earliestShownTime(ids: List<String>): ZonedDateTime? {
        // Ids with no stored value are dropped. If no id has a value, the result is null and
        // minutesSince uses its fallback.
        return ids.mapNotNull {
            logger.observeClicked(it)
        }.maxOrNull()
    }

    private fun minutesSince(ids: List<String>, fallbackMinutes: Int): Int {
        val now = ZonedDateTime.now()
        val startTime = earliestShownTime(ids) ?: now.minusMinutes(fallbackMinutes.toLong())
        // The minute difference from the unshown helper is narrowed to Int.
        return MonthUtils.minutesBetween(now, startTime).toInt()
    }
}
