/*
 * Holds observable Compose state for a project journey share card. loadJourney first loads the
 * shared tint settings, then fetches the card from the repository, clears the loading flag and
 * logs a sheet-opened event. Other state readers depend on that order.
 */
package com.obnelor.reflog.features.sharecards.entry

import analytics.AnalyticsEvents
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.dashboard.ProjectJourneyCard
import com.obnelor.reflog.features.sharecards.data.ShareCardsRepository
import app.logging.EventLogger
import xk.f_2

class ProjectJourneyState(
    private val projectId: String,
    private val repository: ShareCardsRepository,
    val tintState: ShareCardTintState,
    private val logger: EventLogger,
    private val today: f_2 = f_2.R()
) {
    var journey by mutableStateOf<ProjectJourneyCard?>(null)
        private set
    var isLoading by mutableStateOf(true)
        private set
    var isEnabled by mutableStateOf(true)

    /**
     * Returns a copy with an empty milestone list when isEnabled is false, not null, so the card
     * still shows. It is null only when no journey has loaded.
     */
    fun getVisibleJourney(): ProjectJourneyCard? {
        return journey?.let { card ->
            if (isEnabled) card else card.copy(milestones = emptyList())
        }
    }

    /**
     * Stays false while loading, so a null journey before loadJourney finishes does not count as
     * empty.
     */
    fun isEmpty(): Boolean = !isLoading && journey == null

    suspend fun loadJourney(isNight: Boolean) {
        tintState.loadTintSettings(isNight)

        // If loadCardDetails throws, isLoading stays true and no event is logged.
        journey = repository.loadCardDetails(projectId, today)
        isLoading = false

        // The item count is taskCount plus checklistItemCount, so 3 tasks and 2 checklist items
        // give 5. It is 0 when no card loaded.
        logger.log(
            AnalyticsEvents.shareCardSheetOpened(
                cardId = "project_journey",
                visibleItemCount = journey?.let { it.taskCount + it.checklistItemCount } ?: 0
            )
        )
    }

    /**
     * Logs only once a journey exists. The tint name is lowercase, or empty when no tint is set.
     */
    fun logJourneyView() {
        journey?.let { card ->
            logger.log(
                AnalyticsEvents.shareCardShared(
                    cardId = "project_journey",
                    tint = tintState.getTintName()
                )
            )
        }
    }

    companion object {
        private const val TINT_KEY_JOURNEY = "project_journey"
    }
}
