/*
 * Loads stats for one project into a StateFlow that the screen observes. Each loadStats call
 * launches a coroutine that asks the repository for today's share card, then replaces the state.
 * The Factory passes the project id and repository into the view model.
 */
package com.obnelor.reflog.features.statspage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.obnelor.reflog.features.statspage.data.StatsRepository
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProjectStatsViewModel(private val projectId: String, private val repository: StatsRepository) : ViewModel() {
    private val stateFlow = MutableStateFlow(ProjectStatsState())
    val state: StateFlow<ProjectStatsState> = stateFlow.asStateFlow()

    fun loadStats() {
        viewModelScope.launch {
            // The date is read when the coroutine runs, using the device's default time zone.
            val stats = repository.getShareCard(projectId, LocalDate.now())
            // Loading ends even when stats is null, so observers must handle a finished state
            // without data.
            stateFlow.value = ProjectStatsState(loading = false, stats = stats)
        }
    }

    class Factory(private val projectId: String, private val repository: StatsRepository) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ProjectStatsViewModel(projectId, repository) as T
        }
    }
}
