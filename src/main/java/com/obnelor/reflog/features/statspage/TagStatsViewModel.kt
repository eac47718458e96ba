/*
 * Drives the tag stats screen for one tag, keeping state in a MutableStateFlow exposed read-only
 * as uiState. An init coroutine combines the history and breakdown feature gates into one state
 * update. loadStats fetches the tag's stats as of today, and setBreakdownKind switches the
 * breakdown tab and logs it. The two track methods only log screen events and leave state
 * untouched.
 */
package com.obnelor.reflog.features.statspage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import analytics.AnalyticsEvents
import app.stats.BreakdownKind
import com.obnelor.reflog.features.purchases.FeatureGate
import com.obnelor.reflog.features.statspage.data.StatsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PremiumFeature as Feature
import java.time.LocalDate

class TagStatsViewModel(
    private val tagId: String,
    private val repository: StatsRepository
) : ViewModel() {
    class TagStatsViewModelFactory(
        private val tagId: String,
        private val repository: StatsRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass, so the cast only holds when TagStatsViewModel was requested.
            return TagStatsViewModel(tagId, repository) as T
        }
    }

    private val state = MutableStateFlow(TagStatsState())
    val uiState: StateFlow<TagStatsState> = state.asStateFlow()

    init {
        viewModelScope.launch {
            // combine emits only after both gates have emitted once, then on each change of
            // either. Each update therefore sets both flags together.
            combine(
                FeatureGate.observeFeature(Feature.STATS_TAG_HISTORY),
                FeatureGate.observeFeature(Feature.STATS_BREAKDOWN)
            ) { historyUnlocked, breakdownUnlocked ->
                historyUnlocked to breakdownUnlocked
            }.collect { (historyUnlocked, breakdownUnlocked) ->
                state.update {
                    it.copy(
                        historyUnlocked = historyUnlocked,
                        breakdownUnlocked = breakdownUnlocked,
                    )
                }
            }
        }
    }

    fun trackBreakdownSelected() {
        // Logs the currently selected kind in lower case, for example PROJECT becomes "project".
        val kind = state.value.breakdownKind.name.lowercase()
        Analytics.track(AnalyticsEvents.screenEvent("tag_breakdown", value = kind))
    }

    fun trackMonthsViewed() {
        Analytics.track(AnalyticsEvents.screenEvent("tag_months"))
    }

    fun loadStats() {
        viewModelScope.launch {
            val data = repository.getTagStats(tagId, LocalDate.now())
            // Replaces the stats wholesale, so a repeated call overwrites the previous result.
            state.update { it.copy(loading = false, stats = data) }
        }
    }

    fun setBreakdownKind(kind: BreakdownKind) {
        // Reselecting the current kind is a no-op, so the tab event is logged only on an actual
        // change.
        if (kind != state.value.breakdownKind) {
            val key = kind.name.lowercase()
            Analytics.track(AnalyticsEvents.statsBreakdownTab(key))
            state.update { it.copy(breakdownKind = kind) }
        }
    }
}
