/*
 * Creates or edits a note or task, and creates a repeating task instead when a task has both a
 * repeat setup and a date. UI actions enter through handleAction, which changes NoteState through
 * NoteAttrsEditor and emits one-off NoteEvent, Toast and progress events, while ResultBus
 * subscriptions set up in init bring in results from other screens. While natural-language parsing
 * is on, title edits flow into titleInput, are debounced and parsed by AttrsRepository, and
 * applyParseResult folds the parsed tags, board list and highlights back into state. A screen
 * starts with Init.Create (initialize) or Init.Edit (loadNote), and every plain save goes through
 * saveNote, which ends in showNote so state switches to EDIT with the stored copy. Much of the
 * logic compares pending values in state with state().note, the last loaded or saved note, so the
 * order in which state is replaced matters.
 */
package com.obnelor.reflog.features.note

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import actions.Action
import actions.NoAction
import app.logging.EventLogger
import analytics.AnalyticsEvents
import boardmodel.BoardList
import com.obnelor.reflog.features.note.BookmarkMetaData
import app.bookmark.mapping.BookmarkRepository
import app.mapper.BoardListRepository as BoardRepository
import boards.toNoteBoardList
import checklistmodel.newChecklist
import checklistmodel.newChecklistItem
import repository.ChecklistRepository
import checklists.toNoteChecklist

import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.autoDispose
import com.obnelor.reflog.core.db.entity.NoteBoardListEntity
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository
import com.obnelor.reflog.features.board.BoardResult
import com.obnelor.reflog.features.board.LockedProjectsHelper
import com.obnelor.reflog.features.checklist.UpdatedChecklist
import com.obnelor.reflog.features.checklist.shared.ChecklistItemConverter
import com.obnelor.reflog.features.note.attrs.AttrsRepository
import com.obnelor.reflog.features.note.attrs.NoteAttrsEditor
import com.obnelor.reflog.features.note.reminders.ReminderAction
import com.obnelor.reflog.features.note.reminders.ReminderHelper
import com.obnelor.reflog.features.note.shared.DefaultQuickAddParser
import com.obnelor.reflog.features.note.shared.DefaultStartStopHandler
import com.obnelor.reflog.features.note.shared.FeatureToggle
import com.obnelor.reflog.features.note.shared.NlpAvailability
import com.obnelor.reflog.features.note.shared.NoteSaver
import com.obnelor.reflog.features.note.shared.NoteSaver2
import com.obnelor.reflog.features.note.shared.NoteSaver2Impl
import com.obnelor.reflog.features.note.shared.NoteSaverImpl
import com.obnelor.reflog.features.note.shared.QuickAddParser
import com.obnelor.reflog.features.note.shared.SettingsFeatureToggle
import com.obnelor.reflog.features.note.shared.StartStopHandler
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.reminders.shared.DefaultReminderDeleter
import com.obnelor.reflog.features.reminders.shared.ReminderDeleter
import com.obnelor.reflog.features.reminders.shared.ReminderNotifications
import com.obnelor.reflog.features.reminders.validateRepeat
import com.obnelor.reflog.features.suggestions.SuggestionFinder
import com.obnelor.reflog.features.suggestions.SuggestionFinderImpl
import com.obnelor.reflog.features.tags.component.ManageTagsState
import com.obnelor.reflog.features.tags.component.TagAction
import com.obnelor.reflog.features.tags.component.TagReducer
import com.obnelor.reflog.features.tags.component.selectedTagMap
import com.obnelor.reflog.features.tags.component.toTagMap
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.trim

import guard.FeatureGuard
import app.journey.UserJourneyTracker
import java.util.Locale

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull

import app.autocomplete.AppLanguage
import app.autocomplete.NlpContext
import app.autocomplete.NlpParser
import app.autocomplete.ParsedTaskInput
import nlp.ReminderKind
import nlp.removeReminder
import nlp.removeTag

import app.tasks.Note2
import app.tasks.NoteBoardList
import app.tasks.TaskSource
import notemodel.TaskStatuses
import notemodel.TaskType
import notemodel.createEmptyNote
import notemodel.isClosed
import notemodel.isCompleted
import notemodel.isPending
import notereminders.NoteReminder
import app.notes.query.NoteDao2
import notetime.NoteTime
import app.notification2.NotificationSettings
import noteoptions.NoteOption

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

import paidfeatures.PaidFeature
import priority.Priority
import app.priority.ui.PriorityAction
import progress.ProgressEvent
import app.relative.RelativeReminder
import reminderdata.ReminderAnchor
import reminderdata.ReminderItem
import reminderdata.associateById
import reminderdata.formatLabel
import app.reminders.ui.RepetitionState
import rtasks.RepeatingTaskUseCase
import rtasks.emptyRepeatingTask
import app.data.dao.TagDao2
import app.ui.TextResources
import timeline.DefaultTimeMode
import timeutils.toMinutes
import uievents.Toast

/**
 * Only the first ten collaborators, up to tagRepository, must be passed in; every later parameter
 * has a default, and nlpContextLoader falls back to loadNlpContext when left null.
 */
class NoteDetailsViewModel(
    private val repository: NoteDao2,
    private val bookmarkRepository: BookmarkRepository,
    private val boardRepository: BoardRepository,
    private val checklistRepository: ChecklistRepository,
    private val rtaskRepository: RepeatingTaskRepository,
    private val rtaskUseCase: RepeatingTaskUseCase,
    private val eventLogger: EventLogger,
    private val journeyLogger: UserJourneyTracker,
    private val notificationSettings: NotificationSettings,
    private val tagRepository: TagDao2,
    private val deleteNoteUseCase: NoteSaver = NoteSaverImpl(repository),
    private val pinnedNotificationUpdater: NoteSaver2 = NoteSaver2Impl(boardRepository, notificationSettings),
    private val reminderNotificationCanceller: ReminderDeleter = DefaultReminderDeleter,
    private val noteCreationDefaults: QuickAddParser = DefaultQuickAddParser,
    private val timeSuggestionsProvider: SuggestionFinder = SuggestionFinderImpl(),
    private val widgetNotifier: StartStopHandler = DefaultStartStopHandler,
    private val reminderNotificationDismisser: (String) -> Unit = ReminderNotifications::dismiss,
    private val parser: NlpParser = NlpParser(),
    private val nlpPreference: FeatureToggle = SettingsFeatureToggle,
    private val nlpAvailabilityProvider: () -> Boolean = NlpAvailability::isAvailable,
    private val featureGuard: FeatureGuard = FeatureGuardFactory.create(ReflogApp.getInstance()),
    private val nlpDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val nlpContextLoader: (suspend () -> NlpContext)? = null
) : BaseViewModel<NoteState>(NoteState()) {
    // Guards startTitleObservers so that repeated title changes never start a second pair of
    // collectors; stopTitleObservers resets it.
    private var observersStarted = false

    var isReady: Boolean = true

    private val attrChangeLogger = AttrChangeLogger(eventLogger)
    private val boardNoteUseCase = BoardNoteUseCase(repository, boardRepository)

    // Mirrors titleInput without debounce, so observers see each keystroke's text and cursor;
    // toggleNlp sets it back to null when parsing is switched off.
    private val _liveState = MutableLiveData<Pair<String, Int>?>(null)
    val liveState: LiveData<Pair<String, Int>?> = _liveState

    // latest title text and cursor position, fed by the title field while NLP is on
    private val titleInput = MutableStateFlow<Pair<String, Int>?>(null)
    // Jobs of the two title collectors, kept so stopTitleObservers can cancel them when the screen
    // resets for a new note.
    private var observerJobs: List<Job> = emptyList()

    // Holds the NLP context and the parse state for the title; the context is loaded lazily
    // through the injected loader, or through loadNlpContext when none is given.
    private val attrsRepository = AttrsRepository(parser, nlpDispatcher, nlpContextLoader ?: suspend { loadNlpContext() })

    init {
        val bus = ResultBus.getInstance()
        // Status changes made elsewhere to the note on screen are copied in by onNoteUpdated.
        autoDispose(bus.subscribe<NoteBoardResult>("note_updated") { onNoteUpdated(it) })
        autoDispose(bus.subscribe<BookmarkMetaData>("select_bookmark") { onBookmarkSelected(it) })
        // A changed tag or a newly created list must be known to the parser, so both events reload
        // the NLP context rather than patching state.
        autoDispose(bus.subscribe<Tag>("tag_updated") {
            launch { attrsRepository.reloadContext() }
        })
        autoDispose(bus.subscribe<BoardResult>("list_created") {
            launch { attrsRepository.reloadContext() }
        })
        // A repetition picked on another screen only applies while a new note is being created.
        autoDispose(bus.subscribe<RepetitionState>("task_repetition_mode") { onRepetitionModeSelected(it) })
    }

    // Returns true only when something was stored, which saveAndCreateNew relies on before
    // resetting the screen. Blank title and body with a checklist is an error, while blank text
    // alone just closes the screen (when exit is set) and reports false.
    private suspend fun saveNewNote(
        title: String,
        body: String,
        checklist: UpdatedChecklist?,
        exit: Boolean = true
    ): Boolean {
        if (title.isBlank() && body.isBlank()) {
            if (checklist != null) {
                emit(Toast.Show(TextResources.fromRes(R.string.note_empty_error)))
                return false
            }
            if (exit) {
                emit(NoteEvent.Close)
            }
            return false
        }

        // Limits are 500 characters for the title and 2000 for the body; for example a
        // 501-character title falls through to the too-long toast below.
        if (title.length <= 500 && body.length <= 2000) {
            val repeat = state().repeatSetup
            val date = state().noteTime?.date
            // A task with both a repeat setup and a date becomes a repeating task instead of a
            // note, and an invalid rule stops the save with the validator's message.
            if (state().type == TaskType.TASK && repeat != null && date != null) {
                val error = validateRepeat(repeat.rule, repeat.mode, repeat.rule.end)
                if (error != null) {
                    emit(Toast.Show(error.message))
                    return false
                }
                return createRepeatingTask(title, body, date, checklist, repeat, exit)
            }

            val noteChecklist = checklist?.checklist?.toNoteChecklist()
            val createdAt = LocalDateTime.now()
            val updatedAt = LocalDateTime.now()
            // The empty id marks a new note; saveNote treats an empty id coming back from the
            // repository as a failed save.
            return saveNote(
                Note2(
                    id = "",
                    title = title,
                    body = body,
                    createdAt = createdAt,
                    updatedAt = updatedAt,
                    time = state().noteTime,
                    duration = state().duration,
                    type = state().type,
                    status = state().status,
                    priority = state().priority,
                    checklist = noteChecklist,
                    source = TaskSource.USER,
                    deleted = false
                ),
                exit
            )
        }

        emit(Toast.Show(TextResources.fromRes(R.string.note_too_long_error)))
        return false
    }

    // Turns the reminder items in state into NoteReminders for the note being saved. The note's
    // existing reminders are looked up by id and handed to ReminderHelper along with each item,
    // and any item for which the helper returns null is dropped.
    private fun buildNoteReminders(note: Note2): List<NoteReminder> {
        // With no reminders in state the note is saved with an empty list, which clears any it had
        // before.
        val reminders = state().reminders.emptyAsNull() ?: return emptyList()
        val existing = note.reminders.associateBy { it.id }
        return reminders.values
            .map { withParsedTime(it) }
            .mapNotNull { ReminderHelper.createNoteReminder(it, existing[it.id], state().noteTime) }
    }

    // Builds a repeating task from the current state instead of a note and creates it through
    // rtaskUseCase. It shows progress while that runs and reports true only when a task comes
    // back.
    private suspend fun createRepeatingTask(
        title: String,
        body: String,
        date: LocalDate,
        checklist: UpdatedChecklist?,
        repeat: RepeatSetup,
        exit: Boolean
    ): Boolean {
        // A reminder without its own label is labelled as a relative reminder on the day at its
        // clock time, so every reminder ends up as a label string.
        val reminderLabels = state().reminders.values.map { reminder ->
            reminder.label ?: formatLabel(
                RelativeReminder(ReminderAnchor.ON_THE_DAY, reminder.time.toLocalTime().toMinutes())
            )
        }
        // The labels go through the project's trim helper with 3 and then into a set, so identical
        // labels collapse to one.
        val labels = reminderLabels.trim(3).toSet()

        val time = state().noteTime?.time
        val noteChecklist = checklist?.checklist?.toNoteChecklist()
        val task = emptyRepeatingTask().copy(
            title = title,
            description = body,
            tags = state().tags.effective.values.toSet(),
            priority = state().priority,
            reminders = labels,
            checklist = noteChecklist,
            mode = repeat.mode,
            time = time,
            rule = repeat.rule,
            startDate = date,
            startTime = repeat.start,
            boardListId = state().boardList?.listId
        )

        emit(ProgressEvent.Show)
        // create returns the created task and an error as a pair; a null task means failure, and
        // that error is shown when the progress indicator is hidden.
        val (created, error) = rtaskUseCase.create(task, state().tags.selected.values.toSet())
        if (created == null) {
            emit(ProgressEvent.Hide.withError(error))
            return false
        }

        emit(ProgressEvent.Hide())
        eventLogger.log(AnalyticsEvents.repeatingTaskCreated(created.rule.frequency, created.mode.id))
        logNlpUsage()
        notifyWidgetsUpdated()
        emit(NoteEvent.RepeatingTaskCreated(created))
        return true
    }

    // Prefers the live text from the title field, then the last parsed title, then the saved
    // note's title.
    private fun currentTitle(): String {
        titleInput.value?.first?.let { return it }
        return state().parsedTitle ?: state().note.title
    }

    private fun currentDate(): LocalDate? {
        return state().attrs.current.date
    }

    private fun deleteNote(note: Note2) {
        launch {
            deleteNoteUseCase.delete(note, NoteSource.NOTE_DETAILS)
            eventLogger.log(AnalyticsEvents.noteDeleted())
            emit(NoteEvent.Deleted(note))
        }
    }

    // Events this screen raised itself are ignored. For any other source, only the status of the
    // note on screen is copied in, into both the note and the editable status, so unsaved edits to
    // other fields survive.
    private fun onNoteUpdated(result: NoteBoardResult) {
        if (result.source != NoteSource.NOTE_DETAILS && state().note.id == result.note.id) {
            val note = result.note
            updateState(
                state().copy(
                    note = state().note.copy(status = note.status),
                    status = note.status
                )
            )
        }
    }

    // a checklist created for an unsaved note is thrown away again
    private fun discardChecklist() {
        if (state().mode == NoteEditMode.CREATE && state().checklist.isNew) {
            launch {
                val id = state().checklist.id
                if (id != null) {
                    checklistRepository.deleteChecklist(id)
                }
            }
        }
    }

    // Ignored when editing an existing note. Otherwise the bookmark is attached and the
    // BookmarkLoaded action is dispatched, which handleAction answers by marking the bookmark as
    // used.
    private fun onBookmarkSelected(bookmark: BookmarkMetaData) {
        if (state().mode == NoteEditMode.CREATE) {
            updateState(state().copy(bookmark = NoteBookmark(bookmark.id)))
            dispatch(NoteAction2.BookmarkLoaded(bookmark))
        }
    }

    private fun applyNoteOption(note: Note2, option: NoteOption) {
        launch { repository.applyOption(note, option) }
    }

    // Starts two collectors on titleInput: one waits until the text has been unchanged for 150 ms
    // before parsing, so typing three characters within 150 ms parses only the final text, and the
    // other copies every value at once into liveState.
    private fun startTitleObservers() {
        if (observersStarted) {
            return
        }
        observersStarted = true
        // Null values are filtered out, so clearing titleInput during a reset triggers no parse.
        observerJobs = listOf(
            launch {
                titleInput.filterNotNull().debounce(150L).collect { parseTitle(it.first) }
            },
            launch {
                titleInput.filterNotNull().collect { _liveState.value = it }
            }
        )
    }

    private fun onRepetitionModeSelected(repetition: RepetitionState) {
        if (state().mode == NoteEditMode.CREATE) {
            val attrs = NoteAttrsEditor.setRepeatMode(state().attrs, repetition.type)
            updateState(
                state().copy(
                    repeatSetup = RepeatSetup(repetition.rule, repetition.mode, repetition.start),
                    attrs = attrs
                )
            )
        }
    }

    // Returns the first suggested time that falls inside the usable part of the day, or null. For
    // today the window starts at the current time, so past slots are skipped; for other days it
    // starts at the provider's day start. It always ends at the provider's day end.
    private suspend fun findSuggestedTime(date: LocalDate, time: LocalTime? = null): LocalTime? {
        val suggestions = timeSuggestionsProvider.suggest(date, time)
        val start = if (date == LocalDate.now()) {
            LocalTime.now().toMinutes()
        } else {
            timeSuggestionsProvider.dayStart()
        }
        val range = IntRange(start, timeSuggestionsProvider.dayEnd())
        return suggestions.firstOrNull { range.contains(it.toMinutes()) }
    }

    // Puts the list token for boardListName into the title. An existing token is replaced in place
    // and double spaces are collapsed, an empty title becomes the token alone, and otherwise the
    // token is appended after one space.
    private fun titleWithBoardList(title: String, boardListName: String): String {
        val token = NlpParser.boardListToken(boardListName)
        val match = NlpParser.findBoardListToken(title)
        if (match != null) {
            return title.replaceRange(match.range, token).replace("  ", " ").trim()
        }
        if (title.length == 0) {
            return token
        }
        return title.trimEnd() + " " + token
    }

    // Gives the title and parse result that title edits should act on. If the live title differs
    // from the last parsed one and a context is loaded, it parses synchronously and applies the
    // result first, so token positions match the visible text. Otherwise it falls back to the
    // stored pair, or null when nothing has been parsed.
    private fun currentParse(): Pair<String, ParsedTaskInput>? {
        val title = titleInput.value?.first
        val context = attrsRepository.context
        if (title != null && context != null && title != state().parsedTitle) {
            val result = attrsRepository.parse(title, context, currentDate())
            applyParseResult(result, context, title)
            return title to result
        }
        val parsedTitle = state().parsedTitle ?: return null
        val result = state().parseResult ?: return null
        return parsedTitle to result
    }

    private fun loadBookmark(id: String) {
        execute({ bookmarkRepository.load(id) }) { bookmarkLoadedAction(it) }
    }

    // A missing bookmark maps to NoAction, so nothing further happens when load returns null.
    private fun bookmarkLoadedAction(bookmark: BookmarkMetaData?): Action {
        if (bookmark != null) {
            return NoteAction2.BookmarkLoaded(bookmark)
        }
        return NoAction
    }

    // Copies priority, tags and board list from the note that owns the source checklist item. The
    // list position is one past that note's, so a note at 3.0 gives 4.0. An unprioritised note
    // sets no priority, and a missing note leaves state untouched.
    private suspend fun loadLinkedNote(noteId: String) {
        val note = repository.loadNoteById(noteId) ?: return
        val priority = note.priority
        val attrs = NoteAttrsEditor.setPriority(
            state().attrs,
            if (priority == Priority.UNPRIORITZED) null else priority
        )
        val tags = state().tags.copy(selected = note.tags.toTagMap())
        val boardList = note.boardList
        updateState(
            state().copy(
                tags = tags,
                boardList = boardList?.copy(position = boardList.position + 1),
                attrs = attrs
            )
        )
    }

    // Counts notes and repeating tasks and checks for notes older than 3, then derives two flags.
    // The form starts expanded after at least 3 app opens or when old notes exist. Up to 3
    // reminders are allowed when the paid reminder feature is available, otherwise 1.
    private suspend fun loadUsageStats() {
        val noteCount = repository.countNotes()
        val repeatingTaskCount = rtaskRepository.countTasks()
        val hasOldNotes = repository.hasNotesOlderThan(3)
        val stats = UsageStats(journeyLogger.appOpenCount(), noteCount, repeatingTaskCount, hasOldNotes)
        val expanded = stats.appOpens >= 3 || stats.hasOldNotes == true
        val maxReminders = if (featureGuard.isAvailable(PaidFeature.TASK_REMINDERS)) 3 else 1
        updateState(state().copy(usageStats = stats, expanded = expanded, maxReminders = maxReminders))
    }

    // Sets up state for a new note from NoteInitialData. The order matters: state is written
    // before parseTitle, because parsing reads nlpEnabled and attrs from state. A second Create
    // call in CREATE mode is ignored so that a restored screen keeps its edits.
    private suspend fun initialize(data: NoteInitialData, bookmarkId: String?, boardListId: String?) {
        if (state().initialized && state().mode == NoteEditMode.CREATE) {
            return
        }

        loadUsageStats()

        // The type comes from the first non-null value: the explicit type, the default type, the
        // last type the user created, and finally TASK.
        val type = data.type ?: data.defaultType ?: journeyLogger.lastNoteType() ?: TaskType.TASK
        val date: LocalDate? = when {
            data.date != null -> data.date
            data.today -> LocalDate.now()
            else -> null
        }

        val timeMode = noteCreationDefaults.timeMode("timeline")
        // Only a dated note gets a time. An explicit time wins, a LOG always takes the current
        // time, and otherwise the configured default mode decides: none, now, or a suggested free
        // slot.
        val time: LocalTime? = if (date != null) {
            when {
                data.time != null -> data.time
                type == TaskType.LOG -> LocalTime.now()
                timeMode == DefaultTimeMode.NONE -> null
                timeMode == DefaultTimeMode.CURRENT_TIME -> LocalTime.now()
                timeMode == DefaultTimeMode.AUTO -> findSuggestedTime(date)
                else -> null
            }
        } else {
            null
        }

        val noteTime = NoteTime.create(date, time)
        val initialReminders = data.reminders
        // Caller-supplied reminders are used as given, keyed by id; without them ReminderHelper
        // may supply one default reminder for the type and time.
        val reminders = if (initialReminders != null) {
            initialReminders.associate { it.id to ReminderItem(it.id, it.label, it.resolveTime()) }
        } else {
            listOfNotNull(ReminderHelper.defaultReminder(type, noteTime)).associateById()
        }

        val duration = data.duration ?: noteCreationDefaults.duration("timeline")

        val tagIds = data.tagIds
        // Only tag ids found in the loaded NLP context survive, so unknown ids are dropped
        // silently.
        val tags = if (tagIds == null) {
            emptyMap()
        } else {
            attrsRepository.loadContext().tags
                .filter { tagIds.contains(it.id) }
                .associateBy { it.id }
        }

        // Any prefilled checklist items are saved now, and the checklist is flagged new below so
        // discardChecklist can remove it if the note is abandoned.
        val checklistId = createChecklistFromItems(data.checklistItems)
        val source = data.checklistSource
        val item = if (source == null) null else checklistRepository.loadItem(source.itemId)

        var title = data.title ?: ""
        // When the note is created from a checklist item, that item's text replaces any given
        // title.
        if (item != null) {
            title = item.text
        }

        val note = state().note.copy(title = title, body = data.body ?: "", time = noteTime)
        val attrs = NoteAttrsEditor.initial(
            date,
            time,
            duration,
            data.priority,
            reminders,
            boardListId,
            tags.keys.toSet()
        )

        updateState(
            state().copy(
                initialized = true,
                mode = NoteEditMode.CREATE,
                note = note,
                tags = ManageTagsState(initialized = true, selected = tags),
                boardList = if (boardListId != null) NoteBoardList(boardListId, 0.0f) else null,
                bookmark = if (bookmarkId != null) NoteBookmark(bookmarkId) else null,
                type = type,
                typeEditable = data.type == null,
                bookmarkEditable = bookmarkId == null,
                checklist = if (checklistId != null) ChecklistRef(checklistId, true) else state().checklist,
                initialData = data,
                nlpAvailable = nlpAvailabilityProvider(),
                nlpEnabled = nlpAvailabilityProvider() && nlpPreference.isEnabled,
                attrs = attrs
            )
        )

        if (!title.isBlank()) {
            parseTitle(title)
        }

        if (bookmarkId != null) {
            loadBookmark(bookmarkId)
        }

        val linked = data.checklistSource ?: return
        loadLinkedNote(linked.noteId)
    }

    // Builds the parser context from tags, the board lists that are neither archived nor hidden,
    // the app language for the default locale and today's date. The last argument also leaves out
    // lists whose ids LockedProjectsHelper reports as locked.
    private suspend fun loadNlpContext(): NlpContext {
        val tags = tagRepository.search("")
        val boards = boardRepository.loadLists().filter { !it.archived && !it.hidden }
        val locked = LockedProjectsHelper.lockedIds(boards)
        val language = AppLanguage.forLocale(Locale.getDefault())
        val today = LocalDate.now()
        return NlpContext(language, today, tags, boards, boards.filter { !locked.contains(it.id) })
    }

    // Skips loading when this note is already shown, or when the screen has been set up for
    // anything other than editing. A missing note emits NoteNotFound, and usage stats are loaded
    // in either case.
    private fun loadNote(noteId: String) {
        if (state().note.id == noteId || (state().initialized && state().mode != NoteEditMode.EDIT)) {
            return
        }

        launch {
            val note = repository.loadNoteById(noteId)
            if (note != null) {
                showNote(note)
            } else {
                emit(NoteEvent.NoteNotFound)
            }
            loadUsageStats()
        }
    }

    // Updates and creations log different events, and only creations are reported to the journey
    // tracker. The time-changed flag compares against state().note, which still holds the pre-save
    // note because saveNote calls this before showNote.
    private fun logSave(isUpdate: Boolean, original: Note2, saved: Note2) {
        val event = if (isUpdate) {
            AnalyticsEvents.noteUpdated(
                saved.type,
                state().tags.selected.size,
                state().tags.removed.size,
                original.time != state().note.time
            )
        } else {
            AnalyticsEvents.noteCreated(
                saved.type,
                "note",
                saved.tags.size,
                saved.boardList != null,
                state().bookmark?.id != null,
                !saved.reminders.isEmpty()
            )
        }
        eventLogger.log(event)
        if (!isUpdate) {
            journeyLogger.onNoteCreated(saved)
        }
    }

    private fun notifyWidgets() {
        widgetNotifier.notifyWidgets()
    }

    private fun onBookmarkLoaded(bookmark: BookmarkMetaData) {
        launch { bookmarkRepository.markUsed(bookmark) }
    }

    private fun onActionHandled(action: Action) {}

    // Selecting a tag adds it to the attrs. Deselecting also strips its token from the title when
    // NLP is on, so the next parse does not select it again. TagReducer then updates the tag
    // selection itself.
    private fun onTagAction(action: TagAction) {
        var attrs = state().attrs
        if (action is TagAction.Select) {
            attrs = NoteAttrsEditor.addTag(attrs, action.tag.id)
        } else if (action is TagAction.Deselect) {
            if (state().nlpEnabled) {
                removeTagFromTitle(action.tag.id)
            }
            attrs = NoteAttrsEditor.removeTag(attrs, action.tag.id)
        }
        updateState(state().copy(tags = TagReducer.reduce(state().tags, action), attrs = attrs))
    }

    // Removes the first list token and collapses the double space left behind; a title without a
    // token comes back unchanged.
    private fun removeBoardListToken(title: String): String {
        val match = NlpParser.findBoardListToken(title) ?: return title
        return title.removeRange(match.range).replace("  ", " ").trim()
    }

    // reminders parsed as absolute offsets are anchored to the current time
    private fun withParsedTime(reminder: ReminderItem): ReminderItem {
        if (!state().attrs.current.reminders.containsKey(reminder.id)) {
            val parsed = state().parseResult?.reminders
            if (parsed != null) {
                val match = parsed.firstOrNull { it.id == reminder.id }
                if (match == null || match.kind != ReminderKind.ABSOLUTE) {
                    return reminder
                }
                val time = LocalDateTime.now().plusMinutes(match.minutes!!.toLong())
                return reminder.copy(time = time)
            }
        }
        return reminder
    }

    // Gives the title to store when NLP is on: the parser's cleaned title with its tokens removed.
    // If the text differs from the last parsed title it is parsed again first. A cleaned title
    // that is blank, as for a title made only of tokens, falls back to the raw title so the note
    // never loses its text.
    private fun cleanedTitle(title: String): String {
        if (state().nlpEnabled) {
            val result = state().parseResult
            if (result != null) {
                if (state().parsedTitle == title) {
                    val cleaned = result.cleanTitle
                    return if (cleaned.isBlank()) title else cleaned
                }
                val context = attrsRepository.context
                if (context != null) {
                    val fresh = attrsRepository.parse(title, context, currentDate())
                    applyParseResult(fresh, context, title)
                    val cleaned = fresh.cleanTitle
                    return if (cleaned.isBlank()) title else cleaned
                }
            }
        }
        return title
    }

    private fun notifyWidgetsUpdated() {
        widgetNotifier.notifyWidgetsUpdated()
    }

    // Stores a note with reminders, board list and completion time worked out from state, then
    // cancels reminders, converts a source checklist item, logs, updates the pinned notification
    // and emits Saved. showNote comes last because every check before it compares against
    // state().note as it stood before the save.
    private suspend fun saveNote(note: Note2, exit: Boolean): Boolean {
        val reminders = buildNoteReminders(note)
        val boardList = resolveBoardList(note)
        // A status change to completed stamps completedAt with updatedAt, and a change to any
        // other status clears it. An unchanged completed status keeps the old stamp, and any other
        // case stores null.
        val completedAt = if (state().note.status != note.status) {
            if (note.status.isCompleted()) note.updatedAt else null
        } else if (note.status.isCompleted()) {
            note.completedAt
        } else {
            null
        }

        val saved = repository.save(
            note.copy(completedAt = completedAt, reminders = reminders, boardList = boardList),
            state().tags.selected.values.toSet(),
            state().tags.removed.values.toSet()
        )

        // An empty id from the repository means the save failed; the failure event is emitted only
        // when the screen is meant to close.
        if (saved.id.length == 0) {
            if (exit) {
                emit(NoteEvent.SaveFailed)
            }
            return false
        }

        // A newly completed task always has its earlier reminders cancelled. Otherwise they are
        // cancelled only when an edited note's time moved and the saved note has a reminder still
        // in the future.
        if (!saved.status.isCompleted() || state().note.status == saved.status) {
            if (state().mode == NoteEditMode.EDIT && saved.time != state().note.time) {
                if (saved.reminders.any { it.time > LocalDateTime.now() }) {
                    cancelReminders(state().note)
                }
            }
        } else {
            cancelReminders(state().note)
        }

        // A note created from a checklist item converts that item once the note exists.
        val source = state().initialData?.checklistSource
        if (source != null) {
            ChecklistItemConverter(checklistRepository, repository)
                .convert(source.itemId, source.noteId, "convert_task", false)
        }

        notifyWidgets()
        val isNew = note.id.length == 0
        logSave(note.id.length > 0, note, saved)
        if (state().mode == NoteEditMode.CREATE) {
            logNlpUsage()
        }
        updatePinnedNotification(saved, state())
        if (exit) {
            emit(NoteEvent.Saved(saved, isNew, state().bookmark, state().boardList?.listId))
        }
        showNote(saved)
        return true
    }

    // With checkChanges in CREATE mode nothing is saved: an untouched form with no checklist items
    // just closes, and any change asks the user to confirm the discard. Otherwise an EDIT updates
    // the loaded note and any other mode creates a new one.
    private fun onSave(action: NoteAction2.Save) {
        if (action.checkChanges && state().mode == NoteEditMode.CREATE) {
            val hasChecklistItems = action.checklist?.hasItems == true
            if (!hasUnsavedChanges(state(), action.title, action.body) && !hasChecklistItems) {
                emit(NoteEvent.Close)
                return
            }
            emit(NoteEvent.ConfirmDiscard)
            return
        }

        if (state().mode == NoteEditMode.EDIT) {
            launch { updateNote(action.title, action.body, action.checklist) }
            return
        }

        launch { saveNewNote(action.title, action.body, action.checklist) }
    }

    // Only for removals of reminders that are not in the attrs' current reminders. It finds the
    // matching parsed reminder and cuts its text out of the title. A match with a negative start
    // has no position in the text, so the title is left alone. markTitleEdited is called before
    // the new title is emitted.
    private fun removeReminderFromTitle(action: ReminderAction) {
        if (action is ReminderAction.Remove) {
            if (!state().attrs.current.reminders.containsKey(action.reminder.id)) {
                val (title, result) = currentParse() ?: return
                val match = result.reminders.firstOrNull { it.id == action.reminder.id }
                if (match == null || match.start < 0) {
                    return
                }
                attrsRepository.markTitleEdited()
                val updated = removeReminder(title, match)
                emit(NoteEvent.UpdateTitle(updated, cursorPosition(updated)))
            }
        }
    }

    // Same approach for tags: only tags the parser selected (nlpTagIds) are cut from the title,
    // and only when the parse recorded a position for them.
    private fun removeTagFromTitle(tagId: String) {
        if (state().attrs.nlpTagIds.contains(tagId)) {
            val (title, result) = currentParse() ?: return
            val match = result.tags.firstOrNull { it.id == tagId }
            if (match == null || match.start < 0) {
                return
            }
            attrsRepository.markTitleEdited()
            val updated = removeTag(title, match)
            emit(NoteEvent.UpdateTitle(updated, cursorPosition(updated)))
        }
    }

    // Switching on requires NLP to be available, but switching off is always allowed. Either way
    // the preference is saved and logged. Enabling parses the current title at once; disabling
    // freezes the current values into the attrs and then drops all parse state, highlights and the
    // live title.
    private fun toggleNlp(title: String) {
        val enabled = state().nlpEnabled
        if (!enabled && !state().nlpAvailable) {
            return
        }

        nlpPreference.isEnabled = !enabled
        eventLogger.log(if (!enabled) AnalyticsEvents.nlpEnabled() else AnalyticsEvents.nlpDisabled())

        if (!enabled) {
            updateState(state().copy(nlpEnabled = true))
            parseTitle(title)
            return
        }

        val time = state().noteTime
        val attrs = NoteAttrsEditor.snapshot(
            state().attrs,
            time?.date,
            time?.time,
            state().duration,
            state().priority,
            state().reminders
        )
        attrsRepository.reset()
        _liveState.value = null
        updateState(
            state().copy(
                nlpEnabled = false,
                parseResult = null,
                parsedTitle = null,
                highlights = emptyList(),
                attrs = attrs
            )
        )
    }

    // Logs one usage event for each kind of attribute the last parse produced; it does nothing
    // when there is no parse result.
    private fun logNlpUsage() {
        val result = state().parseResult ?: return
        if (result.date != null) {
            eventLogger.log(AnalyticsEvents.nlpDateUsed())
        }
        if (result.time != null) {
            eventLogger.log(AnalyticsEvents.nlpTimeUsed())
        }
        if (result.duration != null) {
            eventLogger.log(AnalyticsEvents.nlpDurationUsed())
        }
        if (result.priority != Priority.UNPRIORITZED) {
            eventLogger.log(AnalyticsEvents.nlpPriorityUsed())
        }
        if (!result.reminders.isEmpty()) {
            eventLogger.log(AnalyticsEvents.nlpReminderUsed())
        }
        if (result.boardListId != null) {
            eventLogger.log(AnalyticsEvents.nlpListUsed())
        }
        if (!result.tags.isEmpty()) {
            eventLogger.log(AnalyticsEvents.nlpTagUsed())
        }
    }

    // Switches the screen into EDIT for the given note and derives the attrs from it. The note's
    // tags become the original tags, while the selected and removed tags stay as they were. The
    // checklist reference is marked not new, so discardChecklist leaves it alone.
    private fun showNote(note: Note2) {
        val attrs = NoteAttrsEditor.fromNote(note)
        updateState(
            state().copy(
                initialized = true,
                mode = NoteEditMode.EDIT,
                note = note,
                tags = state().tags.copy(initialized = true, original = note.tags.toTagMap()),
                boardList = note.boardList,
                type = note.type,
                status = note.status,
                typeEditable = false,
                checklist = ChecklistRef(note.checklist?.id, false),
                expanded = true,
                attrs = attrs
            )
        )
    }

    // With NLP on, the list is changed through the title token, and the new title is emitted to
    // the field with the cursor at its end after an insert. Without NLP, picking the note's
    // current list again keeps its stored position, and any other list starts at position 0.0f,
    // which resolveBoardList replaces when saving.
    private fun selectBoardList(board: BoardList?) {
        if (state().nlpEnabled) {
            val title = currentTitle()
            val updatedTitle: String
            val cursor: Int
            if (board != null) {
                updatedTitle = titleWithBoardList(title, board.title)
                cursor = updatedTitle.length
            } else {
                updatedTitle = removeBoardListToken(title)
                cursor = cursorPosition(updatedTitle)
            }

            val attrs = if (board == null) NoteAttrsEditor.clearBoardList(state().attrs) else state().attrs
            val boardList = if (board != null) NoteBoardList(board.id, 0.0f) else null
            updateState(state().copy(boardList = boardList, attrs = attrs))
            emit(NoteEvent.UpdateTitle(updatedTitle, cursor))
            return
        }

        val current = state().note.boardList
        if (current != null && current.listId == board?.id) {
            updateState(state().copy(boardList = current))
            return
        }

        if (board == null) {
            updateState(state().copy(boardList = null))
            return
        }

        updateState(state().copy(boardList = NoteBoardList(board.id, 0.0f)))
    }

    // Nothing happens for an unchanged date. Otherwise the old suggestion is cleared before a new
    // one is requested, so a stale slot for the previous day is never offered.
    private fun updateDate(date: LocalDate?) {
        if (state().noteTime?.date == date) {
            return
        }
        updateState(
            state().copy(
                suggestedTime = null,
                attrs = NoteAttrsEditor.setDate(state().attrs, date)
            )
        )
        suggestTime()
    }

    // Compares the combined NoteTime so that a picker returning the same date and time changes
    // nothing. The source argument is not used here.
    private fun updateDateTime(date: LocalDate?, time: LocalTime?, source: String?) {
        val noteTime = NoteTime.create(date, time)
        if (state().noteTime == noteTime) {
            return
        }
        updateState(
            state().copy(
                suggestedTime = null,
                attrs = NoteAttrsEditor.setDateTime(state().attrs, date, time)
            )
        )
        suggestTime()
    }

    // Merges a parse result into state. Newly parsed tags are added to the selection and taken out
    // of the removed set, and tags that NoteAttrsEditor reports as no longer parsed are
    // deselected. The board list comes from the parse or else the attrs' current list, and becomes
    // null when its id is not among the context's board lists.
    private fun applyParseResult(result: ParsedTaskInput, context: NlpContext, title: String) {
        val tagIds = result.tags.map { it.id }.toSet()
        val (attrs, removedTagIds) = NoteAttrsEditor.applyParsedTags(state().attrs, tagIds)
        val selectedIds = selectedTagMap(state().tags).keys
        val newTags = context.tags.filter { tagIds.contains(it.id) && !selectedIds.contains(it.id) }

        var tagsState = state().tags
        if (!newTags.isEmpty()) {
            tagsState = tagsState.copy(
                selected = tagsState.selected + newTags.associateBy { it.id },
                removed = tagsState.removed - newTags.map { it.id }.toSet()
            )
        }

        val finalTags = if (!removedTagIds.isEmpty()) {
            tagsState.copy(selected = tagsState.selected - removedTagIds)
        } else {
            tagsState
        }

        val boardListId = result.boardListId ?: attrs.current.boardListId
        var boardList: NoteBoardList? = null
        if (boardListId != null) {
            val board = context.boardLists.firstOrNull { it.id == boardListId }
            if (board != null) {
                boardList = NoteBoardList(board.id, 0.0f)
            }
        }

        updateState(
            state().copy(
                tags = finalTags,
                boardList = boardList,
                parseResult = result,
                parsedTitle = title,
                highlights = result.highlights,
                attrs = attrs
            )
        )
    }

    // Updates the loaded note, keeping its id, creation time and other fields while taking text
    // and attributes from state. It returns true only when saveNote stored it.
    private suspend fun updateNote(
        title: String,
        body: String,
        checklist: UpdatedChecklist?,
        exit: Boolean = true
    ): Boolean {
        val hasChecklistItems = checklist?.hasItems == true
        if (!hasUnsavedChanges(state(), title, body) && !hasChecklistItems) {
            if (exit) {
                emit(NoteEvent.Close)
            }
            return false
        }

        if (title.isBlank() && body.isBlank()) {
            emit(Toast.Show(TextResources.fromRes(R.string.note_empty_error)))
            return false
        }

        if (title.length <= 500 && body.length <= 2000) {
            val note = state().note
            val updatedAt = LocalDateTime.now()
            val noteChecklist = checklist?.checklist?.toNoteChecklist()
            val updated = note.copy(
                title = title,
                body = body,
                updatedAt = updatedAt,
                time = state().noteTime,
                duration = state().duration,
                type = state().type,
                status = state().status,
                priority = state().priority,
                checklist = noteChecklist
            )

            // Logs a status change only when the note was a task before and after the edit.
            if (note.type == TaskType.TASK && updated.type == TaskType.TASK && note.status != updated.status) {
                eventLogger.log(AnalyticsEvents.taskStatusChanged(note, "note_details", updated.status))
            }

            return saveNote(updated, exit)
        }

        emit(Toast.Show(TextResources.fromRes(R.string.note_too_long_error)))
        return false
    }

    private fun cancelReminders(note: Note2) {
        launch {
            reminderNotificationCanceller.cancel(note.id)
        }
    }

    // Cancels the title collectors and clears the flag so that the next title change starts fresh
    // ones.
    private fun stopTitleObservers() {
        observerJobs.forEach { it.cancel() }
        observerJobs = emptyList()
        observersStarted = false
    }

    // Logs the time choice only for tasks and only when the caller named a source.
    private fun updateTime(time: LocalTime?, source: String?) {
        if (state().noteTime?.time != time) {
            updateState(
                state().copy(
                    suggestedTime = null,
                    attrs = NoteAttrsEditor.setTime(state().attrs, time)
                )
            )
            suggestTime()
            if (state().type == TaskType.TASK && !source.isNullOrEmpty()) {
                eventLogger.log(AnalyticsEvents.timeSelected(source))
            }
        }
    }

    // Takes the state as a parameter so the launched block uses the mode and pinned flag from the
    // moment of the save, not from whatever state holds when it runs.
    private fun updatePinnedNotification(note: Note2, state: NoteState) {
        launch {
            pinnedNotificationUpdater.update(note, state.mode == NoteEditMode.CREATE, state.pinned)
        }
    }

    // Parses in the background; the NLP check is repeated after the parse because the user may
    // have switched it off in the meantime. A null result or a missing context discards the parse.
    private fun parseTitle(title: String) {
        if (!state().nlpEnabled) {
            return
        }

        launch {
            val result = attrsRepository.parseAsync(title, currentDate()) ?: return@launch
            if (!state().nlpEnabled) {
                return@launch
            }
            val context = attrsRepository.context ?: return@launch
            applyParseResult(result, context, title)
        }
    }

    // proposes a free time slot for pending tasks that are due today or later
    private fun suggestTime() {
        val date = state().noteTime?.date ?: return
        val today = LocalDate.now()
        if (state().type == TaskType.TASK
            && state().status.isPending()
            && date >= today
            && (state().mode != NoteEditMode.EDIT || state().noteTime != state().note.time)
        ) {
            launch {
                val now = LocalTime.now()
                val time = state().noteTime?.time ?: return@launch
                val from = if (date == today && time < now) null else time
                val suggested = findSuggestedTime(date, from)
                if (suggested != null) {
                    updateState(state().copy(suggestedTime = suggested))
                }
            }
        }
    }

    // Ignored while NLP is off; otherwise the first change starts the observers and each change
    // feeds them.
    private fun onTitleChanged(title: String, cursor: Int) {
        if (!state().nlpEnabled) {
            return
        }
        startTitleObservers()
        titleInput.value = title to cursor
    }

    // Keeps the last cursor position but never past the end of the new title; for example a cursor
    // at 20 in a title shortened to 12 characters lands at 12, and with no input yet the cursor
    // goes to the end.
    private fun cursorPosition(title: String): Int {
        return Math.min(titleInput.value?.second ?: title.length, title.length)
    }

    // Blank lines are dropped, and a null or all-blank list creates no checklist. The remaining
    // items are trimmed and saved in order at positions 16384, 16385, 16386 and so on.
    private suspend fun createChecklistFromItems(items: List<String>?): String? {
        val filtered = items?.filter { !it.isBlank() }
        if (filtered == null || filtered.isEmpty()) {
            return null
        }

        val checklist = checklistRepository.saveChecklist(newChecklist())
        filtered.forEachIndexed { index, text ->
            checklistRepository.saveItem(newChecklistItem(text.trim(), checklist.id, index + 16384.0f))
        }
        return checklist.id
    }

    // Keeps the note's own position when the list is unchanged and returns null when none is
    // selected. A newly chosen list asks boardNoteUseCase for the next free position in it.
    private suspend fun resolveBoardList(note: Note2): NoteBoardList? {
        val selected = state().boardList
        if (selected?.listId == note.boardList?.listId) {
            return note.boardList
        }
        if (selected == null) {
            return null
        }
        val position = boardNoteUseCase.nextPosition(selected.listId)
        return toNoteBoardList(NoteBoardListEntity(selected.listId, position))
    }

    // Saves without closing and then resets the form for another note. keptTagIds and the message
    // are read first because a successful plain save runs showNote, which switches the mode to
    // EDIT. A failed creation stops with an error toast, while a failed update still resets.
    private fun saveAndCreateNew(title: String, body: String, checklist: UpdatedChecklist?) {
        launch {
            val keptTagIds = if (state().mode == NoteEditMode.EDIT) emptySet() else state().attrs.retained
            val message = when (state().type) {
                TaskType.LOG -> TextResources.fromRes(R.string.log_saved)
                TaskType.TASK -> TextResources.fromRes(R.string.task_saved)
            }

            if (state().mode != NoteEditMode.EDIT) {
                if (!saveNewNote(title, body, checklist, false)) {
                    val error = when (state().type) {
                        TaskType.LOG -> TextResources.fromRes(R.string.log_save_failed)
                        TaskType.TASK -> TextResources.fromRes(R.string.task_save_failed)
                    }
                    emit(Toast.Show(error))
                    return@launch
                }
                emit(Toast.Show(message))
            } else {
                if (updateNote(title, body, checklist, false)) {
                    emit(Toast.Show(message))
                }
            }

            // After a plain save, state().note is the stored copy set by showNote, so its tags and
            // list seed the next note. Only relative reminders carry over.
            val note = state().note
            val reminders = ReminderHelper.relativeOnly(state().reminders)
            // Parse state, the live title and the title collectors are cleared before the reset so
            // that no pending parse can apply the old title to the new note.
            attrsRepository.clear()
            titleInput.value = null
            stopTitleObservers()

            val time = state().noteTime
            val attrs = NoteAttrsEditor.reset(
                keptTagIds,
                time?.date,
                time?.time,
                state().duration,
                state().priority,
                reminders,
                note.tags.toTagMap().keys.toSet(),
                note.boardList?.listId
            )

            // The screen returns to CREATE with an empty note of the same type, the default status
            // and a fresh checklist reference; date, time, duration and priority carry over
            // through the reset attrs.
            updateState(
                state().copy(
                    mode = NoteEditMode.CREATE,
                    note = createEmptyNote(type = state().type),
                    tags = ManageTagsState(initialized = true, selected = note.tags.toTagMap()),
                    bookmark = null,
                    title = "",
                    body = "",
                    status = TaskStatuses.default(),
                    pinned = false,
                    checklist = ChecklistRef(),
                    parseResult = null,
                    parsedTitle = null,
                    highlights = emptyList(),
                    attrs = attrs
                )
            )
            emit(NoteEvent.SavedAndReset(note))
            eventLogger.log(AnalyticsEvents.noteSavedAndNew())
        }
    }

    // Routes every UI action to its handler; actions it does not recognise are ignored. Most edits
    // to a saved note, such as deleting, copying, pinning or changing status, apply only in EDIT
    // mode.
    override fun handleAction(action: Action) {
        when (action) {
            is NoteAction2.Init.Edit -> loadNote(action.noteId)
            is NoteAction2.Init.Create -> {
                launch {
                    initialize(action.data ?: NoteInitialData(), action.bookmarkId, action.boardListId)
                }
            }
            is NoteAction2.OpenDatePicker -> emit(NoteEvent.PickDate(state().noteTime?.date))
            is NoteAction2.OpenTimePicker -> emit(NoteEvent.PickTime(state().noteTime?.time))
            is NoteAction2.UpdateDuration -> {
                attrChangeLogger.durationChanged(state().duration, action.hours)
                // Hours become whole minutes, so 2 becomes 120; null clears the duration.
                val duration = action.hours?.let { it.toInt() * 60 }
                updateState(state().copy(attrs = NoteAttrsEditor.setDuration(state().attrs, duration)))
            }
            is NoteAction2.UpdateTime -> {
                attrChangeLogger.timeChanged(state().noteTime?.time, action.time)
                updateTime(action.time, action.source)
            }
            is NoteAction2.UpdateDate -> {
                attrChangeLogger.dateChanged(state().noteTime?.date, action.date)
                updateDate(action.date)
            }
            is NoteAction2.UpdateDateTime -> {
                attrChangeLogger.dateChanged(state().noteTime?.date, action.date)
                attrChangeLogger.timeChanged(state().noteTime?.time, action.time)
                updateDateTime(action.date, action.time, action.source)
            }
            is NoteAction2.Save -> onSave(action.copy(title = cleanedTitle(action.title)))
            is NoteAction2.Delete -> {
                if (state().mode == NoteEditMode.EDIT) {
                    deleteNote(state().note)
                }
            }
            is NoteAction2.DiscardChecklist -> discardChecklist()
            is NoteAction2.NoteOptionSelected -> {
                if (state().mode == NoteEditMode.EDIT) {
                    applyNoteOption(state().note, action.option)
                }
            }
            is NoteAction2.SaveAndCreateNew -> saveAndCreateNew(cleanedTitle(action.title), action.body, action.checklist)
            is NoteAction2.Copy -> {
                if (state().mode == NoteEditMode.EDIT) {
                    eventLogger.log(AnalyticsEvents.noteCopied())
                    emit(CopyNoteEvent(state().note))
                }
            }
            is NoteAction2.CopyToChecklist -> {
                if (state().mode == NoteEditMode.EDIT) {
                    eventLogger.log(AnalyticsEvents.noteAddedToChecklist())
                    emit(AddToChecklistEvent(state().note, action.checklist))
                }
            }
            is TagAction -> onTagAction(action)
            is NoteAction2.TextChanged -> {
                replaceState(state().copy(title = action.title, body = action.body))
            }
            is NoteAction2.ChangeType -> {
                eventLogger.log(AnalyticsEvents.noteTypeChanged(action.type, !action.notify))
                // A LOG always drops to the default status, while a TASK takes back the saved
                // note's status. The undo action offered with the message converts back to the
                // other type.
                val status = if (action.type == TaskType.LOG) TaskStatuses.default() else state().note.status
                updateState(state().copy(type = action.type, status = status))
                if (action.notify) {
                    val message = when (action.type) {
                        TaskType.TASK -> TextResources.fromRes(R.string.converted_to_task)
                        TaskType.LOG -> TextResources.fromRes(R.string.converted_to_log)
                    }
                    val undo = when (action.type) {
                        TaskType.TASK -> NoteAction2.ChangeType(TaskType.LOG)
                        TaskType.LOG -> NoteAction2.ChangeType(TaskType.TASK)
                    }
                    emit(NoteEvent.ConvertTypeSuggestion(message, undo))
                }
            }
            is NoteAction2.ChangeStatus -> {
                // Status changes apply only to tasks being edited; closing one cancels its
                // reminders at once, before the note is saved.
                if (state().mode == NoteEditMode.EDIT && state().type == TaskType.TASK) {
                    if (state().status != action.status) {
                        updateState(state().copy(status = action.status))
                        if (action.status.isClosed()) {
                            cancelReminders(state().note)
                        }
                    }
                }
            }
            is NoteAction2.BookmarkLoaded -> onBookmarkLoaded(action.bookmark)
            is NoteAction2.PinNow -> {
                // Pinning needs a stored note, so the id must not be empty.
                if (state().mode == NoteEditMode.EDIT && state().note.id.length > 0) {
                    launch {
                        pinnedNotificationUpdater.pin(state().note)
                        eventLogger.log(AnalyticsEvents.notePinned())
                    }
                }
            }
            is NoteAction2.TogglePin -> {
                if (state().mode == NoteEditMode.CREATE) {
                    updateState(state().copy(pinned = !state().pinned))
                }
            }
            is NoteAction2.ShowOptions -> emit(NoteEvent.ShowOptions(state()))
            is NoteAction2.ChecklistCreated -> {
                updateState(state().copy(checklist = state().checklist.copy(id = action.checklist.id)))
            }
            is PriorityAction.Select -> {
                // UNPRIORITZED is stored as no priority.
                val priority = if (action.priority != Priority.UNPRIORITZED) action.priority else null
                updateState(state().copy(attrs = NoteAttrsEditor.selectPriority(state().attrs, priority)))
            }
            is NoteAction2.SelectBoardList -> launch { selectBoardList(action.board) }
            is ReminderAction -> {
                // The title is cleaned before the attrs change below, so the check sees the
                // reminders as they stood when the action arrived.
                removeReminderFromTitle(action)
                val reminders = ReminderHelper.reduce(
                    state().reminders,
                    action,
                    state().noteTime,
                    this::emit,
                    reminderNotificationDismisser,
                    eventLogger::log
                )
                val attrs = when (action) {
                    is ReminderAction.Add -> {
                        // An added reminder enters the attrs only if the reducer kept exactly that
                        // item; when the reducer rejected or changed it, the attrs stay as they
                        // were.
                        if (reminders[action.reminder.id] == action.reminder) {
                            NoteAttrsEditor.addReminder(state().attrs, action.reminder)
                        } else {
                            state().attrs
                        }
                    }
                    is ReminderAction.Remove -> NoteAttrsEditor.removeReminder(state().attrs, action.reminder.id)
                }
                updateState(state().copy(attrs = attrs))
            }
            is NoteAction2.SetRepeat -> updateState(state().copy(repeatSetup = action.repeat))
            is NoteAction2.ClearRepeat -> updateState(state().copy(repeatSetup = null))
            is NoteAction2.Expand -> updateState(state().copy(expanded = true))
            is NoteAction2.ToggleNlp -> toggleNlp(action.title)
            is NoteAction2.TitleChanged -> onTitleChanged(action.title, action.cursor)
            else -> {}
        }
        onActionHandled(action)
    }
}
