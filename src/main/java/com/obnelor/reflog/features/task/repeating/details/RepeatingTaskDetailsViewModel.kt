/*
 * Drives the screen for creating or editing a repeating task. handleAction routes each incoming
 * action either to an immediate state update through setValue2 or to a coroutine that loads or
 * writes data. On Initialize, a missing task id starts create mode with weekly defaults and an
 * optional prefill from a bookmark or note, while a present id loads the stored task. Saving
 * passes through validateAndSave, which checks the request kind, text lengths and repeat rules
 * before handing off to performCreate or performSave. Those two methods and performDelete share
 * the isSaving flag, so a write requested while another is pending is only logged.
 */
package com.obnelor.reflog.features.task.repeating.details

import actions.Action
import app.cache.signature.EmptySignature
import analytics.AnalyticsEvents
import analytics.logEvent
import bookmark.Bookmark2
import app.bookmark.mapping.BookmarkRepository
import checklists.ChecklistMapper
import repository.ChecklistRepository
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.data.db.repository.BookmarkRepositoryImpl
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl as NoteRepository
import com.obnelor.reflog.data.db.repository.TaskRepositoryProvider as RepeatingTaskRepository
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository as RepeatingTaskDataSource
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRouter as RoutingRepeatingTaskRepository
import com.obnelor.reflog.domain.cache.MutexCache
import com.obnelor.reflog.features.note.ChecklistState
import com.obnelor.reflog.features.reminders.ReminderValidator
import com.obnelor.reflog.features.reminders.relative.ReminderReducer as ReminderPatterns
import com.obnelor.reflog.features.reminders.relative.ReminderAction as RelativeReminder
import com.obnelor.reflog.features.tags.component.ManageTagsState
import com.obnelor.reflog.features.tags.component.TagAction
import com.obnelor.reflog.features.tags.component.TagReducer
import com.obnelor.reflog.features.tags.component.toTagMap
import com.obnelor.reflog.features.tags.component.mergeTags
import com.obnelor.reflog.utils.e
import app.tasks.Note2
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import app.priority.ui.PriorityAction
import app.priority.ui.ActionDispatcher as PriorityReducer
import processing.ProcessingState as ProgressEvent
import app.alarm.Alarm as ReminderOffset
import app.alarm.AlarmFormatter
import app.repeating.RepeatingTaskDiff
import app.repeating.createDefault
import repeating.RepeatingTaskOperations as RepeatingTaskSaver
import app.reminders.ui.RepeatController
import app.reminders.ui.RepetitionState
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import app.ui.TextResources
import datetime.roundedUp as roundUp

/**
 * Starts from a default RepeatingTaskState, whose initialized flag stops a repeated Initialize
 * action from rebuilding the state.
 */
class RepeatingTaskDetailsViewModel: ValueViewModel<RepeatingTaskState>(RepeatingTaskState()) {
    /**
     * Called only after a successful create, update or delete, and it resets the ResultBus
     * singleton.
     */
    private fun resetHintPreference() {
        ResultBus.reset()
    }

    /**
     * A bus callback that ignores any value that is not a RepetitionState, so other payloads on
     * the same key neither reach onValue nor end the subscription.
     */
    class RepetitionStateObserver(private val onValue: (value: RepetitionState) -> Unit,
                private val clearAfter: Boolean = true,
                private val bus: ResultBus,
                private val key: String): (Any) -> Unit {

        override fun invoke(value: Any) {
            if (value is RepetitionState) {
                onValue.invoke(value)

                // When clearAfter is true, the key is dropped after the first matching value,
                // which makes the observer one-shot.
                if (clearAfter) {
                    bus.unsubscribe(key)
                }
            }
        }
    }

    /**
     * The repository is resolved lazily, on first use, and getTaskRepo is its only reader.
     */
    private val taskRepository by lazy {
        createTaskRepository()
    }

    /**
     * Unlike the other lazy fields, this builds a new router per view model instead of returning a
     * shared instance; every create, update and delete goes through it.
     */
    private val taskSaver by lazy {
        createTaskSaver()
    }

    private val lookupRepository by lazy {
        createLookupRepository()
    }

    private val tagRepository by lazy {
        createTagRepository()
    }

    private val cacheRepository by lazy {
        createCacheRepository()
    }

    /**
     * validateAndSave and performDelete both check this flag. It is set before a write coroutine
     * starts and cleared once that write's result arrives.
     */
    private var isSaving: Boolean = false

    /**
     * Priority actions are reduced by copying the new priority into the state. The cast relies on
     * the container always being this view model's RepeatingTaskState.
     */
    private val reducer = PriorityReducer { state, priority -> (state as RepeatingTaskState).copy(priority = priority) }

    /**
     * Only fetchTaskCount uses this cache, and it passes a loader that reads every repeating task.
     */
    private val cache = MutexCache()

    /**
     * Overwritten on every Initialize, even when the state is already initialized. It seeds the
     * weekly metadata for new tasks and is read again by createRepetition at save time.
     */
    private var startDay = DayOfWeek.MONDAY

    /**
     * The first lambda projects the five repetition fields out of the state, and the second writes
     * a RepetitionState back, taking the timezone from its metadata. Once a task is loaded
     * (isCreateMode false), startDateFrozen stays true whatever the controller reports.
     */
    private val repetitionReducer = RepeatController.RepeatStateReducer(
            { with(it as RepeatingTaskState) { RepetitionState(repeatMode, metadata, startDate, endTime, startDateFrozen) } },
            { container, it ->
                (container as RepeatingTaskState).copy(
                        repeatMode = it.mode,
                        metadata = it.metadata,
                        endTime = it.endTime,
                        startDate = it.resolvedStartTime,
                        timezone = it.metadata.timezone,
                        startDateFrozen = it.startTimeFrozen || !container.isCreateMode
                )
            }
    )

    /**
     * The repetition picker reports back on "task_repetition_mode". The observer drops the key
     * after one result, and addSubscription ties the subscription to this view model's lifetime.
     */
    init {
        // A picker result is wrapped in UpdateState, so it passes through the same reducer as
        // RepeatActions that arrive directly through handleAction.
        val onRepetitionState: (RepetitionState) -> Unit = { repetitionState ->
            setValue2(repetitionReducer.reduce(value, RepeatController.RepeatAction.UpdateState(repetitionState)) as RepeatingTaskState)
        }
        val bus = ResultBus.getInstance()
        addSubscription(bus.subscribe("task_repetition_mode",
                RepetitionStateObserver(onRepetitionState, true, bus, "task_repetition_mode")))
    }

    private fun getTaskRepo(): RepeatingTaskDataSource {
        return taskRepository
    }

    private fun getLookupRepo(): BookmarkRepository {
        return lookupRepository
    }

    private fun getTaskSaverRef(): RepeatingTaskSaver {
        return taskSaver
    }

    private fun getTagRepo(): NoteDao2 {
        return tagRepository
    }

    private fun getCacheRepo(): ChecklistRepository {
        return cacheRepository
    }

    /**
     * Each branch builds the next state from the current value. Actions that match no branch fall
     * through the when and change nothing.
     */
    override fun handleAction(action: Action) {
        when (action) {
            is RepeatingTaskAction.Initialize -> {
                initialize(action.weekStartsAt, action.taskId, action.bookmarkId, action.regularTaskId)
            }

            is PriorityAction -> {
                setValue2(reducer.dispatch(value, action) as RepeatingTaskState)
            }

            is TagAction -> {
                setValue2(value.copy(tags = TagReducer.reduce(value.tags, action)))
            }

            is RepeatingTaskAction.SaveTask -> {
                validateAndSave(action)
            }

            is RepeatController.RepeatAction -> {
                setValue2(repetitionReducer.reduce(value, action) as RepeatingTaskState)
            }

            is RepeatingTaskAction.UpdateTime -> {
                // Editing the time also resets the timezone to the device zone, so a task loaded
                // with another zone takes on the local one once its time changes.
                setValue2(value.copy(secondsOfDay = action.time, timezone = ZoneId.systemDefault()))
            }

            is RepeatingTaskAction.UpdateDuration -> {
                // Minutes are stored as seconds, so 45 becomes 2700. A null value clears the
                // duration.
                setValue2(value.copy(durationSeconds = action.minutes?.times(60)))
            }

            is RepeatingTaskAction.UpdateBoardList -> {
                // Only the list id is kept, and a null list clears it.
                setValue2(value.copy(boardListId = action.list?.id))
            }

            is RepeatingTaskAction.Retry -> {
                // Retry does not delete anything: it posts ConfirmDelete, and the task is removed
                // only when a Dismiss action arrives.
                postEvent(RepeatingTaskResult.ConfirmDelete)
            }

            is RepeatingTaskAction.Dismiss -> {
                // Deletion runs here instead of through validateAndSave, which is why
                // performDelete checks isSaving itself.
                performDelete()
            }

            is RepeatingTaskAction.UpdateChecklist -> {
                // Only the checklist id is replaced; copy keeps the other ChecklistState fields.
                setValue2(value.copy(checklist = value.checklist.copy(checklistId = action.checklist.id)))
            }

            is RepeatingTaskAction.SaveState -> {
                // Unlike every other branch, this uses setRawValue to record the in-progress title
                // and description.
                setRawValue(value.copy(savedTitle = action.title, savedDescription = action.description))
            }

            is RepeatingTaskAction.BookmarkLoaded -> {
                // loadBookmark posts this action once its lookup finishes, so the template is
                // applied by a later action instead of inside the lookup.
                loadTemplate(action.bookmark)
            }

            is RepeatingTaskAction.RegularTaskLoaded -> {
                loadTaskPreset(action.task)
            }

            is RelativeReminder -> {
                // While computing the new reminder set, the reminder reducer may post its own
                // events through postEvent.
                val patterns = ReminderPatterns.reduce(value.reminders, action, ::postEvent)
                setValue2(value.copy(reminders = patterns))
            }
        }
    }

    /**
     * Only the first call builds state. Later calls change only startDay, which still affects
     * createRepetition when the task is saved.
     */
    private fun initialize(startDay: DayOfWeek, taskId: String?, bookmarkId: String?, noteId: String?) {
        this.startDay = startDay
        if (value.initialized) {
            return
        }

        // A null task id means create mode. bookmarkId and noteId are used only on this path and
        // are ignored when an existing task is edited.
        if (taskId == null) {
            setupNewTask(bookmarkId, noteId)
            return
        }

        loadTaskById(taskId)
    }

    /**
     * The defaults are weekly repetition anchored on today and startDay, with the current time
     * passed through roundUp. This state is set before the prefill loads start, so their results
     * overwrite the title, tags and related fields.
     */
    private fun setupNewTask(bookmarkId: String?, noteId: String?) {
        val state = value
        val repeatMode = RepeatMode.WEEKLY
        val repeatMetadata = RepetitionMetadata.fromDate(LocalDate.now(), startDay)
        val time = roundUp(LocalTime.now())
        setValue2(state.copy(
                initialized = true,
                tags = ManageTagsState(true),
                secondsOfDay = time,
                repeatMode = repeatMode,
                metadata = repeatMetadata,
                startDateFrozen = false,
                fromBookmarkId = bookmarkId,
                fromTaskId = noteId
        ))

        // Both prefills may be requested. Each one copies from the state current when it runs, so
        // whichever finishes last wins for shared fields such as title and priority.
        if (bookmarkId != null) {
            loadBookmark(bookmarkId)
        }

        if (noteId != null) {
            loadNote(noteId)
        }

        // Also called after loadTaskById, so totalRepeatingTasks is filled in both create and edit
        // mode.
        reloadRepetitionState()
    }

    /**
     * Loads the bookmark's checklist first, then copies title, description, tags, priority and
     * duration. The repetition settings chosen so far are kept.
     */
    private fun loadTemplate(bookmark: Bookmark2) {
        launch {
            // A bookmark without a checklist yields null, which also leaves the new ChecklistState
            // without an id.
            val checklist = bookmark.checklist?.let { getCacheRepo().loadChecklistInBackground(it.id) }
            val currentChecklistId = value.checklist.checklistId
            // the template brings its own checklist, so the one attached before is dropped
            if (checklist != null && currentChecklistId != null && checklist.id != currentChecklistId) {
                getCacheRepo().deleteChecklist(currentChecklistId)
            }

            // value is read again after the suspending checklist calls, so changes made in the
            // meantime are not lost.
            val state = value
            setValue2(state.copy(
                    isPrefilled = true,
                    task = state.task.copy(title = bookmark.title, description = bookmark.description),
                    tags = state.tags.copy(initialized = true, tagsToAdd = bookmark.tags.toTagMap()),
                    priority = bookmark.priority,
                    checklist = ChecklistState(checklist?.id, true),
                    startDateFrozen = false,
                    fromBookmarkId = bookmark.id,
                    savedTitle = bookmark.title,
                    savedDescription = bookmark.description,
                    durationSeconds = bookmark.durationSeconds
            ))
        }
    }

    /**
     * Works like loadTemplate but also takes the note's reminders and time of day, and it records
     * the source in fromTaskId.
     */
    private fun loadTaskPreset(note: Note2) {
        launch {
            val checklist = note.checklist?.let { getCacheRepo().loadChecklistInBackground(it.id) }
            val currentChecklistId = value.checklist.checklistId
            // the note brings its own checklist, so the one attached before is dropped
            if (checklist != null && currentChecklistId != null && checklist.id != currentChecklistId) {
                getCacheRepo().deleteChecklist(currentChecklistId)
            }

            val state = value
            // When the note has no timestamp, the current time of day is kept.
            val time = note.timestamp?.time ?: state.secondsOfDay
            // Entries for which ReminderOffset.parse returns null are dropped, and toSet removes
            // duplicates.
            val reminders = note.reminders.mapNotNull { ReminderOffset.parse(it.relativeTime) }.toSet()
            setValue2(state.copy(
                    isPrefilled = true,
                    task = state.task.copy(title = note.title, description = note.description),
                    tags = state.tags.copy(initialized = true, tagsToAdd = note.tags.toTagMap()),
                    priority = note.priority,
                    reminders = reminders,
                    checklist = ChecklistState(checklist?.id, true),
                    secondsOfDay = time,
                    startDateFrozen = false,
                    fromTaskId = note.id,
                    savedTitle = note.title,
                    savedDescription = note.description,
                    durationSeconds = note.durationSeconds
            ))
        }
    }

    /**
     * The checks run in a fixed order: the in-flight guard, the back request, the no-change case,
     * the title and description limits, the repeat rules, and then create versus update.
     */
    private fun validateAndSave(actions: RepeatingTaskAction.SaveTask) {
        if (isSaving) {
            e { createSavingInProgressMessage() }
            return
        }

        // A null checklist, or one not marked updated, counts as unchanged.
        val hasChecklistChanged = actions.checklist?.updated == true
        val shouldSave = value.hasChanges(actions.title, actions.description) || hasChecklistChanged

        // Back navigation never saves. With pending edits it posts Cancelled, otherwise Idle, and
        // both happen before any validation.
        if (actions.request == RepeatingDetailsAction.BACK_REQUESTED) {
            if (shouldSave) {
                postEvent(RepeatingTaskResult.Cancelled)
            } else {
                postEvent(RepeatingTaskResult.Idle)
            }

            return
        }

        if (!shouldSave) {
            postEvent(RepeatingTaskResult.Idle)
            return
        }

        // Blank also catches whitespace-only titles, such as three spaces.
        if (actions.title.isBlank()) {
            postEvent(RepeatingTaskResult.SaveError(TextResources.fromResId(StringRes.emptyTitleError) ,value.repeatMode, "title"))
            return
        }

        // Lengths are counted in chars, so a 500-char title passes and a 501-char title fails.
        if (actions.title.length > 500) {
            postEvent(RepeatingTaskResult.SaveError(TextResources.fromResId(StringRes.textTooLongError) ,value.repeatMode, "title"))
            return
        }

        if (actions.description.length > 2000) {
            postEvent(RepeatingTaskResult.SaveError(TextResources.fromResId(StringRes.textTooLongError) ,value.repeatMode, "description"))
            return
        }

        // Repeat rules are checked only after the text passes. The validator's own message and
        // field type are forwarded in the SaveError.
        val validationError = ReminderValidator.validateRepeat(value.metadata, value.repeatMode, value.metadata.weekly)

        if (validationError != null) {
            postEvent(RepeatingTaskResult.SaveError(validationError.message, value.repeatMode, validationError.type))
            return
        }

        // New tasks are created for any request that is not a back request, including
        // SAVE_REQUESTED.
        if (value.isCreateMode) {
            performCreate(actions)
            return
        }

        // For an existing task, SAVE_REQUESTED only posts Done without writing. Every other
        // request goes on to performSave.
        if (actions.request == RepeatingDetailsAction.SAVE_REQUESTED) {
            postEvent(RepeatingTaskResult.Done)
            return
        }

        performSave(actions)
    }

    /**
     * Builds the task from createDefault plus the current state. isSaving is set before the
     * coroutine starts, so a request that arrives before it runs is refused.
     */
    private fun performCreate(actions: RepeatingTaskAction.SaveTask) {
        isSaving = true
        val oldTask = createDefault()

        // Tags go in as the merged map, while tagsToAdd is passed separately to createTask.
        // Reminders are written as AlarmFormatter strings, the form that loadTaskById later parses
        // with ReminderOffset.parse.
        val newTask =
                oldTask.copy(
                        title = actions.title,
                        description = actions.description,
                        tags = value.tags.mergeTags().values.toSet(),
                        priority = value.priority,
                        reminders = value.activeReminders.map { AlarmFormatter.format(it) }.toSet(),
                        checklist = actions.checklist?.checklist?.let { ChecklistMapper.map(it) },
                        repeatMode = value.repeatMode,
                        secondsOfDay = value.secondsOfDay,
                        durationSeconds = value.durationSeconds,
                        metadata = createRepetition(value),
                        startDate = value.startDate,
                        endTimestamp = value.endTime,
                        boardList = value.boardListId,
                        deleted = false
                )

        launch {
            postEvent(ProgressEvent.Loading)

            val result = getTaskSaverRef().createTask(newTask, value.tags.tagsToAdd.values.toSet())
            val savedTask = result.first
            val message = result.second

            // A null task is the only failure signal used here: the guard is released and only
            // Idle.error is posted, with no SaveError.
            if (savedTask == null) {
                isSaving = false
                postEvent(ProgressEvent.Idle.error())
                return@launch
            }

            // Analytics are logged only after a successful create, using the saved task's mode and
            // interval.
            AnalyticsEvents.repeatingTaskCreated(
                    savedTask.repeatMode.key, savedTask.metadata.interval).logEvent()

            isSaving = false
            resetHintPreference()
            postEvent(RepeatingTaskResult.TaskSaved(savedTask))
        }
    }

    /**
     * Starts from the loaded task, so fields not set here, such as the id and tags, carry over.
     * updatedAt is stamped in epoch seconds.
     */
    private fun performSave(actions: RepeatingTaskAction.SaveTask) {
        isSaving = true
        val repeatMetadata = createRepetition(value)

        // Passed to updateTask and to analytics, and true only when the checklist reports an
        // update.
        val definedCheckList = actions.checklist?.updated ?: false

        val newTask = (value.task).copy(
                title = actions.title,
                description = actions.description,
                priority = value.priority,
                reminders = value.activeReminders.map { AlarmFormatter.format(it) }.toSet(),
                checklist = actions.checklist?.checklist?.let { ChecklistMapper.map(it) },
                repeatMode = value.repeatMode,
                secondsOfDay = value.secondsOfDay,
                durationSeconds = value.durationSeconds,
                metadata = repeatMetadata,
                startDate = value.startDate,
                endTimestamp = value.endTime,
                boardList = value.boardListId,
                updatedAt = ZonedDateTime.now().toEpochSecond(),
                deleted = false)

        // The old and new task are compared so that updateTask and the analytics event can both
        // see which parts changed.
        val diff = RepeatingTaskDiff(value.task, newTask)

        launch {
            postEvent(ProgressEvent.Loading)

            // Tag changes reach the saver only through these added and removed sets.
            val newTaskSaved = getTaskSaverRef().updateTask(diff, value.tags.tagsToAdd.values.toSet(), value.tags.tagsToRemove.values.toSet(), definedCheckList)

            val task = newTaskSaved.first
            val message = newTaskSaved.second

            // The guard is cleared before the null check, so both outcomes release it.
            isSaving = false

            if (task == null) {
                postEvent(ProgressEvent.Idle.error())
                return@launch
            }

            AnalyticsEvents.repeatingTaskUpdated(
                    newTask.repeatMode.key,
                    newTask.metadata.interval,
                    diff.hasContentChanges(),
                    diff.hasScheduleChange(),
                    definedCheckList,
                    diff.hasEndTimeChange()
            ).logEvent()
            resetHintPreference()
            postEvent(RepeatingTaskResult.TaskSaved(task))
        }
    }

    /**
     * Deletes the loaded task through the saver and reports success with an Idle event followed by
     * TaskDeleted.
     */
    private fun performDelete() {
        if (isSaving) {
            e { createSavingInProgressMessage() }
            return
        }

        isSaving = true
        launch {
            postEvent(ProgressEvent.Loading)

            val result = getTaskSaverRef().deleteTask(value.task)
            isSaving = false
            // The first element of the result is the success flag. On failure only Idle.error is
            // posted.
            if (result.first) {
                AnalyticsEvents.repeatingTaskDeleted(value.task.repeatMode.key).logEvent()

                resetHintPreference()
                postEvent(ProgressEvent.Idle())
                postEvent(RepeatingTaskResult.TaskDeleted(value.task.id))
            } else {
                postEvent(ProgressEvent.Idle.error())
            }
        }
    }

    /**
     * The count is taken by loading every repeating task. The Int cast relies on getOrLoad
     * returning what the loader produced.
     */
    suspend fun fetchTaskCount(): Int = cache.getOrLoad { getTaskRepo().getAllTasks().size } as Int

    /**
     * Only used in the log call when a write is refused because isSaving is set.
     */
    private fun createSavingInProgressMessage(): String {
        return "Create/Update/delete is in progress."
    }

    private fun createTaskRepository(): RepeatingTaskDataSource {
        return RepeatingTaskRepository.getInstance()
    }

    /**
     * Of these factories, only this one constructs a new object; the others return shared
     * getInstance values.
     */
    private fun createTaskSaver(): RepeatingTaskSaver {
        return RoutingRepeatingTaskRepository()
    }

    private fun createLookupRepository(): BookmarkRepository {
        return BookmarkRepositoryImpl.getInstance()
    }

    private fun createTagRepository(): NoteDao2 {
        return NoteRepository.getInstance()
    }

    private fun createCacheRepository(): ChecklistRepository {
        return ChecklistRepositoryImpl.getInstance()
    }

    /**
     * The state is read after the count is fetched. The update writes it back with only
     * repeatCount changed.
     */
    private fun reloadRepetitionState() {
        launch {
            val repeatCount = fetchTaskCount()
            val state = value

            setValue2(state.copy(totalRepeatingTasks = repeatCount))
        }
    }

    /**
     * startDay is read from the field at save time, so it reflects the most recent Initialize.
     */
    private fun createRepetition(state: RepeatingTaskState): RepetitionMetadata {
        return RepetitionMetadata.forMode(state.repeatMode, startDay, state.metadata.weekly, state.metadata, state.timezone)
    }

    /**
     * launchAndPost runs the lookup and posts the mapped result. A missing bookmark maps to
     * EmptySignature.INSTANCE instead of BookmarkLoaded, so loadTemplate never runs for it.
     */
    private fun loadBookmark(bookmarkId: String) {
        launchAndPost({ getLookupRepo().getBookmark(bookmarkId) }) { bookmark ->
            if (bookmark != null) {
                RepeatingTaskAction.BookmarkLoaded(bookmark)
            } else {
                EmptySignature.INSTANCE
            }
        }
    }

    /**
     * Same flow for notes: a found note becomes RegularTaskLoaded, and a missing one becomes
     * EmptySignature.INSTANCE.
     */
    private fun loadNote(noteId: String) {
        launchAndPost({ getTagRepo().fetchNote(noteId) }) { note ->
            if (note != null) {
                RepeatingTaskAction.RegularTaskLoaded(note)
            } else {
                EmptySignature.INSTANCE
            }
        }
    }

    /**
     * A missing task and a task flagged deleted both end in NotFound, and the state stays
     * uninitialized.
     */
    private fun loadTaskById(taskId: String) {
        launch {
            val task = getTaskRepo().getTaskById(taskId)

            if (task == null) {
                postEvent(RepeatingTaskResult.NotFound)
                return@launch
            }

            if (task.deleted) {
                postEvent(RepeatingTaskResult.NotFound)
                return@launch
            }

            // value is read after the suspending lookup, so the copy starts from the latest state.
            val state = value
            val reminders = task.reminders.mapNotNull { ReminderOffset.parse(it) }.toSet()
            // With isCreateMode false, later saves go to performSave. startDateFrozen true keeps
            // the start date fixed in the repetition reducer.
            setValue2(state.copy(
                    initialized = true,
                    isCreateMode = false,
                    isPrefilled = false,
                    task = task,
                    tags = ManageTagsState(true, task.tags.toTagMap()),
                    priority = task.priority,
                    reminders = reminders,
                    checklist = ChecklistState(task.checklist?.id),
                    secondsOfDay = task.secondsOfDay,
                    repeatMode = task.repeatMode,
                    metadata = task.metadata,
                    endTime = task.endTimestamp,
                    startDate = task.startDate,
                    timezone = task.metadata.timezone,
                    boardListId = task.boardList,
                    startDateFrozen = true,
                    savedTitle = task.title,
                    savedDescription = task.description,
                    durationSeconds = task.durationSeconds
            ))
            // Launched only after the task state is set, so the count update copies a state that
            // already holds the loaded task.
            reloadRepetitionState()
        }
    }

}
