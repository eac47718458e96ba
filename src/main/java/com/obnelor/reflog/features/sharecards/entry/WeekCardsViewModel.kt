/*
 * Holds the week-barcode share screen's state as Compose state, and loads the chosen week's cards
 * from the repository in coroutines on the given scope. Week navigation and grouping changes set
 * the week at once, cancel the running load and start a new one. Each load stores both card
 * variants in one WeekCards value, and visibleCards picks between them from the events toggle.
 * refreshWeek does the full refresh: tint settings, calendar sync, the load, a possible fallback
 * to the previous week, then an analytics event.
 */
package com.obnelor.reflog.features.sharecards.entry

import analytics.AnalyticsEvents
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.dashboard.GroupBy
import app.dashboard.GroupKind
import app.dashboard.WeekBarcodeCard
import app.logging.EventLogger
import com.obnelor.reflog.features.sharecards.data.ShareCardsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters


/**
 * Week-barcode share card state: the selected week and layout, and the week's cards built
 * with calendar events and, when those are hidden, without them.
 */
class WeekCardsViewModel(
    initialDate: LocalDate,
    weekStartDay: DayOfWeek,
    private val repository: ShareCardsRepository,
    val tintState: ShareCardTintState,
    private val logger: EventLogger,
    private val scope: CoroutineScope,
    today: LocalDate = LocalDate.now()
) {
    /**
     * previousOrSame returns today itself when today already falls on weekStartDay; otherwise it
     * returns the latest earlier such day. With Monday starts, a Thursday gives the Monday three
     * days before.
     */
    private val todayWeekStart = today.with(TemporalAdjusters.previousOrSame(weekStartDay))

    /**
     * minOf clamps the start, so a future initialDate opens on the current week instead.
     */
    var weekStart by mutableStateOf(
        minOf(initialDate.with(TemporalAdjusters.previousOrSame(weekStartDay)), todayWeekStart)
    )
        private set
    var viewType by mutableStateOf(GroupBy.PROJECT)
        private set
    var eventsEnabled by mutableStateOf(true)
        private set
    var refreshing by mutableStateOf(true)
        private set
    var anyCardsLoaded by mutableStateOf(true)
        private set

    /**
     * withoutLoaded says whether withoutEvents has been built; while it is false, withoutEvents is
     * null and visibleCards shows withEvents.
     */
    private data class WeekCards(
        val weekStart: LocalDate,
        val withEvents: WeekBarcodeCard?,
        val withoutEvents: WeekBarcodeCard?,
        val withoutLoaded: Boolean
    )

    private var weekCards by mutableStateOf<WeekCards?>(null)
    /**
     * Only the newest launched load is kept, so a cancelled older load stops writing weekCards.
     */
    private var loadJob: Job? = null

    private fun launchLoad(weekStart: LocalDate) {
        // Setting the week before the load finishes lets the screen show the new week at once.
        this.weekStart = weekStart
        loadJob?.cancel()
        loadJob = scope.launch { loadCards(weekStart) }
    }

    private suspend fun loadCards(weekStart: LocalDate) {
        this.weekStart = weekStart
        refreshing = true
        val withEvents = repository.buildShareCardsForRange(weekStart, viewType, emptyList())
        val hasCalendarCards = withEvents?.groups?.any { it.kind == GroupKind.CALENDAR } ?: false
        if (hasCalendarCards) {
            // While events are shown, the stripped build is skipped; onEventsVisibilityChanged
            // builds it later if events are hidden.
            if (eventsEnabled) {
                weekCards = WeekCards(weekStart, withEvents, null, withoutLoaded = false)
                refreshing = false
                return
            }
            val withoutEvents = repository.buildShareCardsForRange(weekStart, viewType, emptyList(), false)
            weekCards = WeekCards(weekStart, withEvents, withoutEvents, withoutLoaded = true)
        } else {
            // Nothing for a variant to strip: the single build serves both toggle states.
            weekCards = WeekCards(weekStart, withEvents, withEvents, withoutLoaded = true)
        }
        refreshing = false
    }

    /**
     * Runs in the caller's coroutine and is not stored in loadJob, so launchLoad does not cancel
     * it.
     */
    suspend fun refreshWeek(force: Boolean) {
        tintState.loadTintSettings(force)
        anyCardsLoaded = repository.syncCalendars()
        loadCards(weekStart)
        // When the current week built nothing, the previous week is built once as a test and then
        // loaded again through loadCards only if that test returned a card.
        if (weekStart == todayWeekStart && weekCards?.withEvents == null) {
            val previous = weekStart.minusWeeks(1)
            if (repository.buildShareCardsForRange(previous, viewType, emptyList()) != null) {
                loadCards(previous)
            }
        }
        // Counts blocks across all days of the with-events card, or 0 when no card is loaded.
        val events = weekCards?.withEvents?.days?.sumOf { it.blocks.size } ?: 0
        logger.logEvent(AnalyticsEvents.shareCardSheetOpened(WEEK_BARCODE_KEY, events))
    }

    fun onEventsVisibilityChanged(enabled: Boolean) {
        eventsEnabled = enabled
        val loaded = weekCards ?: return
        // Work is needed only when hiding events before the stripped variant exists. A running
        // load is restarted so loadCards sees the toggle is off and builds both variants.
        // Otherwise only the missing variant is built, and the loaded with-events card is kept.
        if (!enabled && !loaded.withoutLoaded) {
            if (refreshing) launchLoad(weekStart) else {
                loadJob?.cancel()
                loadJob = scope.launch {
                    refreshing = true
                    weekCards = loaded.copy(
                        withoutEvents = repository.buildShareCardsForRange(
                            loaded.weekStart, viewType, emptyList(), false
                        ),
                        withoutLoaded = true
                    )
                    refreshing = false
                }
            }
        }
    }

    fun onViewTypeSelected(value: GroupBy) {
        // Selecting the current grouping again does not trigger a reload.
        if (value == viewType) return
        viewType = value
        launchLoad(weekStart)
    }

    fun goToPreviousWeek() {
        launchLoad(weekStart.minusWeeks(1))
    }

    fun goToNextWeek() {
        // This check stops weekStart from moving past todayWeekStart.
        if (isBeforeCurrentWeek()) launchLoad(weekStart.plusWeeks(1))
    }

    val visibleCards: WeekBarcodeCard?
        get() = weekCards?.let {
            // The stripped card is used only when events are hidden and it has been built.
            if (!eventsEnabled && it.withoutLoaded) it.withoutEvents else it.withEvents
        }

    fun hasCalendarCards(): Boolean = weekCards?.withEvents?.groups?.any {
        it.kind == GroupKind.CALENDAR
    } ?: false

    /**
     * Not empty while refreshing, so a load in progress is not shown as an empty week.
     */
    val isEmpty: Boolean get() = !refreshing && visibleCards == null

    fun hasMultipleWeeks(): Boolean = visibleCards != null && countWeeksFromToday() > 1

    fun isBeforeCurrentWeek(): Boolean = weekStart < todayWeekStart

    fun canNavigateWeeks(): Boolean = countWeeksFromToday() > 1 && !tintState.isFeatureAllowed

    /**
     * Counts whole weeks back from the current week: the current week gives 0, and two weeks
     * earlier gives 2.
     */
    private fun countWeeksFromToday(): Int = ChronoUnit.WEEKS.between(weekStart, todayWeekStart).toInt()

    fun logScreenOpened() {
        logger.logEvent(AnalyticsEvents.shareCardCalendarHintTapped())
    }

    fun logShareWeek() {
        // No share event is logged when there is no card to share.
        if (visibleCards == null) return
        logger.logEvent(
            AnalyticsEvents.shareCardShared(
                card = WEEK_BARCODE_KEY,
                tint = tintState.tintName,
                groupBy = viewType.name.lowercase(),
                weekOffset = countWeeksFromToday(),
                events = eventsEnabled && hasCalendarCards()
            )
        )
    }

    companion object {
        /**
         * Used as the card key in both the sheet-opened and the shared events.
         */
        private const val WEEK_BARCODE_KEY = "week_barcode"
    }
}
