/*
 * Drives the habit stats screen for one repeating task. A factory injects the task id and
 * repository, an init coroutine mirrors the history feature gate into state, and loadStats fetches
 * stats as of today and merges them in. Every change goes through one MutableStateFlow exposed
 * read-only as uiState, so observers can read it but not write it.
 */
package com.obnelor.reflog.features.statspage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import analytics.AnalyticsEvents
import com.obnelor.reflog.features.purchases.FeatureGate
import com.obnelor.reflog.features.statspage.data.StatsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PremiumFeature as Feature
import java.time.LocalDate

class HabitStatsViewModel(
    private val repeatingTaskId: String,
    private val repository: StatsRepository
) : ViewModel() {
    class HabitStatsViewModelFactory(
        private val repeatingTaskId: String,
        private val repository: StatsRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and casts without checking, so the result is only usable when
            // HabitStatsViewModel was requested.
            return HabitStatsViewModel(repeatingTaskId, repository) as T
        }
    }

    private val state = MutableStateFlow(HabitStatsState())
    val uiState: StateFlow<HabitStatsState> = state.asStateFlow()

    init {
        // Collection lasts until viewModelScope is cleared, so each gate change updates
        // historyUnlocked whether or not loadStats has run.
        viewModelScope.launch {
            FeatureGate.observeFeature(Feature.STATS_HABIT_HISTORY)
                .collect { historyUnlocked ->
                    state.update { it.copy(historyUnlocked = historyUnlocked) }
                }
        }
    }

    fun trackFeature(feature: String) {
        Analytics.track(AnalyticsEvents.screenEvent(feature))
    }

    fun loadStats() {
        viewModelScope.launch {
            val data = repository.getTaskStats(repeatingTaskId, LocalDate.now())
            state.update {
                // Keep the selected year if the loaded data has it, else fall back to the first available year
                val selectedYear = if (it.selectedYear in data.stats.years) {
                    it.selectedYear
                } else {
                    // Example: with 2025 selected and years [2023, 2024], this picks 2023. With
                    // empty years, 2025 stays selected.
                    data.stats.years.firstOrNull() ?: it.selectedYear
                }
                it.copy(loading = false, data = data, selectedYear = selectedYear)
            }
        }
    }

    fun selectYear(year: Int) {
        // Calls made before data loads do nothing, and so do years absent from the loaded data.
        val current = state.value.data ?: return
        if (year in current.stats.years) {
            state.update { it.copy(selectedYear = year) }
        }
    }
}
