/*
 * Loads repeating tasks, active boards, today's per-task status and per-task completion summaries
 * into one state object for a list screen. Every load goes through scheduleSync, which is
 * triggered by the Load and Refresh actions and by the tracker observer registered in init. Each
 * new load cancels the previous one, so only the latest result reaches state. The stats fetch runs
 * concurrently with the other reads, and summaries are built off the main flow once it resolves.
 * When enabledFlag is false, stats and statuses are empty maps, so summaries are empty too.
 */
package com.obnelor.reflog.features.task.repeating.list

import actions.Action
import lists.ListSummary as Board
import app.calendar.ColorPicker
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.core.networking.repository.NetworkSyncRepeatingTasks
import com.obnelor.reflog.data.db.repository.BoardRepository as BoardListRepository
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider as DatabaseProvider
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.statspage.data.StatsRepository
import com.obnelor.reflog.utils.withIO
import app.logging.EventLogger
import app.notes.mapping.NoteFilter
import habits.RepeatWindow
import app.duedate.TaskStatus2 as TaskStatus
import app.repeating.RepeatingTask2 as RepeatingInstanceSpec
import app.repeating.isEndedBy
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class RepeatingTaskListViewModel(
    private val enabledFlag: Boolean,
    private val stats: StatsRepository,
    private val eventLogger: EventLogger
): BaseViewModel2<RepeatingListState>(RepeatingListState()) {
    private val networkSyncTasks = NetworkSyncRepeatingTasks.getInstance()
    private val repeatingRepo by lazy { NoteRepositoryImpl.getInstance() }

    private val repeatingTaskRepository = DatabaseProvider.getInstance()

    private val taskDataSource = BoardListRepository.getInstance()

    /**
     * Holds the only load in flight, so scheduleSync can cancel it before starting another.
     */
    private var syncJob: Job? = null

    init {
        val tracker = ResultBus.getInstance()
        addSubscription(
            tracker.observe("repeating_tasks_synced",
                SyncCallback({
                    // Only a positive synced count triggers a reload; zero or negative counts
                    // leave state as it is.
                    if (it > 0) {
                        scheduleSync()
                    }
                }, true,
                    tracker, "repeating_tasks_synced")
            )
        )
    }

    private suspend fun fetchStats(): Map<String, Set<LocalDate>> {
        return try {
            stats.getRepeatingTaskDates().mapValues { (_, days) -> days.filterNotNull().toSet() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure is logged and yields an empty map, which makes buildSummaries
            // return no summaries.
            eventLogger.logException(e)
            emptyMap()
        }
    }

    private suspend fun fetchStatsForDate(date: LocalDate): Map<String, TaskStatus> {
        return withIO {
            // The same epoch day is used for both bounds, so the query covers exactly one day.
            val epochDay = date.toEpochDay()
            val notes = repeatingRepo.queryNotesAsync(NoteFilter.ScheduledBetween(epochDay, epochDay, true))
            TaskStatus.mapLatestStatusByKey(notes)
        }
    }

    // Restarts loading of tasks, boards and stats, dropping any load still running.
    private fun scheduleSync() {
        syncJob?.cancel()
        syncJob = launch {
            // The date is captured once, so statuses, summaries and the stored date all refer to
            // the same day even if the load runs past midnight.
            val date = LocalDate.now()
            // Started with async so the stats query overlaps the task, board and status reads that
            // follow; it is awaited only when summaries are built.
            val deferredStats = async {
                if (enabledFlag) {
                    fetchStats()
                } else {
                    emptyMap()
                }
            }
            val tasks = repeatingTaskRepository.getAllTasks()
            val boards = taskDataSource.getActiveListMap()
            val statusByTask = if (enabledFlag) {
                fetchStatsForDate(date)
            } else {
                emptyMap()
            }
            val summaries = withContext(Dispatchers.Default) {
                buildSummaries(tasks, deferredStats.await(), boards, date)
            }
            val newState = state.copy(initialized = true, tasks = tasks, boardMap = boards, todayInstances = statusByTask, strips = summaries, today = date)
            if (newState != state) {
                setState(newState)
            }
        }
    }

    private fun buildSummaries(tasks: List<RepeatingInstanceSpec>, stats: Map<String, Set<LocalDate>>, boards: Map<String, Board>, date: LocalDate): Map<String, RepeatStats> {
        // Empty stats, whether disabled or failed, skip colour resolution and give no summaries.
        if (stats.isEmpty()) {
            return emptyMap()
        }

        // One picker instance is shared by every task in a single build.
        val picker = ColorPicker()

        return tasks.mapNotNull { task ->
            val stat = stats[task.id] ?: return@mapNotNull null
            try {
                RepeatStats.compute(
                    stat,
                    task.startDate,
                    date,
                    picker.resolveColor(task.id, task.boardList?.let { boards[it]?.color }, task.tags),
                    task.isEndedBy(date),
                    RepeatWindow.of(task.repeatMode, task.metadata.interval)
                )?.let {
                    task.id to it
                }
            } catch (e: Exception) {
                eventLogger.logException(e)
                null
            }

        }.toMap()
    }

    override fun handleAction(action: Action) {
        when (action) {
            is RepeatingListRowType.HeaderRow -> {
                scheduleSync()
                // Network sync is requested only while no load has completed yet.
                if (!state.initialized) {
                    launch { withIO { networkSyncTasks.sync() } }
                }
            }
            is RepeatingListRowType.FooterRow -> {
                // Refresh is ignored until a first load has finished.
                if (state.initialized) {
                    scheduleSync()
                }
            }
            is RepeatingListRowType.SpacerRow -> {
                // Only the expanded flag changes; no data is reloaded.
                setState(state.copy(endedExpanded = !state.endedExpanded))
            }
        }
    }

    // Forwards integer payloads to the callback and optionally marks the event as handled.
    class SyncCallback(
        private val callback: (Int) -> Unit,
        private val logEvent: Boolean,
        private val tracker: ResultBus,
        private val eventName: String
    ): (Any) -> Unit {
        override operator fun invoke(value: Any) {
            // Non-Int payloads are dropped entirely, so neither the callback nor tracking runs.
            if (value is Int) {
                callback(value)

                // Tracking happens after the callback returns, so an exception in the callback
                // prevents it.
                if (logEvent) {
                    tracker.unsubscribe(eventName)
                }
            }
        }
    }
}
