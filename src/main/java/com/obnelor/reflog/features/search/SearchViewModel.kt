/*
 * Backs the search screen by running either a free-text search or a tag search and publishing the
 * combined results as SearchState. Each search reads notes, reminders, repeating tasks and
 * bookmarks from their repositories on the IO dispatcher; a text search also matches tags and
 * board lists. It then groups tasks into due-date sections and notes into month sections and
 * writes the state on the main thread. Screen actions arrive through handleAction, and the stored
 * mode plus query or queryTagId let reloadResults repeat the last search after a note action
 * changes data. A result-bus subscription patches tag changes into results already loaded, and
 * task status toggles update the loaded lists in place instead of searching again.
 */
package com.obnelor.reflog.features.search

import actions.Action
import app.alarm.ReminderManager as ReminderScheduler
import app.board.view.BoardListWithProgress
import app.sorting.BoardList2
import app.sorting.SortMode
import app.sorting.sortBySortMode
import app.tags.updateTaggedItems
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.R.string as StringIds
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.data.db.repository.BookmarkRepositoryImpl
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl as NoteRepository
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider as RepeatingTaskRepository
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.domain.cache.MutexCache
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.note.shared.DueDateGrouping
import com.obnelor.reflog.features.note.shared.ListHeaderItem
import com.obnelor.reflog.features.note.shared.Identifiable
import com.obnelor.reflog.features.note.shared.NoteAction
import com.obnelor.reflog.features.note.shared.NoteActionDispatcher
import com.obnelor.reflog.features.note.shared.NoteGrouper
import com.obnelor.reflog.features.note.shared.TaskStatusUpdater
import com.obnelor.reflog.features.note.shared.toNoteItem
import com.obnelor.reflog.features.note.shared.toNoteItems
import com.obnelor.reflog.features.note.shared.withTagInList
import com.obnelor.reflog.features.note.shared.withUpdatedTask
import com.obnelor.reflog.features.reminders.NextOccurrenceCalculator
import com.obnelor.reflog.features.reminders.ReminderToggler
import com.obnelor.reflog.utils.getLocale
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import java.time.LocalDate
import app.events.subscriptions.UiEvent
import notes.NoteType as ItemType
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import app.tasks.isDone
import app.tasks.isOverdue
import app.tasks.updateTagForAll
import app.tasks.upsertTask
import app.notes.mapping.NoteFilter
import app.notes.query.toLabelRes
import app.reminder.model.addTagToAll
import app.reminder.model.upsert as replaceReminder
import app.repeating.addTagToAll as removeTagFromAll
import app.data.dao.TagMapper
import app.ui.TextResources

class SearchViewModel : ValueViewModel<SearchState>(SearchState()) {

    private val taskRepository = NoteRepository.getInstance()
    private val tagRepository = TagRepositoryImpl.getInstance()
    private val dataRepository = BoardRepository.getInstance()
    private val checklistRepository = ChecklistRepositoryImpl.getInstance()
    private val reminderRepository = ReminderRepositoryImpl.getInstance()
    private val repeatingTaskManager = RepeatingTaskRepository.getInstance()
    private val projectRepository = BookmarkRepositoryImpl.getInstance()

    /**
     * Runs generic NoteAction values against the note, board and checklist repositories;
     * runNoteAction treats a non-empty returned list as a sign that data changed.
     */
    private val searchUseCase = NoteActionDispatcher(taskRepository, dataRepository, checklistRepository)
    /**
     * Used only by fetchTags, so the active board list models are loaded once and then served from
     * memory.
     */
    private val cache = MutexCache()
    /**
     * The locale is read once when the view model is built and is used for every sort in
     * groupItems.
     */
    private val locale = ReflogApp.getInstance().getLocale()
    private val noteActions = TaskStatusUpdater(taskRepository)
    /**
     * Splits completed tasks and all notes into month groups whose titles become section headers.
     */
    private val monthGrouper = NoteGrouper(ReflogApp.getInstance())

    var sections: Map<Int, android.os.Parcelable>? = null
    /**
     * Lazy, so the scheduler and toggler are only built the first time a reminder is toggled.
     */
    private val reminderProcessor by lazy { createReminderProcessor() }

    init {
        val bus = ResultBus.getInstance()
        addSubscription(
                bus.subscribe("demo_tag_color_changed") {
                    // Payloads that are not a Tag are ignored and leave the subscription in place.
                    if (it is Tag) {
                        handleTagChanged(it)
                        // While this listener remains, unsubscribe only clears the replayed Tag,
                        // so later changes posted on that key are still applied.
                        bus.unsubscribe("demo_tag_color_changed")
                    }
                }
        )
    }

    private fun createReminderProcessor(): ReminderToggler {
        val app = ReflogApp.getInstance()
        val reminderScheduler = ReminderScheduler(app)
        // The toggler gets the reminder repository, a scheduler built on the app context and the
        // app's initializers.
        return ReminderToggler(reminderRepository, reminderScheduler, app.getInitializers())
    }

    /**
     * Maps the changed tag to its list form once, then patches it into every result list and both
     * section lists so the screen shows the change without running the search again.
     */
    private fun handleTagChanged(tag: Tag) {
        val formattedTag = TagMapper.toTagItem(tag)

        // Before the first initialization there are no results to patch, so nothing is launched.
        if (!value.initialized) {
            return
        }

        launch {
            // The patched copy is built on the IO dispatcher because it walks every loaded list
            // and section.
            val state = withIO {
                value.copy(
                    tasks = value.tasks.updateTagForAll(formattedTag),
                    notes = value.notes.updateTagForAll(formattedTag),
                    repeatingTasks = value.repeatingTasks.removeTagFromAll(formattedTag),
                    reminders = value.reminders.addTagToAll(formattedTag),
                    bookmarks = value.bookmarks.updateTaggedItems(formattedTag) { bookmark, tags -> bookmark.copy(tags = tags) },
                    tasksSection = value.tasksSection.withTagInList(formattedTag),
                    notesSection = value.notesSection.withTagInList(formattedTag)
                )
            }
            setValue2(state)
        }
    }

    /**
     * Buckets tasks in one pass, and the branch order decides ties: a done task is completed even
     * if its date is past, and an overdue check comes before the today check. For example, an open
     * task due yesterday goes to overdue, an open task due today goes to today, and one with no
     * timestamp goes to no date. Sections are emitted in the order overdue, upcoming, no date,
     * today, completed.
     */
    private fun groupItems(items: List<Note2>, boardListNames: Map<String, BoardList2>): List<Identifiable> {
        val list = mutableListOf<Identifiable>()

        val completed = mutableListOf<Note2>()
        val overdue = mutableListOf<Note2>()
        val upcoming = mutableListOf<Note2>()
        val noDate = mutableListOf<Note2>()
        val today = mutableListOf<Note2>()

        // Reading the date once makes every task in this pass compare against the same day.
        val currentDate = LocalDate.now()

        items.forEach {
            when {
                it.isDone() -> completed.add(it)
                it.isOverdue(currentDate) -> overdue.add(it)
                // The safe call yields null for a missing timestamp, which never equals the date,
                // so undated tasks fall through to the next branch.
                it.timestamp?.dateValue == currentDate -> today.add(it)
                it.timestamp == null -> noDate.add(it)
                else -> upcoming.add(it)
            }
        }

        // A header is added only when its bucket has items, so empty sections take no space in the
        // list.
        if (overdue.isNotEmpty()) {
            list.add(ListHeaderItem("overdue", TextResources.fromResId(StringIds.OVERDUE)))
            list.addAll(overdue.sortBySortMode(SortMode.DUE_DATE_ASC, locale).toNoteItems(boardListNames))
        }

        if (upcoming.isNotEmpty()) {
            list.add(ListHeaderItem("upcoming", TextResources.fromResId(StringIds.UPCOMING)))
            list.addAll(upcoming.sortBySortMode(SortMode.DUE_DATE_ASC, locale).toNoteItems(boardListNames))
        }

        if (noDate.isNotEmpty()) {
            list.add(ListHeaderItem("No date", TextResources.fromResId(StringIds.NO_DATE)))
            // Undated tasks have no due date to order by, so they are sorted by priority, highest
            // first.
            list.addAll(noDate.sortBySortMode(SortMode.PRIORITY_DESC, locale).toNoteItems(boardListNames))
        }

        if (today.isNotEmpty()) {
            list.add(ListHeaderItem("today", TextResources.fromResId(StringIds.TODAY)))
            list.addAll(today.sortBySortMode(SortMode.DUE_DATE_ASC, locale).toNoteItems(boardListNames))
        }

        if (completed.isNotEmpty()) {
            list.add(ListHeaderItem("completed", TextResources.fromResId(StringIds.COMPLETED)))
            // Completed tasks get their own month headers under the completed header instead of a
            // flat sorted list.
            list.addAll(groupByMonth(completed, boardListNames))
        }

        return list
    }

    private fun groupByMonth(items: List<Note2>, boardListNames: Map<String, BoardList2>): List<Identifiable> {
        val list = mutableListOf<Identifiable>()

        val groups = monthGrouper.groupNotes(items, DueDateGrouping.MONTH)

        groups.forEach {
            // The group title serves as both the header's key and its displayed text.
            list.add(ListHeaderItem(it.groupTitle, TextResources.fromText(it.groupTitle)))
            list.addAll(it.items.toNoteItems(boardListNames))
        }

        return list
    }

    /**
     * A blank query resets the state to the empty search state without touching any repository;
     * otherwise all lookups run one after another on the IO dispatcher.
     */
    private fun searchByQuery(query: String) {
        if (query.isBlank()) {
            setValue2(SearchState.createEmpty())
            return
        }

        launch {
            withIO {
                val items = taskRepository.queryNotes(NoteFilter.Search(query, false))
                val tags = tagRepository.searchTags(query)
                val boardNamesMap = dataRepository.getActiveListMap()
                val reminders = reminderRepository.search2(query)
                // Next occurrences are worked out only for the reminders this query found.
                val reminderSchedules = NextOccurrenceCalculator.loadNextOccurrences(reminders)
                val repeatingTasks = repeatingTaskManager.searchTasks(query)
                val lists = dataRepository.searchLists(query)
                // Progress for all matched lists is fetched in one call, and that call is skipped
                // when no list matched; a list with no entry in the map gets a null progress.
                val boardListsWithProgress = if (lists.isEmpty()) {
                    emptyList<BoardListWithProgress>()
                } else {
                    val listIds = lists.map { it.id }
                    val boardDetailsByList = dataRepository.getDraftStatsAsync(listIds)

                    lists
                            .map { list ->
                                BoardListWithProgress(
                                        list = list,
                                        progress = boardDetailsByList[list.id]
                                )
                            }
                            .sortedBy { it.list.name.lowercase() }
                }
                val bookmarks = projectRepository.search(query)

                // Items are split by type; an item whose type is neither TASK nor LOG appears in
                // neither list.
                val tasks = items.filter { it.type == ItemType.TASK }
                val notes = items.filter { it.type == ItemType.LOG }

                val tasksSectionItems = groupItems(tasks, boardNamesMap)
                val notesSectionItems = groupByMonth(notes, boardNamesMap)
                // The new state is copied from value on the main thread, so fields not
                // listed here keep their current values.
                withMain {
                    // Clearing queryTagId and setting QUERY mode makes reloadResults repeat this
                    // text search.
                    setValue2(
                        value.copy(
                                mode = SearchFilterType.QUERY,
                                query = query,
                                queryTagId = "",
                                tasks = tasks,
                                notes = notes,
                                tags = tags,
                                boardListNames = boardNamesMap,
                                repeatingTasks = repeatingTasks,
                                reminders = reminders,
                                reminderSchedules = reminderSchedules,
                                bookmarks = bookmarks,
                                tasksSection = tasksSectionItems,
                                notesSection = notesSectionItems,
                                boardLists = boardListsWithProgress
                        )
                    )
                }
            }
        }
    }

    /**
     * Mirrors the text search for a single tag, but it does not search tags or board lists, so
     * both are emptied. It also clears the query and marks the state initialized.
     */
    private fun searchByTag(tagId: String) {
        launch {
            withIO {
                val items = taskRepository.queryNotes(NoteFilter.Tag(tagId, false))
                val boardNamesMap = dataRepository.getActiveListMap()
                val reminders = reminderRepository.getRemindersForTag(tagId)
                val reminderSchedules = NextOccurrenceCalculator.loadNextOccurrences(reminders)
                val repeatingTasks = repeatingTaskManager.getTasksForTag(tagId)
                val bookmarks = projectRepository.getBookmarksByTag(tagId)

                val tasks = items.filter { it.type == ItemType.TASK }
                val notes = items.filter { it.type == ItemType.LOG }

                val tasksSectionItems = groupItems(tasks, boardNamesMap)
                val notesSectionItems = groupByMonth(notes, boardNamesMap)

                withMain {
                    setValue2(
                        value.copy(
                                mode = SearchFilterType.TAG,
                                initialized = true,
                                query = "",
                                queryTagId = tagId,
                                tasks = tasks,
                                notes = notes,
                                tags = emptyList(),
                                boardListNames = boardNamesMap,
                                repeatingTasks = repeatingTasks,
                                reminders = reminders,
                                reminderSchedules = reminderSchedules,
                                bookmarks = bookmarks,
                                tasksSection = tasksSectionItems,
                                notesSection = notesSectionItems,
                                boardLists = emptyList()
                        )
                    )
                }
            }
        }
    }

    private fun postTagMessages(items: List<Note2>) {
        // Posts the timeline update notice first and the restart notice second through ResultBus.
        ResultBus.postUpdateTimeline()
        ResultBus.postRestartTimeline()
    }

    /**
     * An empty result from the dispatcher means nothing changed, so no notices are posted and the
     * results are not reloaded.
     */
    private fun runNoteAction(action: NoteAction) {
        launch {
            val items = searchUseCase.execute(action)
            if (items.isNotEmpty()) {
                postTagMessages(items)
                reloadResults()
            }
        }
    }

    /**
     * Repeats the last search according to the stored mode; any mode other than QUERY is treated
     * as a tag search. A blank stored query therefore resets the state to empty.
     */
    private fun reloadResults() {
        if (value.mode == SearchFilterType.QUERY) {
            searchByQuery(value.query)
        } else {
            searchByTag(value.queryTagId)
        }
    }

    override fun handleAction(action: Action) {
        when (action) {
            is SearchAction.UpdateQuery -> searchIfChanged(action.query)
            is SearchAction.ClearSearch -> {
                if (!value.initialized) {
                    setValue2(value.copy(initialized = true, mode = SearchFilterType.QUERY))
                } else {
                    searchByQuery(value.query)
                }
            }
            is SearchAction.InitializeTagSearch -> searchByTag(action.tagId)
            is SearchAction.ToggleTaskStatus -> {
                updateTaskStatus(action.noteId, action.newStatus, action.isUndo)
            }
            is SearchAction.ToggleReminder -> {
                // The toggled reminder replaces its old entry in the loaded list;
                // reminderSchedules is left as it was.
                launch {
                    val next = reminderProcessor.toggleReminder(action.reminder)
                    setValue2(value.copy(reminders = value.reminders.replaceReminder(next)))
                }
            }
            is NoteAction -> runNoteAction(action)
        }
    }

    /**
     * An unchanged query is skipped, so typing "milk" and then receiving "milk" again starts no
     * second search.
     */
    private fun searchIfChanged(query: String) {
        if (value.query == query) {
            return
        }

        searchByQuery(query)
    }

    /**
     * Only tasks present in the current results can be updated; an unknown id returns before
     * anything is launched. A null result from the updater leaves the state alone and posts no
     * snackbar or event.
     */
    private fun updateTaskStatus(noteId: String, newStatus: TaskStatus,isUndone: Boolean) {
        val task = value.tasks.find { it.id == noteId } ?: return
        launch {
            val newNote = noteActions.updateTaskStatus(task, newStatus, NoteScreen.UNPLANNED_TASKS)
            if (newNote != null) {
                val tasks = value.tasks.upsertTask(newNote)
                // The section row is rebuilt with the current board list names so it shows the
                // same list name as the other rows.
                val sections = value.tasksSection.withUpdatedTask(newNote.toNoteItem(value.boardListNames))
                setValue2(value.copy(tasks = tasks, tasksSection = sections))

                // The snackbar's undo sends a PENDING toggle flagged as undo, so running the undo
                // does not post a second snackbar.
                if(!isUndone){
                    val msgId = newNote.taskStatus.toLabelRes()
                    postEvent(
                        UiEvent.ShowSnackbar(
                            message = TextResources.fromResId(msgId),
                            undo = SearchAction.ToggleTaskStatus(noteId, TaskStatus.PENDING, true)
                        )
                    )
                }

                // The update event is posted for undo toggles too, with SEARCH given as the screen
                // it came from.
                NoteEvent.Updated(NoteScreen.SEARCH, newNote).postNoteUpdate()
            }
        }
    }

    /**
     * Loads the active board list models once through the mutex cache, and later calls return the
     * cached value. The cast to a nullable list is unchecked, so a wrong element type would only
     * fail where the elements are used.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchTags() = cache.getOrLoad {
        dataRepository.getActiveListModels()
    } as List<app.sorting.Project>?
}
