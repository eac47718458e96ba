/*
 * Holds the state for a week-barcode share sheet as Compose state: the selected week, the grouping
 * mode and whether calendar events are shown. The selected week is always aligned to the
 * configured week start and is never later than the current week. Loads go through loadCards,
 * which asks the repository for the week's card. It asks for a second variant, built with
 * includeNextDay = false, only when the card has a calendar group and events are hidden.
 * reloadWeek and onVisibilityChanged cancel the previous load job before they launch another.
 * refresh is the full entry point: it loads the tint, syncs calendars, loads the week, may fall
 * back to the previous week, then logs. The members at the bottom expose the same state and
 * actions under the names the sheet reads.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import analytics.AnalyticsEvents
import app.dashboard.GroupKind as BarcodeGroupKind
import app.card.GroupBy
import app.dashboard.WeekBarcodeCard
import com.obnelor.reflog.features.sharecards.data.ShareCardsRepository as ShareCardsLoader
import app.logging.EventLogger as Logger
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WeekBarcodeViewModel(
    initialDate: LocalDate,
    weekStartDay: DayOfWeek,
    private val repository: ShareCardsLoader,
    val tintState: ShareCardState,
    private val logger: Logger,
    private val scope: CoroutineScope,

    today: LocalDate = LocalDate.now()
) {
    companion object {
        private const val WEEK_BARCODE_TAG = "week_barcode"
    }

    /**
     * Aligns the current date back to the start of its week. If weeks start on Monday and today is
     * a Wednesday, this is the Monday two days earlier.
     */
    private val today = today.with(TemporalAdjusters.previousOrSame(weekStartDay))

    var mode by mutableStateOf(GroupBy.PROJECT)
        private set

    /**
     * Clamps an initial date in a future week to the current week, so the sheet never opens past
     * the present.
     */
    var weekStart by mutableStateOf(
        initialDate.with(TemporalAdjusters.previousOrSame(weekStartDay)).coerceAtMost(this.today)
    )
        private set

    /**
     * Both dates fall on a week start, so this counts whole weeks back from the current one. It is
     * 0 for the current week and 2 for two weeks earlier.
     */
    private fun weekCount(): Int = ChronoUnit.WEEKS.between(weekStart, today).toInt()

    private var weekCards by mutableStateOf<WeekCards?>(null)

    var hasEventsFlag by mutableStateOf(true)
        private set

    var isWeekLoading by mutableStateOf(true)
        private set

    var isBusy by mutableStateOf(true)
        private set

    private var loadJob: Job? = null

    private suspend fun loadCards(weekStart: LocalDate) {
        this.weekStart = weekStart
        this.isWeekLoading = true

        // load the week irrespective of whether it has calendar events or not
        val withEvents = repository.buildShareCardsForRange(weekStart, mode, emptyList())
        // The `== true` turns a null card or null groups into false.
        val containsCalendarEvent = withEvents?.groups?.any { it.kind == BarcodeGroupKind.CALENDAR} == true
        if (withEvents != null && containsCalendarEvent) {
            // Only load the `withoutEvents` card if it's possible that we will be viewing cards
            // without calendar events
            if (hasEventsFlag) {
                weekCards = WeekCards(weekStart, withEvents, null, false)
            } else {
                val withoutEvents = repository.buildShareCardsForRange(weekStart, mode, emptyList(), includeNextDay = false)
                weekCards = WeekCards(weekStart, withEvents, withoutEvents, true)
            }
        } else {
            // With no calendar group, or no card at all, both variants are the same card, so
            // hiding events needs no extra request.
            weekCards = WeekCards(weekStart, withEvents, withEvents, true)
        }

        isWeekLoading = false
    }

    private fun reloadWeek(date: LocalDate) {
        // weekStart is set at once so the sheet shows the new week before its cards arrive.
        weekStart = date
        loadJob?.cancel()

        loadJob = scope.launch {
            loadCards(date)
        }
    }

    fun onVisibilityChanged(isVisible: Boolean) {
        hasEventsFlag = isVisible

        // Hiding calendar events needs the cards without them, which haven't been loaded yet
        val cards = weekCards
        // Work is needed only when events are being hidden and the variant without them is
        // missing.
        if (cards != null && !isVisible && !cards.withoutLoaded) {
            // A load still in progress may have read hasEventsFlag before it changed, so the whole
            // week is restarted and the new load sees the false flag.
            if (isWeekLoading) {
                reloadWeek(weekStart)
            } else {
                loadJob?.cancel()

                loadJob = scope.launch {
                    isWeekLoading = true
                    val withoutEvents = repository.buildShareCardsForRange(
                        cards.weekStart,
                        mode,
                        emptyList(),
                        includeNextDay = false
                    )
                    // copy keeps the loaded withEvents card and fills only the missing variant.
                    weekCards = cards.copy(withoutEvents = withoutEvents, withoutLoaded = true)
                    isWeekLoading = false
                }
            }
        }
    }

    fun isBeforeCurrentWeek(): Boolean = weekStart < today

    fun getDisplayedCards(): WeekBarcodeCard? {
        val cards = weekCards ?: return null
        // Until that variant is loaded, the card with events is shown even when events are hidden.
        return if (!hasEventsFlag && cards.withoutLoaded) {
            cards.withoutEvents
        } else {
            cards.withEvents
        }
    }

    fun onModeChanged(value: GroupBy) {
        if (value != this.mode) {
            this.mode = value
            reloadWeek(weekStart)
        }
    }

    /**
     * A week counts as empty only after loading has finished.
     */
    fun isEmptyWeek(): Boolean = !isWeekLoading && getDisplayedCards() == null

    /**
     * Runs in order: the tint loads first, then the calendar sync, and only then are the week's
     * cards built.
     */
    suspend fun refresh(force: Boolean) {
        tintState.load(force)
        isBusy = repository.syncCalendars()
        loadCards(weekStart)

        // If the current week doesn't have any cards, show the previous one if it has some.
        if (weekStart == today && weekCards?.withEvents == null) {
            val previousWeek = weekStart.minusWeeks(1)
            val cards = repository.buildShareCardsForRange(previousWeek, mode, emptyList())
            if (cards != null) {
                loadCards(previousWeek)
            }
        }

        logger.logEvent(
            AnalyticsEvents.shareCardSheetOpened(WEEK_BARCODE_TAG, weekCards?.withEvents?.days?.sumOf { it.blocks.size } ?: 0)
        )
    }

    fun goToNextWeek() {
        // Moving forward stops at the current week.
        if (isBeforeCurrentWeek()) {
            reloadWeek(weekStart.plusWeeks(1))
        }
    }

    fun goToPreviousWeek() {
        reloadWeek(weekStart.minusWeeks(1))
    }

    /**
     * Keeps both variants for one week. withoutLoaded tells whether withoutEvents has been fetched
     * yet.
     */
    private data class WeekCards(val weekStart: LocalDate, val withEvents: WeekBarcodeCard?, val withoutEvents: WeekBarcodeCard?, val withoutLoaded: Boolean)

    fun logBarcodeShown() {
        /**
         * Nothing is logged while no card is displayed.
         */
        if (getDisplayedCards() == null) {
            return
        }

        logger.logEvent(
            AnalyticsEvents.shareCardShared(
                card = WEEK_BARCODE_TAG,
                tint = tintState.tintName,
                groupBy = mode.name.lowercase(),
                weekOffset = weekCount(),
                // track only for calendar events
                events = hasEventsFlag && hasCalendarEvents()
            )
        )
    }

    fun hasCalendarEvents(): Boolean {
        return weekCards?.withEvents?.groups?.any { it.kind == BarcodeGroupKind.CALENDAR } == true
    }

    fun logScreenView() {
        logger.logEvent(AnalyticsEvents.shareCardCalendarHintTapped())
    }

    // The week sheet (ShareCardScreenKt) reads the state under these names.

    /**
     * The theme brightness passed to the last load; the preview and the exported image keep it.
     */
    var isDark by mutableStateOf(false)
        private set

    val cardState: ShareCardState get() = tintState

    val cardData: WeekBarcodeCard? get() = getDisplayedCards()

    val isEmpty: Boolean get() = isEmptyWeek()

    val canGoNext: Boolean get() = isBeforeCurrentWeek()

    val groupBy: GroupBy get() = mode

    /**
     * isBusy holds the result of the calendar permission check made by refresh.
     */
    val hasCalendarAccess: Boolean get() = isBusy

    val hasEvents: Boolean get() = hasCalendarEvents()

    val showEvents: Boolean get() = hasEventsFlag

    /**
     * Stores the brightness before refreshing, so the state is already set while the load runs.
     */
    suspend fun load(isDark: Boolean) {
        this.isDark = isDark
        refresh(isDark)
    }

    fun previousWeek() = goToPreviousWeek()

    fun nextWeek() = goToNextWeek()

    fun selectGroupBy(value: GroupBy) = onModeChanged(value)

    fun toggleEvents(show: Boolean) = onVisibilityChanged(show)

    fun onShared() = logBarcodeShown()

    fun onImportCalendarClicked() = logScreenView()
}
