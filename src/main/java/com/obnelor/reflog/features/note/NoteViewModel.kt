/*
 * Runs the note editor for both creating and editing a note (a log or a task): it holds one
 * NoteState, turns screen actions into state updates, and emits one-shot effects back to the
 * screen. handleAction routes every action. A new note is set up in initCreate, an existing one is
 * loaded through loadNote and setNoteMode, and a save runs handleSave → createNote or updateNote →
 * saveNote, or createRepeatingTask for a task that has both a repetition and a date. While NLP is
 * on, title edits go into timeStateFlow; the collectors from startCollectors debounce them into
 * parseText, and applyParsed writes the parsed tags, list and highlights back into state. Results
 * from other screens come in through the ResultBus subscriptions made in the init blocks. Several
 * steps read state before saving, because saveNote ends by switching the mode to EDIT.
 */
package com.obnelor.reflog.features.note

import com.obnelor.reflog.features.note.NoteEditMode as NoteMode
import analytics.AnalyticsEvents as Events
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.autocomplete.AutocompleteEngine
import app.autocomplete.AutocompleteResult
import app.sorting.Project as BoardList
import app.mapper.BoardListRepository
import boardstore.toNoteBoardList
import bookmark.Bookmark2
import app.bookmark.mapping.BookmarkRepository as BookmarkRepositoryLocal
import app.checklist.newEmptyState as newChecklist
import app.checklist.newItem as newChecklistItem
import repository.ChecklistRepository as ChecklistRepositoryLocal
import checkliststore.toNoteChecklist
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase as BoardListUseCase
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository
import com.obnelor.reflog.features.board.BoardSource
import com.obnelor.reflog.features.board.LockedProjectsHelper as BoardTaskFilter
import com.obnelor.reflog.features.checklist.UpdatedChecklist as Checklist2
import com.obnelor.reflog.features.checklist.shared.ChecklistItemActions as ChecklistItemConverter
import com.obnelor.reflog.features.note.attrs.NoteAttributesLoader as NlpCoordinator
import com.obnelor.reflog.features.note.attrs.NoteAttrsEditor
import com.obnelor.reflog.features.note.reminders.ReminderMapper as NoteReminderMapper
import com.obnelor.reflog.features.note.reminders.ReminderEvent as ReminderAction
import logging.log
import com.obnelor.reflog.features.note.shared.AppWidgetNotifier
import com.obnelor.reflog.features.note.shared.NlpFeatureGate
import com.obnelor.reflog.features.note.shared.SettingsFeatureToggle as NlpPreferenceStore
import com.obnelor.reflog.features.note.shared.NoteDateParser
import com.obnelor.reflog.features.note.shared.NoteNotificationScheduler
import com.obnelor.reflog.features.note.shared.FeatureToggle
import com.obnelor.reflog.features.note.shared.NoteNotificationScheduler as PinnedNoteNotifier
import com.obnelor.reflog.features.note.shared.SettingsPreferencesSource
import com.obnelor.reflog.features.purchases.FeatureGuardFactory as FeatureGuardProvider
import com.obnelor.reflog.features.reminders.shared.ReminderCleaner
import com.obnelor.reflog.features.reminders.ReminderValidation.validateRepeatSettings as validateRepetition
import com.obnelor.reflog.features.suggestions.SuggestionProvider
import com.obnelor.reflog.features.suggestions.TimeSuggestionProvider
import com.obnelor.reflog.features.tags.component.TagAction
import com.obnelor.reflog.features.tags.component.TagReducer as TagsReducer
import com.obnelor.reflog.features.tags.component.ManageTagsState as TagsState
import com.obnelor.reflog.features.tags.component.selectedTags
import com.obnelor.reflog.features.tags.component.toTagMap
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.trim
import effects.ToastEffect
import actions.Action
import com.obnelor.reflog.features.tags.select.TagAction.NoAction
import guard.FeatureGuard
import analytics.AnalyticsEvents
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import app.logging.EventLogger as Logger
import app.nlp.Language as DateLexicon
import app.nlp.NlpContext
import app.nlp.NlpParser
import app.nlp.ParsedTaskInput as ParsedNote
import app.nlp.ReminderType as ReminderKind
import nlp.removeReminderText as stripReminderToken
import nlp.stripTagToken
import app.tasks.TaskSource as CreationSource
import app.tasks.Note2 as Note
import com.obnelor.reflog.features.note.NoteEvent as NoteUpdated
import com.obnelor.reflog.features.note.NoteScreen as NoteSource
import app.tasks.NoteBoardList
import notes.NoteType
import app.notes.InstanceStatusFactory as TaskStatuses
import notemodel.isClosed
import app.notes.DraftFilters.isDone
import app.notes.DraftFilters.isOpen
import app.notes.DraftListOps.createDefault as newNote
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import app.notification.NotificationSettings
import timeline.TimelineTimeOption as TimeDefault
import premium.PremiumFeature as Feature
import priority.Priority
import app.priority.ui.PriorityAction
import progress.ProgressEvent as ProgressEffect
import app.reminder.model.SingleReminder2 as NoteReminder
import app.relative.RelativeReminder
import app.relative.SingleRelativeReminder as ReminderDraft
import app.relative.RelativeRelation as ReminderOffset
import reminderdrafts.formatRelative
import reminderdrafts.toReminderMap
import app.reminders.ui.RepetitionState
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRouter as RepetitionUseCase
import app.repeating.createDefault as emptyRepeatingTaskDraft
import sharing.ShareTarget
import app.tags.MiniTag as UserTag
import app.tags.TagRepository
import app.ui.toUiText as uiText
import timeutils.minutesOfDay
import due.DueTimestamp as NoteTimestamp
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import java.util.Locale
import kotlin.math.min

/**
 * Every collaborator after tagRepository has a default, so a caller can replace the NLP
 * dispatcher, the context loader or the feature checks without building the rest.
 */
class NoteViewModel constructor(
    private val repository: NoteDao2,
    private val bookmarkRepository: BookmarkRepositoryLocal,
    private val boardRepository: BoardListRepository,
    private val checklistRepository: ChecklistRepositoryLocal,
    private val rtaskRepository: RepeatingTaskRepository,
    private val rtaskUseCase: RepetitionUseCase,
    private val eventLogger: Logger,
    private val journeyLogger: app.journey.UserJourneyTracker,
    private val notificationSettings: NotificationSettings,
    private val tagRepository: TagRepository,
    private val deleteNoteUseCase: NoteTrashHandler = NoteTrashHandler(repository),
    private val pinnedNotificationUpdater: NoteNotificationScheduler =
        PinnedNoteNotifier(boardRepository, notificationSettings),
    private val reminderNotificationCanceller: ReminderCleaner = ReminderCleaner,
    private val noteCreationDefaults: NoteDateParser = SettingsPreferencesSource,
    private val timeSuggestionsProvider: SuggestionProvider = TimeSuggestionProvider(),
    private val widgetNotifier: AppWidgetNotifier = AppWidgetNotifier,
    private val reminderNotificationDismisser: (String) -> Unit = ReminderCleaner::cancelReminders,
    private val parser: NlpParser = NlpParser(),
    private val nlpPreference: FeatureToggle = NlpPreferenceStore.INSTANCE,
    private val nlpAvailabilityProvider: () -> Boolean = NlpFeatureGate.INSTANCE::isNlpEnabled,
    private val featureGuard: FeatureGuard = FeatureGuardProvider.createFeatureGuard(ReflogApp.getInstance()),
    private val nlpDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val nlpContextLoader: (suspend () -> NlpContext)? = null
) : BaseViewModel2<NoteState>(NoteState()) {

    // Makes startCollectors launch its two collectors only once; cancelAllJobs sets it back to
    // false so the next title edit starts them again.
    private var collectorsStarted = false

    var ready = true

    // Set by the screen when the checklist must be reloaded the next time it starts.
    private var refreshChecklist = false

    fun setRefreshChecklist(refresh: Boolean) {
        refreshChecklist = refresh
    }

    // Nothing in the view model clears the flag after reading it, so it keeps its value until the
    // screen calls setRefreshChecklist(false).
    fun shouldRefreshChecklist(): Boolean = refreshChecklist

    // The @tag / #list token at the title's cursor, completed from the parser's context while NLP
    // is on; lists the parser may not use count as locked.
    private val autocompleteLiveData: LiveData<AutocompleteResult?> by lazy {
        // Built lazily because timeLiveData and nlpCoordinator are declared further down; reading
        // them while the object is being constructed would find them not yet set.
        timeLiveData.map { input ->
            val context = nlpCoordinator.context()
            // The result is null when the title input was reset to null (NLP turned off) or when
            // the parser context hasn't loaded yet.
            if (input == null || context == null) {
                null
            } else {
                // Locked ids are every known project minus the ones the parser may use: with
                // projects {a, b, c} and available {a, c}, the locked set is {b}.
                val lockedIds = context.projects.map { it.id }.toSet() - context.availableProjects.map { it.id }.toSet()
                AutocompleteEngine.complete(input.first, input.second, context.tags, context.projects, lockedIds)
            }
        }
    }

    // Hands out the same lazy LiveData each time, so every observer sees one mapping of
    // timeLiveData.
    fun autocompleteResults(): LiveData<AutocompleteResult?> = autocompleteLiveData

    // Records date, time and duration changes; the handleAction branches give it the old and new
    // values before each change is applied.
    private val timelineLogger = NoteEventLogger(eventLogger)
    // Used only by resolveBoardList, to get the next order when a note moves to another board
    // list.
    private val boardListUseCase = BoardListUseCase(repository, boardRepository)
    // Mirrors timeStateFlow for LiveData observers without the debounce, so autocomplete follows
    // each keystroke; toggleNlp sets it back to null when NLP is turned off.
    private val mutableTimeLiveData = MutableLiveData<Pair<String, Int>?>(null)
    val timeLiveData: LiveData<Pair<String, Int>?> = mutableTimeLiveData

    // Latest title text and cursor position while NLP is on.
    private val timeStateFlow = MutableStateFlow<Pair<String, Int>?>(null)
    // Holds the two collector jobs from startCollectors, so cancelAllJobs can stop them when the
    // form is reset.
    private var activeJobs: List<Job> = emptyList()

    // Uses the injected context loader if one was given, otherwise loadNlpContext, which reads
    // tags and board lists from the repositories.
    private val nlpCoordinator = NlpCoordinator(
        parser,
        nlpDispatcher,
        nlpContextLoader ?: suspend { loadNlpContext() }
    )

    init {
        // Only the task status is copied from the other screen; the title and other fields being
        // edited stay as the user has them. The status is written both on the note and in state so
        // the two stay the same.
        addSubscription(ResultBus.get().observe<NoteUpdated>("note_updated") { result ->
            if (result.source != NoteSource.NOTE_DETAILS && state().note.id == result.note.id) {
                val note = result.note
                updateState(
                    state().copy(
                        note = state().note.copy(taskStatus = note.taskStatus),
                        taskStatus = note.taskStatus
                    )
                )
            }
        })
        // A bookmark chosen while editing an existing note is ignored. The SelectBookmark action
        // dispatched here is what fills the fields, through onBookmarkSelected.
        addSubscription(ResultBus.get().observe<Bookmark2>("select_bookmark") { bookmark ->
            if (state().mode == NoteMode.CREATE) {
                updateState(state().copy(bookmark = bookmark))
                dispatch(NoteAction.SelectBookmark(bookmark))
            }
        })
        // A changed tag can change what the parser recognizes, so the context is loaded again in
        // the background.
        addSubscription(ResultBus.get().observe<Tag>("tag_updated") { _ ->
            launch { nlpCoordinator.reload() }
        })
        // A new board list is reloaded into the parser context for the same reason, so its #token
        // can be matched.
        addSubscription(ResultBus.get().observe<BoardSource>("list_created") { _ ->
            launch { nlpCoordinator.reload() }
        })
        // Repetition is taken only while creating; its label is also written into attrs so the
        // form can show it.
        addSubscription(ResultBus.get().observe<RepetitionState>("task_repetition_mode") { repetitionState ->
            if (state().mode == NoteMode.CREATE) {
                // The repetition label becomes part of the form attributes, next to the rule, mode
                // and start kept in repetitionState.
                val attrs = NoteAttrsEditor.withRepetition(state().attrs, repetitionState.label)
                updateState(
                    state().copy(
                        repetitionState = RepetitionInput(
                            repetitionState.rule,
                            repetitionState.mode,
                            repetitionState.startsAt
                        ),
                        attrs = attrs
                    )
                )
            }
            // Taken once: the bus replays the last value to every new editor.
            ResultBus.get().consume("task_repetition_mode")
        })
    }

    // This second subscription on the same key takes the event in the NoteUpdatedEvent form; the
    // filter matches the first one: an event from this screen itself, or about another note, is
    // ignored.
    init {
        // Other screens post the same "note_updated" key as NoteUpdatedEvent (board moves, the
        // timeline, quick add); a status changed there reaches the open note the same way.
        addSubscription(ResultBus.get().observe<NoteUpdatedEvent>("note_updated") { result ->
            if (result.source != NoteSource.NOTE_DETAILS && state().note.id == result.note.id) {
                val status = result.note.taskStatus
                updateState(state().copy(note = state().note.copy(taskStatus = status), taskStatus = status))
            }
        })
    }

    // Returns true only when a note or repeating task was stored; callers such as
    // saveAndAddAnother depend on that result to decide whether to show a failure toast.
    private suspend fun createNote(
        title: String,
        description: String,
        checklist: Checklist2?,
        showEffects: Boolean = true
    ): Boolean {
        // An empty title and description close the form silently, except when a checklist came
        // with the save: then a toast explains why nothing was stored and the form stays open.
        if (title.isBlank() && description.isBlank()) {
            if (checklist != null) {
                emit(ToastEffect.Show(uiText(R.string.note_empty)))
                return false
            }
            if (showEffects) {
                emit(NoteEffect.Close)
            }
            return false
        }

        // A title of 501 characters or a description of 2001 fails here and falls through to the
        // "too long" toast at the end.
        if (title.length <= 500 && description.length <= 2000) {
            val repetition = state().repetitionState
            val date = state().dueTimestamp?.date
            // A repeating task needs the TASK type, a repetition and a date; a log, or a task
            // without a date, is saved as a plain note even when repetitionState is set.
            if (state().type == NoteType.TASK && repetition != null && date != null) {
                // The rule is checked before anything is written, so a repetition that fails
                // validation stores nothing and returns false with the error shown.
                val error = validateRepetition(repetition.rule, repetition.mode, repetition.rule.frequency)
                if (error != null) {
                    emit(ToastEffect.Show(error.message))
                    return false
                }
                return createRepeatingTask(title, description, date, checklist, repetition, showEffects)
            }

            val timestamp = state().dueTimestamp
            val duration = state().suggestedReminder
            val type = state().type
            val status = state().taskStatus
            val source = CreationSource.USER
            val noteChecklist = checklist?.checklist?.toNoteChecklist()
            // Priority is read from state's parsedTokens, the same value updateNote and
            // createRepeatingTask use.
            val priority = state().parsedTokens
            val created = ZonedDateTime.now()
            val updated = ZonedDateTime.now()
            // The empty id marks a new note: saveNote derives isNew from it, and a saved result
            // whose id is still empty is treated as a failure.
            return saveNote(
                Note(
                    id = "",
                    title = title,
                    description = description,
                    created = created,
                    updated = updated,
                    timestamp = timestamp,
                    durationSeconds = duration,
                    type = type,
                    taskStatus = status,
                    priority = priority,
                    checklist = noteChecklist,
                    generatedBy = source,
                    deleted = false
                ),
                showEffects
            )
        }

        emit(ToastEffect.Show(uiText(R.string.note_too_long)))
        return false
    }

    // Turns the reminder drafts in state into stored reminders for the note; with no drafts,
    // emptyAsNull yields null and the note gets an empty list.
    private fun getNoteReminders(note: Note): List<NoteReminder> {
        val drafts = state().specs.emptyAsNull() ?: return emptyList()

        // Existing reminders are keyed by id so the mapper can match each draft to the reminder it
        // updates.
        val existing = note.reminders.map { it.id to it }.toMap()
        // Each draft is first given an absolute time if it needs one; drafts the mapper turns into
        // null are dropped.
        return drafts.values
            .map { resolveAbsoluteReminder(it) }
            .mapNotNull { draft ->
                NoteReminderMapper.toReminder(draft, existing[draft.id], state().dueTimestamp)
            }
    }

    // Repeating tasks store reminders as labels, not times, so each draft is turned into its label
    // before the draft task is built.
    private suspend fun createRepeatingTask(
        title: String,
        description: String,
        date: LocalDate,
        checklist: Checklist2?,
        repetition: RepetitionInput,
        showEffects: Boolean
    ): Boolean {
        // A draft without a label gets an on-the-day offset from its time of day: a draft at 09:30
        // becomes a relative reminder of 570 minutes.
        val reminderLabels = state().specs.values.map { draft ->
            draft.label ?: run {
                val time = draft.time.toLocalTime()
                formatRelative(RelativeReminder(ReminderOffset.ON_THE_DAY, minutesOfDay(time).toLong()))
            }
        }.trim(3).toSet()

        val draft = emptyRepeatingTaskDraft()
        val mode = repetition.mode
        val rule = repetition.rule
        val startsAt = repetition.startsAt
        val time = state().dueTimestamp?.time
        val noteChecklist = checklist?.checklist?.toNoteChecklist()
        val tags = state().tags.tags.values.toSet()
        val priority = state().parsedTokens
        val boardList = state().list
        val updatedDraft = draft.copy(
            title = title,
            description = description,
            tags = tags,
            priority = priority,
            reminders = reminderLabels,
            checklist = noteChecklist,
            mode = mode,
            time = time,
            rule = rule,
            startDate = date,
            startsAt = startsAt,
            boardListId = boardList?.listId,
            paused = false
        )
        // The progress effects bracket the create call; on failure the error travels in
        // ProgressEffect.Done and nothing else is emitted.
        emit(ProgressEffect.Started)
        // Tags added in this form are passed separately, next to the tags already in the draft.
        val (created, error) = rtaskUseCase.create(updatedDraft, state().tags.added.values.toSet())
        if (created == null) {
            emit(ProgressEffect.Done(error))
            return false
        }

        emit(ProgressEffect.Done())
        eventLogger.logEvent(Events.repeatingTaskCreated(created.repeatMode.name, created.metadata.interval))
        logNlpUsage()
        notifyWidgetUpdate()
        // The RepeatingTaskCreated effect is emitted only when showEffects is true, as in a normal
        // save; saveAndAddAnother passes false.
        if (showEffects) emit(NoteEffect.RepeatingTaskCreated(created))
        return true
    }

    // Prefers the live title text, then the last parsed text, then the stored note title.
    private fun currentTitle(): String {
        timeStateFlow.value?.first?.let { return it }
        return state().nlpParsedText ?: state().note.title
    }

    // The date already chosen through NLP, passed to the parser as its reference date.
    private fun selectedDate(): LocalDate? {
        return state().attrs.nlp.date
    }

    // The delete runs first; the event and the Deleted effect follow only after
    // deleteNoteUseCase.delete returns.
    private fun deleteNote(note: Note) {
        launch {
            deleteNoteUseCase.delete(note, NoteSource.NOTE_DETAILS)
            eventLogger.logEvent(Events.noteDeleted())
            emit(NoteEffect.Deleted(note))
        }
    }

    // A checklist created for an unsaved note is removed when the note is discarded.
    private fun discardCreated() {
        // Only a checklist made for this unsaved note (flagged new by initCreate or
        // onBookmarkSelected) is deleted; a checklist of a stored note is kept.
        if (state().mode == NoteMode.CREATE && state().checklist.isNew) {
            launch {
                val id = state().checklist.id
                if (id != null) {
                    checklistRepository.delete(id)
                }
            }
        }
    }

    private fun shareNote(note: Note, target: ShareTarget) {
        launch { target.share(note) }
    }

    // Both collectors read the same flow: one waits 150 ms after the last edit before parsing, the
    // other passes every value straight to the LiveData.
    private fun startCollectors() {
        if (collectorsStarted) {
            return
        }
        collectorsStarted = true
        activeJobs = listOf(
            launch {
                // filterNotNull skips the null written on reset, so clearing the form never
                // triggers a parse.
                timeStateFlow.filterNotNull()
                    .debounce(150L)
                    .collect { parseText(it.first) }
            },
            launch {
                timeStateFlow.filterNotNull()
                    .collect { mutableTimeLiveData.value = it }
            }
        )
    }

    // Returns the first suggestion inside the usable part of the day, or null if none fits.
    private suspend fun suggestTime(date: LocalDate, time: LocalTime? = null): LocalTime? {
        val suggestions = timeSuggestionsProvider.suggestionsFor(date, time)
        // For today the range starts at the current time: at 14:10 it starts at minute 850, so a
        // suggestion at 13:00 (minute 780) is skipped.
        val start = if (date == LocalDate.now()) {
            minutesOfDay(LocalTime.now())
        } else {
            timeSuggestionsProvider.dayStartMinutes()
        }
        val range = IntRange(start, timeSuggestionsProvider.dayEndMinutes())
        return suggestions.firstOrNull { range.contains(minutesOfDay(it)) }
    }

    // Puts the board token for boardName into the title text, so the list shown in the text
    // matches the list selected.
    private fun replaceBoardToken(text: String, boardName: String): String {
        val token = NlpParser.boardToken(boardName)
        val match = NlpParser.findBoardToken(text)
        if (match != null) {
            // An existing token is replaced in place; the double space this can leave behind is
            // collapsed and the ends trimmed.
            return text.replaceRange(match.range, token).toString().replace("  ", " ").trim()
        }
        if (text.length == 0) {
            return token
        }
        // Without a token, the new one is appended after one space: "Buy milk  " with list token T
        // becomes "Buy milk T".
        return text.trimEnd() + " " + token
    }

    // Returns the text and parse that match the title as it is now, or null when there is nothing
    // parsed.
    private fun currentParse(): Pair<String, ParsedNote>? {
        val text = timeStateFlow.value?.first
        val context = nlpCoordinator.context()
        // When the live text has changed since the last parse, it is parsed again on this thread
        // and applied, so callers never strip a token from stale positions.
        if (text != null && context != null && text != state().nlpParsedText) {
            val parsed = nlpCoordinator.parse(text, context, selectedDate())
            applyParsed(parsed, context, text)
            return text to parsed
        }
        val parsedText = state().nlpParsedText ?: return null
        val parsed = state().nlpParsed ?: return null
        return parsedText to parsed
    }

    private fun loadBookmark(bookmarkId: String) {
        // A missing bookmark yields NoAction, so nothing changes on the form.
        launchAndPost({ bookmarkRepository.getBookmark(bookmarkId) }) { bookmark ->
            if (bookmark != null) NoteAction.SelectBookmark(bookmark) else NoAction
        }
    }

    // Copies tags, board list and priority from the note the checklist item came from.
    private suspend fun applySourceNote(noteId: String) {
        // Does nothing if the source note no longer exists.
        val note = repository.fetchNote(noteId) ?: return
        val priority = note.priority
        // An unprioritized source note passes null, so it adds no inherited priority.
        val attrs = NoteAttrsEditor.withInheritedPriority(
            state().attrs,
            if (priority == Priority.UNPRIORITZED) null else priority
        )
        val tags = state().tags.copy(added = note.tags.toTagMap())
        val boardList = note.list
        updateState(
            state().copy(
                tags = tags,
                list = boardList?.let { it.copy(order = it.order + 1) },
                attrs = attrs
            )
        )
    }

    // Loads counts for the feature checks and decides how much of the form starts expanded.
    private suspend fun loadStats() {
        val noteCount = repository.count()
        val rtaskCount = rtaskRepository.count()
        val hasMany = repository.hasAtLeast(3)
        val stats = NoteStats(journeyLogger.installedAt(), noteCount, rtaskCount, hasMany)
        // Advanced options open once there are at least 3 notes, or when the repository reports at
        // least 3.
        val showAdvanced = stats.noteCount >= 3 || stats.hasMany == true
        // Reminder limit is 3 with the TASK_REMINDERS feature enabled, otherwise 1.
        val reminderLimit = if (featureGuard.isEnabled(Feature.TASK_REMINDERS)) 3 else 1
        updateState(
            state().copy(
                featureGuardData = FeatureGuardData(totalRepeatingTasks = stats.rtaskCount, hasCreated3TasksOrNotes = stats.hasMany),
                advancedOptionsExpanded = showAdvanced,
                reminderLimit = reminderLimit
            )
        )
    }

    // Sets state up for a new note from the screen's input: type, date and time, reminders,
    // duration, tags, checklist and title.
    private suspend fun initCreate(input: NoteCreateInput, bookmarkId: String?, boardListId: String?) {
        // A form already set up for creating is not rebuilt when the NewNote action comes again,
        // which keeps what the user typed.
        if (state().initialized && state().mode == NoteMode.CREATE) {
            return
        }

        loadStats()

        // The type comes from the input, then its fallback, then the last type used, and TASK if
        // none of these is set.
        val type = input.type ?: input.fallbackType ?: journeyLogger.lastNoteType() ?: NoteType.TASK
        val date = input.date ?: if (input.today) LocalDate.now() else null
        val timeDefault = noteCreationDefaults.timeDefault("timeline")
        // A time is only chosen when there is a date: an explicit time wins, a log takes the
        // current time, and otherwise the timeline setting decides.
        val time: LocalTime? = if (date != null) {
            when {
                input.time != null -> input.time
                type == NoteType.LOG -> LocalTime.now()
                timeDefault == TimeDefault.NONE -> null
                timeDefault == TimeDefault.CURRENT_TIME -> LocalTime.now()
                timeDefault == TimeDefault.AUTO -> suggestTime(date)
                else -> null
            }
        } else {
            null
        }

        val timestamp = NoteTimestamp.of(date, time)
        // Reminders from the input keep their ids; without input, the mapper's default reminder
        // for the type and timestamp is used, and there may be none.
        val reminders = input.reminders?.associate { reminder ->
            reminder.id to ReminderDraft(reminder.id, reminder.label, reminderTimeOf(reminder))
        } ?: listOfNotNull(NoteReminderMapper.defaultReminder(type, timestamp)).toReminderMap()

        val duration = input.duration ?: noteCreationDefaults.duration("timeline")

        val tagIds = input.tagIds
        // Tag ids are looked up in the parser context's tags; an id with no match there is
        // dropped.
        val tags: Map<String, UserTag> = if (tagIds == null) {
            emptyMap()
        } else {
            nlpCoordinator.loadContext().tags
                .filter { tagIds.contains(it.id) }
                .associateBy { it.id }
        }

        // A checklist is created now only if the input has non-blank items.
        val checklistId = createChecklist(input.checklistItems)
        val sourceItem = input.checklistItem
        val item = if (sourceItem == null) null else checklistRepository.getItem(sourceItem.itemId)

        var title = input.title ?: ""
        // When the note is made from a checklist item, the item's text replaces any title from the
        // input.
        item?.let { title = it.text }

        val note = state().note.copy(
            title = title,
            description = input.description ?: "",
            timestamp = timestamp
        )
        val attrs = NoteAttrsEditor.forCreate(
            date, time, duration, input.origin, reminders, boardListId, tags.keys.toSet()
        )
        updateState(
            state().copy(
                initialized = true,
                mode = NoteMode.CREATE,
                note = note,
                tags = TagsState(initialized = true, added = tags),
                list = boardListId?.let { NoteBoardList(it, 0.0f) },
                bookmark = null,
                type = type,
                showModeSelector = input.type == null,
                checklist = if (checklistId != null) ChecklistRef(checklistId, true) else state().checklist,
                extras = input,
                nlpAvailable = nlpAvailabilityProvider(),
                nlpEnabled = nlpAvailabilityProvider() && nlpPreference.isEnabled,
                attrs = attrs
            )
        )

        // A prefilled title is parsed at once, so its tokens show as attributes from the start.
        if (!title.isBlank()) {
            parseText(title)
        }

        if (bookmarkId != null) {
            loadBookmark(bookmarkId)
        }

        // The source note is applied last: its tags replace those set from tagIds above, and its
        // list replaces boardListId.
        val source = input.checklistItem ?: return
        applySourceNote(source.noteId)
    }

    private suspend fun loadNlpContext(): NlpContext {
        val tags = tagRepository.search("")
        // Archived and hidden lists are left out of the parser context.
        val lists = boardRepository.getLists().filter { !it.archived && !it.hidden }
        val excluded = BoardTaskFilter.excludedListIds(lists)
        val lexicon = DateLexicon.forLocale(Locale.getDefault())
        val today = LocalDate.now()
        // The last argument is the lists not excluded by BoardTaskFilter; the autocomplete treats
        // the rest as locked.
        return NlpContext(lexicon, today, tags, lists, lists.filter { !excluded.contains(it.id) })
    }

    private fun loadNote(noteId: String) {
        // Skips loading when this note is already shown, or when the form is already set up in
        // another mode, such as a create in progress.
        if (state().note.id == noteId || state().initialized && state().mode != NoteMode.EDIT) {
            return
        }
        launch {
            val note = repository.fetchNote(noteId)
            if (note != null) {
                setNoteMode(note)
            } else {
                // A missing note emits NotFound; the stats are loaded either way.
                emit(NoteEffect.NotFound)
            }
            loadStats()
        }
    }

    // isUpdate is true when the note had an id before saving.
    private fun notifyCreated(isUpdate: Boolean, original: Note, saved: Note) {
        val event = if (isUpdate) {
            Events.noteUpdated(
                saved.type,
                state().tags.added.size,
                state().tags.removed.size,
                original.timestamp != state().note.timestamp
            )
        } else {
            Events.noteCreated(
                saved.type,
                "note",
                saved.tags.size,
                saved.list != null,
                state().bookmark?.id != null,
                !saved.reminders.isEmpty()
            )
        }
        eventLogger.logEvent(event)
        // Only new notes are passed to the journey tracker.
        if (!isUpdate) {
            journeyLogger.noteCreated(saved)
        }
    }

    private fun refreshAppWidgets() {
        widgetNotifier.refresh()
    }

    // The template fills the new item: its text, tags, priority and duration, and a copy of its
    // checklist, which is removed with the item if it is discarded.
    private fun onBookmarkSelected(bookmark: Bookmark2) {
        launch {
            // The template's checklist is copied, not shared, and the copy is flagged new, so
            // discarding the form deletes only the copy.
            val checklist = bookmark.checklist?.let { checklistRepository.copyAllChecklist(it.id) }
            updateState(state().copy(bookmark = bookmark,
                note = state().note.copy(title = bookmark.title, description = bookmark.description),
                tags = state().tags.copy(added = bookmark.tags.toTagMap()),
                checklist = if (checklist != null) ChecklistRef(checklist.id, true) else state().checklist,
                attrs = NoteAttrsEditor.withDuration(NoteAttrsEditor.withInheritedPriority(state().attrs,
                    bookmark.priority.takeIf { it != Priority.UNPRIORITZED }), bookmark.durationSeconds)))
        }
    }

    private fun onActionHandled(action: Action) {}

    // Keeps the tag list and the attribute record in step for add and remove actions.
    private fun handleTagAction(action: TagAction) {
        var attrs = state().attrs
        if (action is TagAction.AddTag) {
            attrs = NoteAttrsEditor.onTagAdded(attrs, action.tag.id)
        } else if (action is TagAction.RemoveTag) {
            // Removing a tag that came from the text also strips its token, so the next parse
            // doesn't add it back.
            if (state().nlpEnabled) {
                removeNlpTag(action.tag.id)
            }
            attrs = NoteAttrsEditor.onTagRemoved(attrs, action.tag.id)
        }
        updateState(
            state().copy(
                tags = TagsReducer.reduce(state().tags, action),
                attrs = attrs
            )
        )
    }

    // Text without a board token comes back unchanged.
    private fun removeBoardToken(text: String): String {
        val match = NlpParser.findBoardToken(text) ?: return text
        return text.removeRange(match.range).toString().replace("  ", " ").trim()
    }

    // Reminders parsed as an absolute offset are counted from now.
    private fun resolveAbsoluteReminder(draft: ReminderDraft): ReminderDraft {
        // Drafts with an entry in attrs.nlp.reminders are returned as they are; only other drafts
        // are matched against the last parse.
        if (!state().attrs.nlp.reminders.containsKey(draft.id)) {
            val reminders = state().nlpParsed?.reminders ?: return draft
            val parsed = reminders.firstOrNull { it.id == draft.id }
            if (parsed == null || parsed.kind != ReminderKind.ABSOLUTE) {
                return draft
            }
            val time = ZonedDateTime.now().plusMinutes(parsed.minutes!!.toLong())
            return draft.copy(time = time)
        }
        return draft
    }

    // Returns the title without its NLP tokens; if removing them leaves nothing, the raw text is
    // kept so a note is never saved with a blank title because of tokens.
    private fun resolveTitle(text: String): String {
        if (state().nlpEnabled) {
            val parsed = state().nlpParsed
            if (parsed != null) {
                // When the text is the one already parsed, its cleaned form is reused without
                // parsing again.
                if (state().nlpParsedText == text) {
                    val cleaned = parsed.cleanText
                    return if (cleaned.isBlank()) text else cleaned
                }
                val context = nlpCoordinator.context()
                if (context != null) {
                    // A text that changed since the last parse is parsed again on this thread, and
                    // the result is applied before the cleaned text is returned.
                    val reparsed = nlpCoordinator.parse(text, context, selectedDate())
                    applyParsed(reparsed, context, text)
                    val cleaned = reparsed.cleanText
                    return if (cleaned.isBlank()) text else cleaned
                }
            }
        }
        return text
    }

    private fun notifyWidgetUpdate() {
        widgetNotifier.notifyChanged()
    }

    // Stores the note with its reminders, board list and completion time, then updates
    // notifications, widgets and analytics and switches the form to EDIT.
    private suspend fun saveNote(note: Note, showEffects: Boolean): Boolean {
        val reminders = getNoteReminders(note)
        val boardList = resolveBoardList(note)
        // Completion time: a status that changes to done takes the update time; an unchanged done
        // status keeps its completedAt; any open status clears it.
        val completedAt = if (state().note.taskStatus != note.taskStatus) {
            if (isDone(note.taskStatus)) note.updated else null
        } else if (isDone(note.taskStatus)) {
            note.completedAt
        } else {
            null
        }

        // Added and removed tags go in as separate sets next to the note.
        val saved = repository.save(
            note.copy(completedAt = completedAt, reminders = reminders, list = boardList),
            state().tags.added.values.toSet(),
            state().tags.removed.values.toSet()
        )
        // An empty id on the saved note means the store failed; nothing after this runs.
        if (saved.id.length == 0) {
            if (showEffects) {
                emit(NoteEffect.SaveFailed)
            }
            return false
        }

        // Closing the task cancels its notifications. In EDIT, a moved timestamp with at least one
        // future reminder also cancels the old ones before reminders are scheduled again.
        if (!isDone(saved.taskStatus) || state().note.taskStatus == saved.taskStatus) {
            if (state().mode == NoteMode.EDIT && saved.timestamp != state().note.timestamp) {
                if (saved.reminders.any { it.time.compareTo(ZonedDateTime.now()) > 0 }) {
                    cancelTaskNotifications(state().note)
                }
            }
        } else {
            cancelTaskNotifications(state().note)
        }

        // A note made from a checklist item marks that item as converted once the note exists.
        val source = state().extras?.checklistItem
        if (source != null) {
            ChecklistItemConverter(checklistRepository, repository)
                .markConverted(source.itemId, source.noteId, "convert_task", false)
        }

        refreshAppWidgets()
        // isNew comes from the note passed in, since setNoteMode at the end replaces state().note
        // with the saved one.
        val isNew = note.id.length == 0
        notifyCreated(note.id.length > 0, note, saved)
        if (state().mode == NoteMode.CREATE) {
            logNlpUsage()
        }
        // Gets the state as it was before setNoteMode, so the updater still sees a CREATE and the
        // pin choice made while creating.
        scheduleReminders(saved, state())
        if (showEffects) {
            emit(NoteEffect.Saved(saved, isNew, state().bookmark, state().list?.listId))
        }
        // From here the form edits the saved note, so a second save updates it instead of creating
        // another.
        setNoteMode(saved)
        return true
    }

    // Going back from an unsaved note closes at once when nothing was entered, otherwise it asks
    // for confirmation; this happens before any save.
    private fun handleSave(action: NoteAction.SaveNote) {
        // Only a back press while creating reaches this check; a back press while editing goes on
        // to updateNote.
        if (action.backRequested && state().mode == NoteMode.CREATE) {
            val checklist = action.checklist
            val hasChecklist = checklist != null && checklist.hasItems
            if (!hasChanges(state(), action.title, action.description) && !hasChecklist) {
                emit(NoteEffect.Close)
                return
            }
            emit(NoteEffect.ConfirmExit)
            return
        }

        if (state().mode == NoteMode.EDIT) {
            launch { updateNote(action.title, action.description, action.checklist) }
            return
        }

        launch { createNote(action.title, action.description, action.checklist) }
    }

    // Removing a reminder that came from the text also removes its token from the title.
    private fun removeNlpReminder(action: ReminderAction) {
        if (action is ReminderAction.Removed) {
            val reminders = state().attrs.nlp.reminders
            // Only drafts without an entry in attrs.nlp.reminders are checked against the parse.
            if (!reminders.containsKey(action.draft.id)) {
                val current = currentParse() ?: return
                val (text, parsed) = current
                val reminder = parsed.reminders.firstOrNull { it.id == action.draft.id }
                // A parsed reminder with a start below 0 has no position in the text, so there is
                // nothing to strip.
                if (reminder == null || reminder.start < 0) {
                    return
                }
                // ignoreNext() is called before the UpdateText effect, so it is already set when
                // the edited text comes back through onTextChanged.
                nlpCoordinator.ignoreNext()
                val updated = stripReminderToken(text, reminder)
                emit(NoteEffect.UpdateText(updated, cursorFor(updated)))
            }
        }
    }

    private fun removeNlpTag(tagId: String) {
        // Only tags that came from the text have a token to strip.
        if (state().attrs.nlpTagIds.contains(tagId)) {
            val current = currentParse() ?: return
            val (text, parsed) = current
            val tag = parsed.tags.firstOrNull { it.id == tagId }
            // A tag with start below 0 has no place in the text, and nothing is stripped.
            if (tag == null || tag.start < 0) {
                return
            }
            nlpCoordinator.ignoreNext()
            val updated = stripTagToken(text, tag)
            emit(NoteEffect.UpdateText(updated, cursorFor(updated)))
        }
    }

    // Turning NLP on needs the feature to be available; turning it off is always allowed.
    private fun toggleNlp(text: String) {
        val enabled = state().nlpEnabled
        val enable = !enabled
        if (!enabled && !state().nlpAvailable) {
            return
        }

        // The preference is stored first, so later forms start in the same mode.
        nlpPreference.isEnabled = enable
        eventLogger.logEvent(if (!enabled) Events.nlpTurnedOn() else Events.nlpTurnedOff())
        // Turning on parses the current text at once instead of waiting for the next edit.
        if (!enabled) {
            updateState(state().copy(nlpEnabled = true))
            parseText(text)
            return
        }

        // Turning off folds the current date, time, duration, priority and reminders into plain
        // attributes, so values found by parsing stay after NLP is gone.
        val attrs = NoteAttrsEditor.withoutNlp(
            state().attrs,
            state().dueTimestamp?.date,
            state().dueTimestamp?.time,
            state().suggestedReminder,
            state().parsedTokens,
            state().specs
        )
        nlpCoordinator.clear()
        // The null hides the autocomplete, since its mapping yields null for null input.
        mutableTimeLiveData.value = null
        updateState(
            state().copy(
                nlpEnabled = false,
                nlpParsed = null,
                nlpParsedText = null,
                nlpHighlights = emptyList(),
                attrs = attrs
            )
        )
    }

    // Logs one event for each kind of attribute the last parse found; nothing is logged without a
    // parse.
    private fun logNlpUsage() {
        val parsed = state().nlpParsed ?: return
        if (parsed.date != null) {
            eventLogger.logEvent(Events.nlpDateUsed())
        }
        if (parsed.time != null) {
            eventLogger.logEvent(Events.nlpTimeUsed())
        }
        if (parsed.duration != null) {
            eventLogger.logEvent(Events.nlpDurationUsed())
        }
        if (parsed.priority != Priority.UNPRIORITZED) {
            eventLogger.logEvent(Events.nlpPriorityUsed())
        }
        if (!parsed.reminders.isEmpty()) {
            eventLogger.logEvent(Events.nlpReminderUsed())
        }
        if (parsed.boardListId != null) {
            eventLogger.logEvent(Events.nlpBoardUsed())
        }
        if (!parsed.tags.isEmpty()) {
            eventLogger.logEvent(Events.nlpTagUsed())
        }
    }

    // Puts the form into EDIT for a stored note; the checklist is flagged not new, so discarding
    // the form keeps it.
    private fun setNoteMode(note: Note) {
        val attrs = NoteAttrsEditor.fromNote(note)
        updateState(
            state().copy(
                initialized = true,
                mode = NoteMode.EDIT,
                note = note,
                tags = state().tags.copy(initialized = true, tags = note.tags.toTagMap()),
                list = note.list,
                type = note.type,
                taskStatus = note.taskStatus,
                showModeSelector = false,
                checklist = ChecklistRef(note.checklist?.id, false),
                advancedOptionsExpanded = true,
                attrs = attrs
            )
        )
    }

    // With NLP on, the list is changed through the title text: a chosen list puts its token in and
    // moves the cursor to the end, and clearing it strips the token and clamps the cursor.
    private fun selectBoardList(list: BoardList?) {
        if (state().nlpEnabled) {
            val text = currentTitle()
            val updated: String
            val cursor: Int
            if (list != null) {
                updated = replaceBoardToken(text, list.name)
                cursor = updated.length
            } else {
                updated = removeBoardToken(text)
                cursor = cursorFor(updated)
            }
            // Clearing the list also clears the board that came from parsing, so the next parse
            // doesn't select it again.
            val attrs = if (list == null) NoteAttrsEditor.clearNlpBoard(state().attrs) else state().attrs
            val boardList = if (list != null) NoteBoardList(list.id, 0.0f) else null
            updateState(state().copy(list = boardList, attrs = attrs))
            emit(NoteEffect.UpdateText(updated, cursor))
            return
        }

        val current = state().note.list
        // Selecting the note's own list again keeps its stored entry with its order, instead of a
        // new entry at order 0.
        if (current != null && current.id == list?.id) {
            updateState(state().copy(list = current))
            return
        }

        if (list == null) {
            updateState(state().copy(list = null))
            return
        }

        updateState(state().copy(list = NoteBoardList(list.id, 0.0f)))
    }

    // Choosing the same date again does nothing; a new date drops any time suggestion, which
    // suggestTimeIfNeeded may then replace.
    private fun setNoteDate(date: LocalDate?) {
        if (state().dueTimestamp?.date == date) {
            return
        }
        updateState(
            state().copy(
                conflictSuggestion = null,
                attrs = NoteAttrsEditor.withDate(state().attrs, date)
            )
        )
        suggestTimeIfNeeded()
    }

    // Compares the combined timestamp, so a change to date or time alone counts.
    private fun setDateTime(date: LocalDate?, time: LocalTime?, source: String?) {
        val timestamp = NoteTimestamp.of(date, time)
        if (state().dueTimestamp == timestamp) {
            return
        }
        updateState(
            state().copy(
                conflictSuggestion = null,
                attrs = NoteAttrsEditor.withDateTime(state().attrs, date, time)
            )
        )
        suggestTimeIfNeeded()
    }

    // Writes a parse result into state: tags found in the text, the board list and the highlight
    // ranges.
    private fun applyParsed(parsed: ParsedNote, context: NlpContext, text: String) {
        val parsedTagIds = parsed.tags.map { it.id }.toSet()
        // syncNlpTags also returns the ids of tags that came from the text but are no longer in
        // it, so they can be taken off.
        val (attrs, removedTagIds) = NoteAttrsEditor.syncNlpTags(state().attrs, parsedTagIds)
        val selected = selectedTags(state().tags).keys
        // A parsed tag is added only if not already selected; adding it also takes it out of the
        // removed set.
        val newTags = context.tags.filter { parsedTagIds.contains(it.id) && !selected.contains(it.id) }

        var tags = state().tags
        if (!newTags.isEmpty()) {
            tags = tags.copy(
                added = tags.added + newTags.associateBy { it.id },
                removed = tags.removed - newTags.map { it.id }.toSet()
            )
        }
        val finalTags = if (!removedTagIds.isEmpty()) tags.copy(added = tags.added - removedTagIds) else tags

        // The board comes from this parse, or else from the board kept in attrs.nlp.
        val boardListId = parsed.boardListId ?: attrs.nlp.boardListId
        var boardList: NoteBoardList? = null
        // The list is set on every parse: with no board id, or an id not in the context's lists,
        // it becomes null.
        if (boardListId != null) {
            val list = context.lists.firstOrNull { it.id == boardListId }
            if (list != null) {
                boardList = NoteBoardList(list.id, 0.0f)
            }
        }

        updateState(
            state().copy(
                tags = finalTags,
                list = boardList,
                nlpParsed = parsed,
                nlpParsedText = text,
                nlpHighlights = parsed.highlights,
                attrs = attrs
            )
        )
    }

    // Returns true only when the changes were stored.
    private suspend fun updateNote(
        title: String,
        description: String,
        checklist: Checklist2?,
        showEffects: Boolean = true
    ): Boolean {
        val hasChecklist = checklist != null && checklist.hasItems
        // No text changes and no checklist items close the form without saving.
        if (!hasChanges(state(), title, description) && !hasChecklist) {
            if (showEffects) {
                emit(NoteEffect.Close)
            }
            return false
        }

        // An edit that leaves both fields blank is refused with a toast; the stored note stays as
        // it was.
        if (title.isBlank() && description.isBlank()) {
            emit(ToastEffect.Show(uiText(R.string.note_empty)))
            return false
        }

        if (title.length <= 500 && description.length <= 2000) {
            val note = state().note
            val timestamp = state().dueTimestamp
            val duration = state().suggestedReminder
            val updatedAt = ZonedDateTime.now()
            val type = state().type
            val status = state().taskStatus
            val priority = state().parsedTokens
            val noteChecklist = checklist?.checklist?.toNoteChecklist()
            val updated = note.copy(
                title = title,
                description = description,
                updated = updatedAt,
                timestamp = timestamp,
                durationSeconds = duration,
                type = type,
                taskStatus = status,
                priority = priority,
                checklist = noteChecklist
            )
            // A status change is logged only when the note was and stays a task.
            if (note.type == NoteType.TASK && updated.type == NoteType.TASK && note.taskStatus != updated.taskStatus) {
                eventLogger.logEvent(Events.taskStatusChanged(note, "note_details", updated.taskStatus))
            }
            return saveNote(updated, showEffects)
        }

        emit(ToastEffect.Show(uiText(R.string.note_too_long)))
        return false
    }

    // Cancels by note id, so every reminder notification of the note is included.
    private fun cancelTaskNotifications(note: Note) {
        launch {
            reminderNotificationCanceller.cancel(note.id)
        }
    }

    // Clearing collectorsStarted lets the next title edit start fresh collectors.
    private fun cancelAllJobs() {
        activeJobs.forEach { it.cancel() }
        activeJobs = emptyList()
        collectorsStarted = false
    }

    // A new time drops any old suggestion and may produce a new one.
    private fun setTime(time: LocalTime?, source: String?) {
        if (state().dueTimestamp?.time != time) {
            updateState(
                state().copy(
                    conflictSuggestion = null,
                    attrs = NoteAttrsEditor.withTime(state().attrs, time)
                )
            )
            suggestTimeIfNeeded()
            // A pick is logged only for tasks, and only when the change came from a named source.
            if (state().type == NoteType.TASK && source != null && source.length != 0) {
                eventLogger.logEvent(Events.timeSuggestionPicked(source))
            }
        }
    }

    // Takes the state as a parameter so the caller decides which snapshot the updater sees.
    private fun scheduleReminders(note: Note, state: NoteState) {
        launch {
            pinnedNotificationUpdater.update(note, state.mode == NoteMode.CREATE, state.pinToNotificationOnCreate)
        }
    }

    // Parses in the background and applies the result if it is still wanted.
    private fun parseText(text: String) {
        if (!state().nlpEnabled) {
            return
        }
        launch {
            // A null result from parseLatest is dropped.
            val parsed = nlpCoordinator.parseLatest(text, selectedDate()) ?: return@launch
            // NLP is checked again, since it may have been turned off while the parse ran.
            if (!state().nlpEnabled) {
                return@launch
            }
            val context = nlpCoordinator.context() ?: return@launch
            applyParsed(parsed, context, text)
        }
    }

    // Offers a time for a task that is open, dated today or later, and either new or moved from
    // its stored timestamp.
    private fun suggestTimeIfNeeded() {
        val date = state().dueTimestamp?.date ?: return
        val today = LocalDate.now()
        if (state().type == NoteType.TASK &&
            isOpen(state().taskStatus) &&
            date.compareTo(today) >= 0 &&
            (state().mode != NoteMode.EDIT || state().dueTimestamp != state().note.timestamp)
        ) {
            launch {
                val now = LocalTime.now()
                // Without a chosen time there is nothing to compare, so no suggestion is made.
                val time = state().dueTimestamp?.time ?: return@launch
                // A time already passed today doesn't anchor the suggestion.
                val from = if (date == today && time.compareTo(now) < 0) null else time
                // With time 09:00 on today at 11:00, from is null, so suggestions start from the
                // current time.
                val suggestion = suggestTime(date, from)
                if (suggestion != null) {
                    updateState(state().copy(conflictSuggestion = suggestion))
                }
            }
        }
    }

    // Title edits are ignored while NLP is off; the collectors start on the first edit.
    private fun onTextChanged(text: String, cursor: Int) {
        if (!state().nlpEnabled) {
            return
        }
        startCollectors()
        timeStateFlow.value = text to cursor
    }

    // Keeps the cursor inside the text: cursor 12 in an 8-character text gives 8, and with no
    // known cursor the end of the text is used.
    private fun cursorFor(text: String): Int {
        val cursor = timeStateFlow.value?.second ?: text.length
        return min(cursor, text.length)
    }

    // Returns null, and creates nothing, when the list is missing or has only blank items.
    private suspend fun createChecklist(items: List<String>?): String? {
        val filtered = items?.filter { !it.isBlank() }
        if (filtered == null || filtered.isEmpty()) {
            return null
        }

        val checklist = checklistRepository.create(newChecklist())
        // Items keep their input order, counted from 16384.0: the first at 16384.0, the second at
        // 16385.0.
        filtered.forEachIndexed { index, text ->
            checklistRepository.addItem(newChecklistItem(text.trim(), checklist.id, index + 16384.0f))
        }
        return checklist.id
    }

    // A note kept in its list keeps its stored entry and order; no list gives null; a new list
    // gets the next order there.
    private suspend fun resolveBoardList(note: Note): NoteBoardList? {
        val current = state().list
        if (current?.listId == note.list?.listId) {
            return note.list
        }
        if (current == null) {
            return null
        }
        val order = boardListUseCase.nextOrder(current.id)
        return NoteBoardListEntity(current.id, order).toNoteBoardList()
    }

    // Saves the current form, then clears it for another note, keeping the attributes the user
    // chose to keep.
    private fun saveAndAddAnother(title: String, description: String, checklist: Checklist2?) {
        launch {
            // Kept attributes carry over only from a create. After an edit, the next note starts
            // from defaults. The mode is read before saving, since a save switches it to EDIT.
            val kept = if (state().mode == NoteMode.EDIT) emptySet() else state().attrs.keptAttributes
            // The success text is chosen before saving, from the type in use now.
            val message = when (state().type) {
                NoteType.LOG -> uiText(R.string.log_saved)
                NoteType.TASK -> uiText(R.string.task_saved)
            }
            if (state().mode != NoteMode.EDIT) {
                // A failed create shows a failure toast and stops, leaving the form as it was so
                // nothing typed is lost.
                if (!createNote(title, description, checklist, false)) {
                    val error = when (state().type) {
                        NoteType.LOG -> uiText(R.string.log_save_failed)
                        NoteType.TASK -> uiText(R.string.task_save_failed)
                    }
                    emit(ToastEffect.Show(error))
                    return@launch
                }
                emit(ToastEffect.Show(message))
            } else {
                // A failed update shows nothing here, and the form is still reset below.
                if (updateNote(title, description, checklist, false)) {
                    emit(ToastEffect.Show(message))
                }
            }

            // After a successful save this is the saved note, since saveNote ended with
            // setNoteMode.
            val note = state().note
            // Reminders that can move to the next note are taken before the attrs are rebuilt.
            val reminders = NoteReminderMapper.carryOver(state().specs)
            // The parser, the input flow and the collectors are all reset, so nothing parsed for
            // the saved note reaches the new one.
            nlpCoordinator.reset()
            timeStateFlow.value = null
            cancelAllJobs()
            // The next note's attributes keep only those in kept; date, time, duration, priority,
            // reminders, tags and list are passed for it to choose from.
            val attrs = NoteAttrsEditor.forNextNote(
                kept,
                state().dueTimestamp?.date,
                state().dueTimestamp?.time,
                state().suggestedReminder,
                state().parsedTokens,
                reminders,
                note.tags.toTagMap().keys.toSet(),
                note.list?.listId
            )
            updateState(
                state().copy(
                    mode = NoteMode.CREATE,
                    note = newNote(type = state().type),
                    tags = TagsState(initialized = true, added = note.tags.toTagMap()),
                    bookmark = null,
                    taskStatus = TaskStatuses.initial(),
                    pinToNotificationOnCreate = false,
                    checklist = ChecklistRef(),
                    nlpParsed = null,
                    nlpParsedText = null,
                    nlpHighlights = emptyList(),
                    attrs = attrs
                )
            )
            // SavedAndNew carries the note read before the reset.
            emit(NoteEffect.SavedAndNew(note))
            eventLogger.logEvent(Events.saveAndAddAnother())
        }
    }

    // Every action lands here; after the matching branch, onActionHandled is called with it.
    override fun handleAction(action: Action) {
        when (action) {
            is NoteAction.Load.LoadNote -> loadNote(action.id)
            is NoteAction.Load.NewNote -> launch {
                // Without extras, the new note starts from an empty input.
                initCreate(action.extras ?: NoteCreateInput(), action.bookmarkId, action.listId)
            }
            is NoteAction.PickDate -> emit(NoteEffect.PickDate(state().dueTimestamp?.date))
            is NoteAction.PickTime -> emit(NoteEffect.PickTime(state().dueTimestamp?.time))
            is NoteAction.UpdateDuration -> {
                timelineLogger.durationChanged(state().suggestedReminder, action.minutes?.let { it * 60 })
                // The duration is stored in seconds: 2 minutes give 120, and null clears it.
                val minutes = action.minutes?.let { it * 60 }
                updateState(state().copy(attrs = NoteAttrsEditor.withDuration(state().attrs, minutes)))
            }
            is NoteAction.UpdateTime -> {
                timelineLogger.timeChanged(state().dueTimestamp?.time, action.time)
                setTime(action.time, action.source)
            }
            is NoteAction.UpdateDate -> {
                timelineLogger.dateChanged(state().dueTimestamp?.date, action.date)
                setNoteDate(action.date)
            }
            is NoteAction.UpdateDateTime -> {
                timelineLogger.dateChanged(state().dueTimestamp?.date, action.date)
                timelineLogger.timeChanged(state().dueTimestamp?.time, action.time)
                setDateTime(action.date, action.time, action.source)
            }
            is NoteAction.SaveNote -> handleSave(action.copy(title = resolveTitle(action.title)))
            is NoteAction.Delete -> if (state().mode == NoteMode.EDIT) {
                deleteNote(state().note)
            }
            is NoteAction.Cancel -> discardCreated()
            // The screen keeps its typed text here while its view is rebuilt.
            is NoteAction.SaveState -> updateState(state().copy(savedTitle = action.title, savedDescription = action.description))
            is NoteAction.Share -> if (state().mode == NoteMode.EDIT) {
                shareNote(state().note, action.target)
            }
            is NoteAction.CreateNewNote -> saveAndAddAnother(
                resolveTitle(action.title),
                action.description,
                action.checklist
            )
            is NoteAction.DuplicateNote -> if (state().mode == NoteMode.EDIT) {
                eventLogger.logEvent(Events.noteDuplicated())
                emit(DuplicateNoteEffect(state().note))
            }
            is NoteAction.AddToChecklist -> if (state().mode == NoteMode.EDIT) {
                eventLogger.logEvent(Events.noteAddedToChecklist())
                emit(AddToChecklistEffect(state().note, action.checklist))
            }
            is TagAction -> handleTagAction(action)
            is NoteAction.UpdateType -> {
                eventLogger.logEvent(Events.noteTypeChanged(action.type, !action.showUndo))
                // A log has no task status, so turning a note into a log resets it; turning it
                // into a task keeps the note's status.
                val status = if (action.type == NoteType.LOG) TaskStatuses.initial() else state().note.taskStatus
                updateState(state().copy(type = action.type, taskStatus = status))
                if (action.showUndo) {
                    val message = when (action.type) {
                        NoteType.TASK -> uiText(R.string.converted_to_task)
                        NoteType.LOG -> uiText(R.string.converted_to_log)
                    }
                    // The undo action switches back to the other type without a second undo.
                    val undo = when (action.type) {
                        NoteType.TASK -> NoteAction.UpdateType(NoteType.LOG)
                        NoteType.LOG -> NoteAction.UpdateType(NoteType.TASK)
                    }
                    emit(NoteEffect.ShowUndo(message, undo))
                }
            }
            is NoteAction.UpdateStatus -> {
                // Status changes only for a task being edited; a closed status also cancels its
                // notifications right away.
                if (state().mode == NoteMode.EDIT && state().type == NoteType.TASK) {
                    if (state().taskStatus != action.status) {
                        updateState(state().copy(taskStatus = action.status))
                        if (isClosed(action.status)) {
                            cancelTaskNotifications(state().note)
                        }
                    }
                }
            }
            is NoteAction.SelectBookmark -> onBookmarkSelected(action.bookmark)
            is NoteAction.Pin -> {
                // Pinning needs a stored note with an id.
                if (state().mode == NoteMode.EDIT && state().note.id.length > 0) {
                    launch {
                        pinnedNotificationUpdater.pin(state().note)
                        eventLogger.logEvent(Events.notePinned())
                    }
                }
            }
            is NoteAction.TogglePin -> if (state().mode == NoteMode.CREATE) {
                updateState(state().copy(pinToNotificationOnCreate = !state().pinToNotificationOnCreate))
            }
            is NoteAction.ShowMore -> emit(NoteEffect.ShowMore(state()))
            is NoteAction.ChecklistCreated -> updateState(
                state().copy(checklist = state().checklist.copy(id = action.checklist.id))
            )
            is NoteAction.UpdateChecklist -> updateState(
                state().copy(checklist = state().checklist.copy(id = action.checklist.id))
            )
            is PriorityAction.UpdatePriority -> {
                // UNPRIORITZED clears the priority by storing null.
                val priority = if (action.priority != Priority.UNPRIORITZED) action.priority else null
                updateState(state().copy(attrs = NoteAttrsEditor.withPriority(state().attrs, priority)))
            }
            is NoteAction.UpdateBoardList -> launch { selectBoardList(action.list) }
            is ReminderAction -> {
                // The text token is stripped first; the reducer then returns the new reminder map.
                removeNlpReminder(action)
                val reminders = NoteReminderMapper.reduce(
                    state().specs,
                    action,
                    state().dueTimestamp,
                    ::emit,
                    reminderNotificationDismisser,
                    eventLogger::log
                )
                val attrs = when (action) {
                    is ReminderAction.Update ->
                        if (reminders[action.draft.id] == action.draft) {
                            NoteAttrsEditor.onReminderUpdated(state().attrs, action.draft)
                        } else {
                            state().attrs
                        }
                    is ReminderAction.Removed -> NoteAttrsEditor.onReminderRemoved(state().attrs, action.draft.id)
                }
                updateState(state().copy(attrs = attrs))
            }
            is NoteAction.SetRepetition -> updateState(state().copy(repetitionState = action.repetition))
            is NoteAction.ClearRepetition -> updateState(state().copy(repetitionState = null))
            is NoteAction.ShowAdvanced -> updateState(state().copy(advancedOptionsExpanded = true))
            is NoteAction.ToggleNlpParsing -> toggleNlp(action.currentTitle)
            is NoteAction.UpdateTitleText -> onTextChanged(action.text, action.cursorPos)
        }
        // Runs after every action, whichever branch handled it.
        onActionHandled(action)
    }
}
