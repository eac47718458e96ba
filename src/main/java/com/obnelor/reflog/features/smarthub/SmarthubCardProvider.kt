/*
 * Decides which SmartHub card types apply to the current user and returns them in a fixed order.
 * At most one project card comes first, then an optional calendar card, then an optional web-app
 * card. Reads of boards, purchase state, trials and settings inside the suspend functions run on
 * the injected dispatcher via withContext. purchaseTier and isFreeTier query PurchaseManager
 * directly on the caller's thread. The result holds CardType values of the kind
 * SmarthubCardFactory.createCard accepts; no cards are built here.
 */
package com.obnelor.reflog.features.smarthub

import com.obnelor.reflog.features.board.ProjectLimits
import com.obnelor.reflog.features.calendar.access.CalendarAccessLevel
import com.obnelor.reflog.features.calendar.access.CalendarAccessResolver
import com.obnelor.reflog.features.calendar.sync.CalendarSyncChecker
import com.obnelor.reflog.features.purchase.PurchaseManager
import e7.JourneyKey
import app.mapper.BoardListRepository
import settings.data.SettingsStore
import kotlinx.coroutines.withContext
import n7.FreeTrialStatus
import premium.PremiumFeature as Feature
import kotlin.coroutines.CoroutineContext

internal class SmarthubCardProvider(
    private val boardRepository: BoardListRepository,
    private val purchaseKeeper: PurchaseManager,
    private val journeyLogger: SettingsStore,
    private val featureAvailability: CalendarSyncChecker,
    private val freeTrialManager: FreeTrialStatus,
    private val dispatcher: CoroutineContext
) {

    /**
     * Not cached: each read calls purchaseTier() again.
     */
    val purchaseTier: Int
        get() = purchaseKeeper.purchaseTier()

    suspend fun countProjects(): Int {
        return withContext(dispatcher) {
            boardRepository.countBoards()
        }
    }

    fun isFreeTier(): Boolean = !purchaseKeeper.isPremium()

    /**
     * Re-reads premium status, both trials, the board count and the limits on every call, so the
     * list reflects the state at call time.
     */
    suspend fun getAvailableCardTypes(): List<CardType> {
        return withContext(dispatcher) {
            val isPaidUser = purchaseKeeper.isPremium()
            val isCreateProjectFreeTrialAvailable = freeTrialManager.isTrialActive(Feature.CREATE_PROJECT)
            val isCalendarFreeTrialAvailable = freeTrialManager.isTrialActive(Feature.CALENDAR)
            val projectCount = boardRepository.countBoards()
            val freeProjectsLimit = ProjectLimits.freeProjectsLimit
            // effectiveLimit is the free limit after clampProjectLimit and serves as the upper
            // bound for LIMIT_REACHED, while freeProjectsLimit bounds RUNNING_LOW.
            val effectiveLimit = ProjectLimits.clampProjectLimit(freeProjectsLimit)

            val cards = ArrayList<CardType>()

            // At most one project card, picked by how the project count compares to the limits
            if (isPaidUser && !isCreateProjectFreeTrialAvailable) {
                // Branches are tried in order. If both limits are 5, counts give: 0 → onboarding,
                // 3 → running low, 5 → limit reached, 6 → expired. A count of 0 always yields
                // onboarding, whatever the limits.
                when {
                    projectCount == 0 -> cards.add(CardType.PROJECT_ONBOARDING)
                    projectCount < freeProjectsLimit -> cards.add(CardType.PROJECT_RUNNING_LOW)
                    projectCount <= effectiveLimit -> cards.add(CardType.PROJECT_LIMIT_REACHED)
                    else -> cards.add(CardType.PROJECT_EXPIRED)
                }
            }

            // The calendar card needs sync to be disallowed. It also needs either a paid user with
            // no calendar trial and a non-FREEMIUM access level, or sync switched off in settings.
            if (!featureAvailability.isSyncAllowed() &&
                ((isPaidUser && !isCalendarFreeTrialAvailable && CalendarAccessResolver.getAccessLevel() != CalendarAccessLevel.FREEMIUM) || !journeyLogger.isSyncEnabled())) {
                cards.add(CardType.CALENDAR_HOOK)
            }

            // The web-app card is left out only for a non-paid user whose WEB_USER value is
            // exactly "1". Paid users, and any other or missing value, get it.
            if (!isPaidUser && "1" == journeyLogger.getStringValue(JourneyKey.WEB_USER.key())) {
                // no op
            } else {
                cards.add(CardType.WEB_APP_HOOK)
            }

            cards
        }
    }
}
