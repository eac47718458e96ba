/*
 * Keeps the user page's statistics. loadStats computes a summary for today's date through the
 * repository, caches it, and sets the loaded flag. isLoaded and getStats read back that cache, and
 * until a load completes they return false and null.
 */
package com.obnelor.reflog.features.user

import actions.Action
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.features.statspage.data.StatsRepository
import app.stats.WorkspaceStats as StatsSummary
import java.time.DayOfWeek
import java.time.LocalDate

class UserPageViewModel(stats: StatsRepository): BaseViewModel2<UserPageState>(UserPageState()) {

    private val statsRepository: StatsRepository = stats

    private var stats: StatsSummary? = null

    private var isLoaded = false

    suspend fun loadStats(startingDay: DayOfWeek?): StatsSummary? {
        val today = LocalDate.now()
        // The optional startingDay is passed through to the repository along with the current
        // local date.
        val data = statsRepository.getWeeklyStats(today, startingDay ?: DayOfWeek.MONDAY)
        stats = data
        isLoaded = true
        return data
    }

    /**
     * Dispatched actions cause no state change here.
     */
    override fun handleAction(action: Action) {
    }

    fun isLoaded(): Boolean {
        return isLoaded
    }

    fun getStats(): StatsSummary? {
        return stats
    }
}
