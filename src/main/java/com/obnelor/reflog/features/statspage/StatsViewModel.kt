/*
 * Holds the stats page state in a StateFlow and recomputes summaries when the range, the feature
 * flags or the data change. The first range comes from a constructor preset or from saved
 * preferences. The init block watches two feature flags, swaps out a premium range that has become
 * locked, and reloads. refreshStats caches a repository snapshot that loadStats needs, and
 * loadStats publishes its result only if the range is still the one it computed for.
 */
package com.obnelor.reflog.features.statspage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import analytics.AnalyticsEvents
import app.calendar2.ColorPalette
import app.stats.BreakdownKind
import app.stats.SummaryBuilder as StatsCalculator
import app.stats.StatsRange
import app.stats.StatsRange2
import com.obnelor.reflog.features.purchases.FeatureGate
import com.obnelor.reflog.features.statspage.data.StatsRangePreferences
import com.obnelor.reflog.features.statspage.data.StatsRepository
import com.obnelor.reflog.features.statspage.data.StatsSnapshot
import java.time.DayOfWeek
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import premium.PremiumFeature as Feature

class StatsViewModel(
    private val repository: StatsRepository,
    private val preferences: StatsRangePreferences,
    private val weekStart: DayOfWeek,
    private val colors: ColorPalette = ColorPalette(),
    private val today: () -> LocalDate = NowProvider,
    defaultPeriod: StatsRange? = null
) : ViewModel() {

    private val state = MutableStateFlow(StatsPageState(
        range = defaultPeriod(defaultPeriod)
    ))
    /**
     * Snapshot cached by refreshStats. It is null until the first refresh finishes, and loadStats
     * does nothing while it is null.
     */
    private var stats: StatsSnapshot? = null

    val stateFlow = state.asStateFlow()

    // A premium preset is only honoured when the date range feature is available;
    // otherwise the saved range is used.
    private fun defaultPeriod(period: StatsRange?): StatsRange2 {
        val isPremium = FeatureGate.hasFeature(Feature.STATS_DATE_RANGE)
        if (period != null) {
            // For example, a premium preset with isPremium false makes p null, so range is null
            // and the saved preferences are used instead.
            val p = period.takeIf { isPremium || !period.isPremium }
            val range = p?.let { StatsRange2.create(it, today()) }
            if (range != null) {
                return range
            }
        }

        // loadRange receives today's date and the current entitlement flag.
        return preferences.loadRange(today(), isPremium)
    }

    init {
        viewModelScope.launch {
            // combine emits once both flags have emitted a value, and again whenever either flag
            // changes.
            combine(
                FeatureGate.observeFeature(Feature.STATS_DATE_RANGE),
                FeatureGate.observeFeature(Feature.STATS_BREAKDOWN)
            ) { dataRange, breakdown ->
                    Pair(dataRange, breakdown)
                }
                .collect { (dateRange, breakdown) ->
                    val period = state.value.range.let {
                        // If a premium range is selected and the date range feature turns off,
                        // this yields null, so the default preset for today replaces it.
                        if (dateRange || !it.rangePreset.isPremium) {
                            it
                        } else {
                            null
                        }
                    } ?: StatsRange2.create(StatsRange.default, today())
                    state.update {
                        it.copy(rangesUnlocked = dateRange, breakdownUnlocked = breakdown)
                    }
                    // The forced replacement goes through applyPeriod without saving or logging.
                    // An unchanged range just reloads with the current snapshot.
                    if (period != state.value.range) {
                        applyPeriod(period, withSave = false)
                    } else {
                        loadStats()
                    }
                }
        }
    }

    fun logBreakdownSelected() {
        val kind = state.value.breakdownKind.name.lowercase()
        Analytics.log(AnalyticsEvents.statsSelected(
            component = "breakdown",
            kind = kind
        ))
    }

    fun logDateRangeSelected(id: StatsRange) {
        Analytics.log(AnalyticsEvents.statsSelected(
            component = "date_range",
            rangePresetId = id.label
        ))
    }

    /**
     * Fetches fresh data, then rebuilds the current range from the same preset and bounds with
     * today's date, before recomputing.
     */
    fun refreshStats() {
        viewModelScope.launch {
            val data = repository.getStatsData()
            stats = data
            val preset = state.value.range
            // The state is updated before loadStats, because loadStats reads the range from state.
            state.update { it.copy(range = StatsRange2.create(preset.rangePreset, today(), preset.firstDay, preset.lastDay)) }
            loadStats()
        }
    }

    /**
     * An unchanged kind returns early, so the tab event is not logged twice. A new breakdown kind
     * only changes state and does not recompute.
     */
    fun setBreakdown(kind: BreakdownKind) {
        if (kind == state.value.breakdownKind) {
            return
        }

        Analytics.log(AnalyticsEvents.statsBreakdownTab(kind.name.lowercase()))
        state.update { it.copy(breakdownKind = kind) }
    }

    fun selectRange(id: StatsRange) {
        // A locked premium preset is ignored without any feedback.
        if (id.isPremium && !state.value.rangesUnlocked) {
            return
        }

        val period = StatsRange2.create(id, today())

        applyPeriod(period)
    }

    fun setCustomRange(start: LocalDate, end: LocalDate) {
        val period = StatsRange2.create(StatsRange.CUSTOM, today(), start, end)

        applyPeriod(period)
    }

    /**
     * User selections pass withSave true and are logged and persisted. The state must hold the new
     * range before loadStats reads it.
     */
    private fun applyPeriod(period: StatsRange2, withSave: Boolean = true) {
        if (withSave) {
            Analytics.log(
                AnalyticsEvents.statsRangeChanged(
                    period.rangePreset.label
                )
            )
            preferences.saveRange(period)
        }
        state.update {
            it.copy(
                range = period
            )
        }

        loadStats()
    }

    private fun loadStats() {
        // The snapshot and the range are captured before launching, so the check before publishing
        // compares against the range this computation used.
        val stats = this.stats ?: return
        val period = this.state.value.range
        viewModelScope.launch {
            // Both the range summary and the all-time summary are computed on the IO dispatcher,
            // and the pair is destructured.
            val (summary, allTime) = withContext(Dispatchers.IO) {
                StatsCalculator.build(
                    range = period,
                    completions = stats.completions,
                    checklistDates = stats.checklistDates,
                    projects = stats.projects,
                    tags = stats.tags,
                    habits = stats.habits,
                    weekStart = weekStart,
                    colors = colors
                ) to StatsCalculator.summarize(stats.completions)
            }

            // Drop the result if the range changed while it was being computed.
            if (this@StatsViewModel.state.value.range == period) {
                // loading is cleared only when a result is actually published.
                state.update { it.copy(loading = false, summary = summary, allTime = allTime) }
            }
        }
    }

    /**
     * Each created view model gets a new StatsRangePreferences, the default palette and the system
     * clock.
     */
    class ViewModelFactory(
        private val repository: StatsRepository,
        private val weekStart: DayOfWeek,
        private val defaultPeriod: StatsRange?,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return StatsViewModel(
                repository = repository,
                preferences = StatsRangePreferences(),
                weekStart = weekStart,
                defaultPeriod = defaultPeriod
            ) as T
        }
    }

    /**
     * Default clock: LocalDate.now() uses the system default time zone.
     */
    private object NowProvider : () -> LocalDate {
        override fun invoke(): LocalDate = LocalDate.now()
    }
}
