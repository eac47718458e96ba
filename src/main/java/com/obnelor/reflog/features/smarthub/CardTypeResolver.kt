/*
 * Picks which smart hub cards to show from purchase entitlement, feature access, active board
 * count, calendar permission and recorded journey events. Repository reads run on the injected
 * dispatcher. The two properties query the purchase keeper again on every access. cardTypes builds
 * a new list in a fixed order: at most one project card, then the calendar hook, then the web app
 * hook.
 */
package com.obnelor.reflog.features.smarthub

import premium.PremiumFeature as Feature
import app.journey.UserJourneyTracker as JourneyLogger
import app.logging.AnalyticsEvent
import app.mapper.BoardListRepository as BoardRepository
import app.trial.FreeTrialManager
import com.obnelor.reflog.features.calendar.sync.CalendarSyncPermissions
import com.obnelor.reflog.features.purchase.SharedPrefsPurchaseKeeper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

class CardTypeResolver(
        private val boardRepository: BoardRepository,
        private val purchaseKeeper: SharedPrefsPurchaseKeeper,
        private val journeyLogger: JourneyLogger,
        private val featureAvailability: CalendarSyncPermissions,
        private val freeTrialManager: FreeTrialManager,
        private val dispatcher: CoroutineContext
) {
    val purchaseCount: Int
        get() = purchaseKeeper.getOrderCount()

    val isFreeUser: Boolean
        get() = !purchaseKeeper.hasEntitlement()

    suspend fun boardCount(): Int {
        return withContext(dispatcher) {
            boardRepository.getActiveListCount()
        }
    }

    suspend fun cardTypes(): List<SmartHubTrigger> = withContext(dispatcher) {
        val isFree = !purchaseKeeper.hasEntitlement()
        val hasCreateProjectFeature = freeTrialManager.hasFeatureAccess(Feature.CREATE_PROJECT)
        val hasCalendar = freeTrialManager.hasFeatureAccess(Feature.CALENDAR)

        val boardCount = boardRepository.getActiveListCount()
        val cards = mutableListOf<SmartHubTrigger>()

        // Only entitled users without CREATE_PROJECT access get a project card, chosen by board
        // count: 0 gives onboarding, 1–2 running low, exactly 3 limit reached, above 3 expired,
        // and a negative count adds none.
        if (!isFree && !hasCreateProjectFeature) {
            if (boardCount == 0) {
                cards.add(SmartHubTrigger.PROJECT_ONBOARDING)
            } else if (boardCount in 1..2) {
                cards.add(SmartHubTrigger.PROJECT_RUNNING_LOW)
            } else if (boardCount == 3) {
                cards.add(SmartHubTrigger.PROJECT_LIMIT_REACHED)
            } else if (boardCount > 3) {
                cards.add(SmartHubTrigger.PROJECT_EXPIRED)
            }
        }

        // Because && binds tighter than ||, the hook is added when calendar permission is missing
        // and either the user is entitled without calendar access or has not yet seen the hook.
        if (!featureAvailability.hasCalendarPermission() && (!isFree && !hasCalendar || !journeyLogger.hasSeenCalendarHook())) {
            cards.add(SmartHubTrigger.CALENDAR_HOOK)
        }

        // The card is skipped only for a free user whose WEB_USER event value is exactly "1".
        if (!isFree || "1" != journeyLogger.getEventValue(AnalyticsEvent.WEB_USER.key)) {
            cards.add(SmartHubTrigger.WEB_APP_HOOK)
        }

        cards
    }
}
