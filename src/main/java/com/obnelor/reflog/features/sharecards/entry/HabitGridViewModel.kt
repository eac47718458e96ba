/*
 * Loads a month's habit rows from the repository, tracks a selection of up to five of them, and
 * builds a habit grid card from the selection, holding this as Compose state. loadInitialState
 * runs first: it loads the tint, fixes the earliest month that can be reached, then opens the
 * latest month that has rows. Previous and next navigation stays between firstMonth and the
 * current month, and each step launches a fresh load on the given scope. The properties after the
 * companion object forward to the same state under other names.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import analytics.AnalyticsEvents
import app.dashboard.HabitGridCard
import app.dashboard.HabitRow
import com.obnelor.reflog.features.sharecards.data.ShareCardsRepository as ShareCardsLoader
import app.logging.EventLogger as Logger
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Owns the state and operations for the Habit Grid share card.
class HabitGridViewModel(
    private val repository: ShareCardsLoader,
    val tintState: ShareCardState,
    private val logger: Logger,
    private val scope: CoroutineScope,
    private val today: LocalDate = LocalDate.now()
) {
    /**
     * Only the loads started by switchMonth are kept here, so that a newer switch cancels an older
     * one; the load inside loadInitialState is not tracked.
     */
    private var loadJob: Job? = null

    val currentMonth: YearMonth = YearMonth.from(today)

    var selectedMonth: YearMonth by mutableStateOf(currentMonth)
        private set

    var firstMonth: YearMonth by mutableStateOf(currentMonth)
        private set

    var selectedIds: Set<String> by mutableStateOf(emptySet())
        private set

    var isLoading: Boolean by mutableStateOf(true)
        private set

    private var monthRows: MonthRows? by mutableStateOf(null)
    val rows: List<HabitRow>? get() = monthRows?.rows

    suspend fun loadInitialState(refresh: Boolean) {
        tintState.load(refresh)
        // coerceAtMost keeps a future earliest date from putting firstMonth after currentMonth.
        firstMonth = (repository.findEarliestRepeatingDate() ?: currentMonth)
            .coerceAtMost(currentMonth)
        loadMonth(findEarliestMonth())
        logger.logEvent(AnalyticsEvents.shareCardSheetOpened(FEATURE_KEY, rows.orEmpty().size))
    }

    // Walks back from the current month to the most recent month that has entries.
    private suspend fun findEarliestMonth(): YearMonth {
        var month = currentMonth
        // firstMonth itself is never probed and is returned as a fallback. With current March,
        // first January and no rows in March or February, March and February are each loaded once,
        // then January is returned.
        while (month > firstMonth) {
            if (repository.loadDayCards(month, today).isNotEmpty()) return month
            month = month.minusMonths(1)
        }
        return month
    }

    private suspend fun loadMonth(month: YearMonth) {
        selectedMonth = month
        // Setting this before the suspending load keeps isEmptyMonth and showHint false until new
        // rows arrive.
        isLoading = true
        val loadedRows = repository.loadDayCards(month, today)
        // Preselect the first rows, up to the limit.
        selectedIds = loadedRows.take(MAX_ROWS).map { it.id }.toSet()
        // The month is stored with its rows, so the card uses the month that was actually loaded.
        monthRows = MonthRows(month = month, rows = loadedRows)
        isLoading = false
    }

    fun goToPreviousMonth() {
        switchMonth(selectedMonth.minusMonths(1))
    }

    fun goToNextMonth() {
        switchMonth(selectedMonth.plusMonths(1))
    }

    private fun switchMonth(month: YearMonth) {
        if (month < firstMonth || month > currentMonth) return
        // Updating this before the load starts lets the arrows reflect the new month right away.
        selectedMonth = month
        loadJob?.cancel()
        loadJob = scope.launch { loadMonth(month) }
    }

    fun canGoToPreviousMonth(): Boolean = selectedMonth > firstMonth

    fun canGoToNextMonth(): Boolean = selectedMonth < currentMonth

    fun toggleSelectedId(id: String) {
        selectedIds = if (selectedIds.contains(id)) {
            // A toggle never empties the selection: removing the only selected id is ignored.
            // Likewise, adding a sixth id when five are selected leaves the set unchanged.
            if (selectedIds.size == 1) selectedIds else selectedIds - id
        } else {
            if (selectedIds.size >= MAX_ROWS) selectedIds else selectedIds + id
        }
    }

    fun buildSelectedMonthCard(): HabitGridCard? {
        val loaded = monthRows ?: return null
        // Rows keep their loaded order, not the order in which they were selected.
        val selectedRows = loaded.rows.filter { selectedIds.contains(it.id) }
        if (selectedRows.isEmpty()) return null
        return HabitGridCard(month = loaded.month, habits = selectedRows)
    }

    fun logCardShown() {
        val card = buildSelectedMonthCard() ?: return
        // If habits is null, nothing is logged.
        val habitCount = card.habits?.size ?: return
        logger.logEvent(AnalyticsEvents.shareCardShared(FEATURE_KEY, tintState.tintName, habitCount, monthsUntilCurrent()))
    }

    fun isEmptyMonth(): Boolean = !isLoading && rows?.isEmpty() == true

    private fun monthsUntilCurrent(): Int =
        ChronoUnit.MONTHS.between(selectedMonth, currentMonth).toInt()

    companion object {
        private const val FEATURE_KEY = "habit_grid"

        // Maximum number of habit rows that can be selected.
        private const val MAX_ROWS = 5
    }

    // The habit sheet (ShareCardsEntryKt) reads the state under these names.

    val overrideStyle: ShareCardState get() = tintState

    /**
     * The card is rebuilt from the current selection on every read.
     */
    val card: HabitGridCard? get() = buildSelectedMonthCard()

    /**
     * The pick hint shows once loading is over and no card can be built.
     */
    val showHint: Boolean get() = !isLoading && buildSelectedMonthCard() == null

    val month: YearMonth get() = selectedMonth

    val selectableOptions: List<HabitRow>? get() = rows

    val canGoPrevMonth: Boolean get() = canGoToPreviousMonth()

    val canGoNextMonth: Boolean get() = canGoToNextMonth()

    fun previousMonth() = goToPreviousMonth()

    fun nextMonth() = goToNextMonth()

    /**
     * Saving only logs the share event, and only when a card can be built.
     */
    fun onSave() = logCardShown()

    private data class MonthRows(
        val month: YearMonth,
        val rows: List<HabitRow>
    )
}
