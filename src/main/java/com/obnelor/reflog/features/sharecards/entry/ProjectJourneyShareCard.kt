package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import analytics.AnalyticsEvents
import app.dashboard.ProjectJourneyCard
import app.logging.EventLogger
import com.obnelor.reflog.features.sharecards.data.ShareCardsRepository
import java.time.LocalDate

/**
 * The state of the project share sheet (ShareCardSheetKt2): the project's journey card, loaded
 * once per sheet, and whether its milestone labels are shown.
 */
class ProjectJourneyShareCard(
    private val projectId: String,
    private val loader: ShareCardsRepository,
    val tintState: ShareCardState,
    private val analytics: EventLogger,
    private val today: LocalDate = LocalDate.now()
) {
    private var journey by mutableStateOf<ProjectJourneyCard?>(null)
    private var loading by mutableStateOf(true)
    private var milestonesVisible by mutableStateOf(true)

    fun getShareCard(): ProjectJourneyCard? = journey

    /**
     * The card as previewed and shared: with the milestones switched off they are left out of a
     * copy, so the loaded card keeps them.
     */
    fun getPreviewCard(): ProjectJourneyCard? =
        journey?.let { if (milestonesVisible) it else it.copy(milestones = emptyList()) }

    fun isLoading(): Boolean = loading

    /**
     * False while loading, so the empty text shows only after a load found no card.
     */
    fun isEmpty(): Boolean = !loading && journey == null

    fun isTextVisible(): Boolean = milestonesVisible

    fun setTextVisible(visible: Boolean) {
        milestonesVisible = visible
    }

    suspend fun loadShareCard(isDark: Boolean) {
        tintState.load(isDark)
        journey = loader.loadCardDetails(projectId, today)
        loading = false
        analytics.logEvent(
            AnalyticsEvents.shareCardSheetOpened(CARD_KEY, journey?.let { it.taskCount + it.checklistItemCount } ?: 0)
        )
    }

    /**
     * Called once the card was saved and shared; nothing is logged without a card.
     */
    fun hideTextEditor() {
        if (journey != null) {
            analytics.logEvent(AnalyticsEvents.shareCardShared(CARD_KEY, tintState.tintName))
        }
    }

    companion object {
        private const val CARD_KEY = "project_journey"
    }
}
