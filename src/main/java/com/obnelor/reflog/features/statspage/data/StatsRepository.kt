/*
 * Gathers completed task facts, their tag links, checklist completion times, active projects and
 * repeating-task metadata, then hands them to the stats builders to produce per-habit, per-tag,
 * per-project and weekly figures. Epoch-second timestamps become calendar dates in the injected
 * zone, and task start dates are read as epoch days. getStatsData builds one shared snapshot that
 * getTagStats reuses, and loadStats resolves a habit identity for each repeating-task id. When a
 * task cannot be found, loadStats falls back to the note of its latest completion.
 */
package com.obnelor.reflog.features.statspage.data

import android.content.Context

import app.stats.Completion
import app.stats.HabitStatsFactory
import app.stats.ProjectStats
import app.stats.ProjectStatsBuilder as ProjectStatsFactory
import app.stats.StatsRange
import app.stats.StatsRange2
import app.stats.StreakCalculator
import app.stats.WorkspaceStats as StreakStats
import app.stats.TagStats
import app.stats.TagStatsBuilder

import app.calendar2.ColorPalette
import app.mapper.BoardListRepository
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.repeating.RepeatingTask2
import app.tags.TagRepository

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.ChecklistDao
import com.obnelor.reflog.core.db.dao.NoteDao
import com.obnelor.reflog.core.db.entity.CompletedTaskFact
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl as DatabaseHolder
import com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository
import com.obnelor.reflog.features.sharecards.data.ShareCardsRepository as ShareCardsLoader
import com.obnelor.reflog.utils.withIO

import app.priority.priorityOf as fromValue
import app.sorting.Project
import app.calendar2.HabitIdentity as CalendarHabit

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Data source for the stats page. Loads rows via DAOs, loads repeating task and note
 * metadata via repositories, and hands them to the stats factories
 * (HabitStatsFactory, StreakCalculator, TagStatsBuilder, ProjectStatsFactory).
 *
 * All DAO calls run through `withIO {}`.
 */
class StatsRepository(
    context: Context,
    private val noteDao: NoteDao = ReflogApp.database.noteDao(),
    private val checklistDao: ChecklistDao = ReflogApp.database.checkListDao(),
    private val notes: NoteDao2 = NoteRepositoryImpl.getInstance(),
    private val boards: BoardListRepository = BoardListRepositoryProvider.getInstance(),
    private val tags: TagRepository = DatabaseHolder.getInstance(),
    private val repeatingTasks: RepeatingTaskRepository = TaskRepositoryProvider.getInstance(),
    private val shareCards: ShareCardsLoader = ShareCardsLoader(context.applicationContext),
    private val colors: ColorPalette = ColorPalette(),
    private val zone: ZoneId = ZoneId.systemDefault()
) {

    /**
     * Facts are deduplicated by id and grouped by repeating-task id into sets of scheduled dates;
     * a fact without a start date adds null, so startDates 19000 and null for one habit give
     * {ofEpochDay(19000), null}.
     */
    suspend fun getRepeatingTaskDates(): Map<String, Set<LocalDate?>> {
        // distinctBy keeps the first row seen for each fact id, so repeated rows count once.
        val items = withIO { noteDao.completedRepeatingTaskFacts() }
            .distinctBy { it.id }
            .map { it.toTaskItem(emptyList()) }
        // The null filter runs before groupBy, so the non-null assertion on habitId cannot fail.
        return items
            .filter { it.habitId != null }
            .groupBy { it.habitId!! }
            .mapValues { it.value.map(Completion::scheduledOn).toSet() }
    }

    /**
     * Builds the full snapshot from scratch on every call, and getTagStats pays this same cost.
     */
    suspend fun getStatsData(): StatsSnapshot {
        val completed = withIO { noteDao.completedTaskFacts() }.distinctBy { it.id }
        // Rows (n1,t1), (n1,t2), (n2,t1) become {n1:[t1,t2], n2:[t1]}; notes with no tag rows
        // later get an empty list.
        val tagsByNote = withIO { noteDao.completedTaskTags() }.groupBy(
            keySelector = { it.noteId },
            valueTransform = { it.tagId }
        )
        val checkListRows = withIO { checklistDao.completedItemTimes() }
        val checklistCompletions = checkListRows.map { epochSecondToDate(it.toLong()) }

        // Only active lists are mapped, so a completion whose list is inactive finds no project
        // here.
        val projectsById = boards.getActiveListModels().associateBy { it.id }
        val completions = completed.map { fact -> fact.toTaskItem(tagsByNote[fact.id] ?: emptyList()) }
        val tagsById = withIO { tags.getItemsForTag("") }.associateBy { it.id }
        // Passing null makes loadStats fetch the repeating tasks itself, by the ids found in the
        // completions.
        val calendarHabits = loadStats(completed, projectsById, repeatingTaskMap = null)

        return StatsSnapshot(
            completions = completions,
            checklistDates = checklistCompletions,
            projects = projectsById,
            tags = tagsById,
            habits = calendarHabits
        )
    }

    /**
     * A single-entry map is passed even when the task is null, so loadStats skips its own task
     * query and still includes taskId.
     */
    suspend fun getTaskStats(taskId: String, date: LocalDate): HabitStatsData {
        val completed = withIO { noteDao.completedTaskFactsForRepeatingTask(taskId) }.distinctBy { it.id }
        val task = repeatingTasks.getTaskById(taskId)
        val projectsById = boards.getActiveListModels().associateBy { it.id }
        val calendarHabits = loadStats(completed, projectsById, repeatingTaskMap = mapOf(taskId to task))
        // getValue cannot throw here, because loadStats adds every key of repeatingTaskMap to its
        // result.
        val habit = calendarHabits.getValue(taskId)
        val completions = completed.map { it.toTaskItem(emptyList()) }
        val stats = HabitStatsFactory.create(
            id = taskId,
            identity = habit,
            completions = completions,
            today = date
        )

        // Stats are still computed for a missing or deleted task, but the task itself is returned
        // as null.
        val habitWithData = if (task != null && !task.deleted) task else null
        // The project resolves only if the habit's list is among the active ones.
        val project = habit.projectId?.let { projectsById[it] }
        return HabitStatsData(stats, habitWithData, project)
    }

    /**
     * Returns null when the share-card loader has no data for the id.
     */
    suspend fun getShareCard(taskId: String, date: LocalDate): ProjectStats? {
        val bundle = shareCards.loadCardDataById(taskId) ?: return null
        return ProjectStatsFactory.build(
            bundle.project,
            bundle.tasks,
            bundle.checklistItems,
            date,
            colors,
            zone
        )
    }

    /**
     * The id is looked up as a tag id; the result is null when no tag has it.
     */
    suspend fun getTagStats(taskId: String, date: LocalDate): TagStats? {
        val snapshot = getStatsData()
        val tag = snapshot.tags[taskId] ?: return null

        return TagStatsBuilder.buildTagStats(
            tag = tag,
            completions = snapshot.completions,
            projects = snapshot.projects,
            habits = snapshot.habits,
            today = date,
            colors = colors
        )
    }

    suspend fun getWeeklyStats(date: LocalDate, week: DayOfWeek): StreakStats? {
        val range = StatsRange2.create(StatsRange.LAST_7, date)
        val start = range.firstDay
        // Start of the range's first day in the configured zone, in epoch seconds, used as the
        // lower bound for both queries.
        val startEpoch = start.atStartOfDay(zone).toEpochSecond()
        val taskDates = withIO { noteDao.completedTaskTimes(startEpoch) }
            .map { epochSecondToDate(it.toLong()) }
        val checklistDates = withIO { checklistDao.completedItemTimes(startEpoch) }
            .map { epochSecondToDate(it.toLong()) }

        return StreakCalculator.computeStats(taskDates, checklistDates, date, week)
    }

    private suspend fun loadStats(
        completed: List<CompletedTaskFact>,
        projects: Map<String, Project>,
        repeatingTaskMap: Map<String, RepeatingTask2?>?
    ): Map<String, CalendarHabit> {
        val grouped = completed
            .filter { it.repeatingTaskId != null }
            .groupBy { it.repeatingTaskId!! }

        // Each group comes from groupBy, so it is never empty and maxBy cannot throw; null start
        // dates rank lowest, so startDates 100, null, 250 pick 250.
        val lastCompleted = grouped.mapValues { (_, list) ->
            list.maxBy { it.startDate ?: Long.MIN_VALUE }
        }

        // Both operands are sets, so an id found in completions and in the given map appears once.
        val taskIds = (lastCompleted.keys + (repeatingTaskMap?.keys ?: emptySet())).toList()
        val tasks = if (repeatingTaskMap != null) {
            // Null tasks are dropped, so their ids count as missing and take the archived-note
            // fallback.
            repeatingTaskMap.mapNotNull { (id, task) -> task?.let { id to it } }.toMap()
        } else {
            repeatingTasks.getTasksByIds(taskIds).associateBy { it.id }
        }

        // Tasks that no longer exist fall back to the note of their latest completion.
        val archivedIds = taskIds.filterNot { tasks.containsKey(it) }.mapNotNull { id ->
            lastCompleted[id]?.id
        }
        // Skips the note query entirely when every task resolved.
        val archivedNotes = if (archivedIds.isEmpty()) {
            emptyMap()
        } else {
            // archivedIds holds note ids, but the result is keyed by repeating-task id so it can
            // be looked up per task; if two notes share an id, the later one wins.
            notes.loadNotes2(archivedIds).associateBy { it.repeatingTaskId }
        }

        // Every id gets an entry, even when neither a task nor an archived note was found.
        return taskIds.associateWith { id ->
            CalendarHabit.create(
                taskId = id,
                repeatingTask = tasks[id],
                task = archivedNotes[id],
                projects = projects,
                colors = colors
            )
        }
    }

    /**
     * completedAt is read as epoch seconds and startDate as an epoch day, so startDate 0 becomes
     * 1970-01-01.
     */
    private fun CompletedTaskFact.toTaskItem(tagIds: List<String>): Completion {
        return Completion(
            id = id,
            completedOn = epochSecondToDate(completedAt),
            priority = fromValue(priority),
            projectId = listId,
            tagIds = tagIds,
            habitId = repeatingTaskId,
            scheduledOn = startDate?.let { LocalDate.ofEpochDay(it) }
        )
    }

    /**
     * The date depends on zone: in UTC, 86399 gives 1970-01-01 and 86400 gives 1970-01-02.
     */
    private fun epochSecondToDate(epochSecond: Long): LocalDate {
        return Instant.ofEpochSecond(epochSecond).atZone(zone).toLocalDate()
    }
}
