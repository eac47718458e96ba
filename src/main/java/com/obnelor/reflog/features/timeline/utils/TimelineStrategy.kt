/*
 * Holds the timeline filter flags shared by every strategy and turns them into repository
 * requests. resolveCardState copies the user's timeline configuration into these flags and into
 * the returned state. Requests built after that read the flags through createRepositoryFilter.
 * Subclasses supply the initial loader, and loadRange here builds a full date-range request.
 */
package com.obnelor.reflog.features.timeline.utils

import app.notes.query.toValue
import notes.NoteType as ItemType
import com.obnelor.reflog.features.note.UpdateSource
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.configuration.TimelineConfig
import com.obnelor.reflog.features.timeline.repository.TimelineLoadingParams
import com.obnelor.reflog.features.timeline.repository.TimelineRequest
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import session.UserPreferences
import xk.LocalDate

abstract class TimelineStrategy: TimelineDataLoader {
    /**
     * Until resolveCardState runs, every flag is true and taskColor is null. Requests built before
     * then ask for tasks, completed items and cancelled items.
     */
    private var showOverdue = true
    private var showChecklists = true
    private var showCompleted = true
    private var showCancelled = true
    private var showCalendarEvents = true
    private var showReminders = true
    private var showGroups = true
    /**
     * Non-null exactly when notes are hidden in the configuration, and createRepositoryFilter
     * shows tasks only while it is null.
     */
    private var taskColor: Int? = null

    override fun getSource() = UpdateSource.TIMELINE

    override fun isFiltered(): Boolean = showReminders

    override fun isCompact(): Boolean = showOverdue

    override fun isLoading(): Boolean = showGroups

    override fun isSyncEnabled(): Boolean = showCalendarEvents

    abstract override fun createLoader(action: TimelineAction.Initialize): TimelineRequest

    override fun loadRange(startDate: LocalDate, endDate: LocalDate): TimelineRequest {
        return createRangeRequest(startDate, endDate)
    }

    override fun getConfiguration(userPreferences: UserPreferences): TimelineConfig = userPreferences.timelineConfig

    protected fun createRepositoryFilter(): TimelineLoadingParams {
        return TimelineLoadingParams(showTasks = taskColor == null,
                showOverdue = showChecklists,
                showCompleted = showCompleted,
                showCancelled = showCancelled)
    }

    protected fun createRangeRequest(startDate: LocalDate, endDate: LocalDate): TimelineRequest.ParamsRequest {
        return TimelineRequest.ParamsRequest.DateRangeRequest(
                startDate, endDate,
                full = true,
                params = createRepositoryFilter()
        )
    }

    override fun resolveCardState(userPreferences: UserPreferences, state: TimelineState): TimelineState {
        val config = getConfiguration(userPreferences)
        applyTaskColor(!config.showNotes)

        showChecklists = config.showChecklists
        showCalendarEvents = config.showEvents
        showReminders = config.showReminders
        showCompleted = config.showCompletedTasks
        showCancelled = config.showCancelledTasks
        // showOverdue is reset to true on every call rather than read from the configuration.
        showOverdue = true
        showGroups = config.showCards

        // The returned state carries the configuration just read, so the state and the flags come
        // from the same preferences.
        return state.copy(config = config)
    }

    private fun applyTaskColor(taskColor: Boolean) {
        // For example, showNotes set to false gives the task type value here, so showTasks becomes
        // false. showNotes set to true gives null, so showTasks is true.
        this.taskColor = if (taskColor) {
            ItemType.TASK.toValue()
        } else {
            null
        }
    }
}
