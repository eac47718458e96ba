/*
 * Drives a quick-add sheet that turns one line of typed text into a note, task or repeating task.
 * Typed text lands in inputState and is parsed by NlpParser into formState.parsed after a 150 ms
 * pause. In parallel, inputText feeds an autocomplete collector that offers tags and boards at the
 * caret. Manual choices sit in formState.manual and are merged with parsed and default values
 * through the imported resolvedDate, resolvedTime, resolvedBoardId and related helpers. submit
 * re-parses stale text, awaits the default time, picks destinations and saves through
 * noteRepository or the repeating-task router, then resets the form and emits Submitted.
 * suggestionState is the NlpContext shared by parsing and by board lookups, and it is refreshed
 * whenever the board list is reloaded.
 */
package com.obnelor.reflog.features.quickadd

import app.alarm.Alarm
import app.relative.RelativeRelation as AlarmAnchor
import app.alarm.AlarmFormatter.format as formatAlarm
import analytics.AnalyticsEvents
import analytics.logEvent
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.scheduling.LockedFieldsSelector
import app.scheduling.NoteAttrKind
import app.mapper.BoardListRepository as BoardRepository
import app.checklist.ChecklistMetadata as ChecklistSummary
import app.checklist.newEmptyState as newChecklist
import app.checklist.newItem as newChecklistItem
import repository.ChecklistRepository
import app.tagcolors.defaultPalette as defaultColors
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase as BoardListUseCase
import com.obnelor.reflog.data.board.usecase.BoardOrderUseCase as BoardMoveUseCase
import com.obnelor.reflog.data.notification.findSuggestedTime as reminderTimeFor
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRouter
import com.obnelor.reflog.features.board.LockedProjectsHelper
import com.obnelor.reflog.features.board.BoardItemFactory as ListFactory
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.NoteScreen as NoteSource
import com.obnelor.reflog.features.quickadd.QuickAddResult as QuickAddEvent
import com.obnelor.reflog.features.quickadd.getDate as resolvedDate
import com.obnelor.reflog.features.quickadd.getTime as resolvedTime
import com.obnelor.reflog.features.quickadd.getDurationMinutes as resolvedDuration
import com.obnelor.reflog.features.quickadd.getPriority as resolvedPriority
import com.obnelor.reflog.features.quickadd.getEffectiveReminders as resolvedReminders
import com.obnelor.reflog.features.quickadd.getProjectId as resolvedBoardId
import com.obnelor.reflog.features.note.NoteRepetitionState as RepetitionState
import com.obnelor.reflog.features.note.ResolvedReminderExtra
import premium.PremiumFeature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.nlp.Language
import app.nlp.NlpContext
import app.nlp.ParsedTaskInput as NlpParsed
import app.nlp.NlpParser
import app.nlp.ParsedReminder
import app.nlp.ReminderType
import app.autocomplete.AutocompleteItem as SuggestionItem
import app.autocomplete.AutocompleteType as SuggestionType
import app.autocomplete.AutocompleteResult as Suggestions
import app.autocomplete.AutocompleteEngine
import nlp.removeReminderText
import app.tasks.Note2 as Note
import app.tasks.NoteBoardList
import app.tasks.TaskSource as NoteKind
import notes.NoteType
import notes.ItemStatus as TaskStatus
import com.obnelor.reflog.data.db.repository.NoteRepository
import guard.FeatureGuard
import priority.Priority
import app.reminder.model.SingleReminder2 as ResolvedReminder
import reminders.resolveReminders
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRouter as RepeatingTaskCreator
import app.repeating.createDefault as emptyRepeatingTask
import app.tags.MiniTag as TagInfo
import app.tags.TagRepository
import app.data.dao.createTag
import strings.sanitize
import time.util.DateUtils.secondsOfDay
import due.DueTimestamp
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import java.util.Locale
import java.util.UUID
import kotlin.math.min

class QuickAddViewModel(
    private val noteRepository: NoteRepository,
    private val tagRepository: TagRepository,
    private val boardRepository: BoardRepository,
    private val settingsPreferences: SettingsPreferences,
    private val checklistRepository: ChecklistRepository,
    private val featureGuard: FeatureGuard,
    private val parser: NlpParser = NlpParser(),
) : ViewModel() {

    /**
     * Caret position, copied from the selection end of each TextFieldValue. The autocomplete
     * collector reads it, and view-model edits clamp or move it.
     */
    private var cursor: Int = 0
    /**
     * Text that was parsed most recently. submit compares it with the current input because the
     * debounced parse may not have run yet.
     */
    private var lastParsedText: String? = null

    // Set when the text was changed by the view model rather than typed by the user.
    private var textReplaced: Boolean = false

    // Set when the board was picked from the board selector.
    private var boardPicked: Boolean = false

    /**
     * Built on first use, so it exists only after a repeating task has been submitted.
     */
    private val repeatingTaskCreator: RepeatingTaskCreator by lazy { RepeatingTaskRouter() }
    /**
     * Used here only to ask for the next position on a board when a one-off task is placed on that
     * board.
     */
    private val taskCreator =
        BoardListUseCase(noteRepository, boardRepository)

    private val inputState = MutableStateFlow(TextFieldValue())
    /**
     * Read-only view of inputState for the UI.
     */
    val _inputState: StateFlow<TextFieldValue> = inputState
    private val formState = MutableStateFlow(QuickAddUiState())
    val _formState: StateFlow<QuickAddUiState> = formState

    /**
     * With replay 0, a Submitted emitted while nothing collects is dropped. The one buffer slot
     * lets tryEmit succeed while a collector is still busy with an earlier event.
     */
    private val events = MutableSharedFlow<QuickAddEvent>(extraBufferCapacity = 1)
    val _events: SharedFlow<QuickAddEvent> = events

    /**
     * Plain text copy of the input that feeds autocomplete without debounce. Because this is a
     * StateFlow, assigning equal text emits nothing, so moving only the caret does not recompute
     * suggestions.
     */
    private val inputText = MutableStateFlow("")
    /**
     * Parse context holding the locale language, the reference date, tags and boards. resetForm
     * moves the reference date to today.
     */
    private val suggestionState = MutableStateFlow(
        NlpContext(Language.fromLocale(Locale.getDefault()), LocalDate.now())
    )

    /**
     * Run in `onCleared` to unsubscribe from the `ResultBus`.
     */
    private val disposables = mutableListOf<() -> Unit>()

    init {
        // Defaults are applied synchronously, before the loaders and collectors below start, so
        // the first state already has the settings board, duration and reminder limit.
        formState.value = applyDefaults(formState.value).copy(reminderLimit = getMaxReminders())

        // Loads tags on the IO dispatcher and keeps only boards that are neither archived nor
        // deleted. Locked boards stay in projects but are left out of availableProjects, so the
        // parser cannot pick them while the UI can still show them as locked.
        viewModelScope.launch {
            val tags = withContext(Dispatchers.IO) { tagRepository.getItemsForTag("") }
            val boards = boardRepository.getActiveListModels().filter { !it.isArchived && !it.isDeleted }
            val hidden = hiddenBoards(boards)
            suggestionState.value = suggestionState.value.copy(
                tags = tags,
                projects = boards,
                availableProjects = boards.filter { !hidden.contains(it.id) }
            )
            formState.value = formState.value.copy(
                tags = tags,
                projects = boards,
                lockedProjectIds = hidden
            )
        }

        // subscribe returns a disposer, which is stored in disposables and invoked in onCleared.
        val bus = ResultBus.getInstance()
        // A premium change can unlock boards and lift the reminder limit from 1 to 3, so both are
        // recomputed.
        disposables.add(bus.subscribe("premium_state_changed") {
            refreshHiddenBoards()
            formState.value = formState.value.copy(reminderLimit = getMaxReminders())
        })

        // distinctUntilChanged stops caret-only changes from re-parsing. With debounce, typing
        // "buy milk" quickly is parsed once, 150 ms after the last key, rather than once per
        // letter.
        viewModelScope.launch {
            inputState
                .map { it.text }
                .distinctUntilChanged()
                .debounce(150L)
                .collect { text ->
                    parseInput(text)
                }
        }

        // View-model edits set textReplaced before writing inputText, so this collector clears
        // suggestions once for that edit instead of suggesting again for the token just inserted.
        // The flag must be set before the write or the replacement text would be completed again.
        viewModelScope.launch {
            inputText
                .collect { text ->
                    if (textReplaced) {
                        textReplaced = false
                        formState.value = formState.value.copy(autocompleteSuggestions = null)
                    } else {
                        formState.value = formState.value.copy(autocompleteSuggestions = AutocompleteEngine.complete(text, cursor, formState.value.tags, formState.value.projects, formState.value.lockedProjectIds))
                    }
                }
        }
    }

    /**
     * Reads the default board and the default duration from settings. The duration is divided by
     * 60 with integer division, so a stored 5400 gives 90 minutes and 59 gives 0. Any default
     * reminder is then added on top.
     */
    private fun applyDefaults(state: QuickAddUiState): QuickAddUiState {
        val boardId = settingsPreferences.defaultBoardId()?.sanitize()
        val duration = settingsPreferences.getTaskDefaultDuration("timeline")
        return withDefaultReminder(
            state.copy(
                defaultProjectId = boardId,
                defaultDurationMinutes = duration?.let { it.toInt() / 60 }
            )
        )
    }

    /**
     * Saves a one-off note or task. The checklist is stored first so its id can go into the note.
     * Reminders are resolved against the note's own timestamp, and the note is placed on a board
     * only when the resolved board id is among the loaded boards. When that happens it goes to the
     * next free position; otherwise it is saved without a board. Analytics, the form reset, the
     * Submitted event and the timeline and note broadcasts all follow the save.
     */
    private suspend fun createTask(
        state: QuickAddUiState,
        parsed: NlpParsed,
        tags: Set<TagInfo>,
        description: String,
        destination: QuickAddSource?
    ) {
        val checklist = saveChecklist(state.manual.checklistItems)
        val note = buildTask(state, checklist, description)
        val reminders = toResolvedReminders(state.resolvedReminders(), note.timestamp)
        val boardId = state.resolvedBoardId()
        val boardList = if (boardId == null) {
            null
        } else {
            val board = suggestionState.value.projects.firstOrNull { it.id == boardId }
            if (board == null) {
                null
            } else {
                NoteBoardList(board.id, taskCreator.getNextPosition(board.id))
            }
        }
        val saved = note.copy(reminders = reminders, list = boardList)
        // Tags are passed to saveFullNote as a separate set rather than stored on the note, which
        // buildTask leaves with no tags.
        noteRepository.saveFullNote(saved, tags, emptySet<TagInfo>())

        // This when is a statement that covers only TASK and LOG, so any other type logs no
        // type-specific event.
        when (saved.type) {
            NoteType.TASK -> AnalyticsEvents.quickAddTaskCreated().logEvent()
            NoteType.LOG -> AnalyticsEvents.quickAddNoteCreated().logEvent()
        }
        logCreationEvents(parsed, state)
        if (checklist != null) {
            AnalyticsEvents.quickAddChecklistSubmitted().logEvent()
        }
        // The form is cleared before Submitted goes out, so anything reacting to the event already
        // sees an empty sheet.
        resetForm()
        events.tryEmit(QuickAddEvent.Submitted(destination))
        (AnalyticsEvents.createItem(
                saved.type,
                "quick-add",
                tags.size,
                saved.checklist != null,
                false,
                saved.reminders.isNotEmpty()
            )).logEvent()
        ResultBus.postUpdateTimeline()
        NoteEvent.Created(NoteSource.QUICK_ADD_NLP, saved).postNoteUpdate()
    }

    /**
     * Builds the unsaved note without reminders or a board; createTask adds both. Duration goes
     * from minutes to seconds, so 45 becomes 2700. A missing priority becomes UNPRIORITZED.
     */
    private fun buildTask(state: QuickAddUiState, checklist: ChecklistSummary?, description: String): Note {
        val parsed = state.parsed
        val date = state.resolvedDate()
        val time = state.resolvedTime()
        val duration = state.resolvedDuration()
        val priority = state.resolvedPriority()
        return Note(
            id = "",
            title = parsed.title,
            description = description,
            timestamp = DueTimestamp.of(date, time),
            durationSeconds = duration?.let { it.toInt() * 60 },
            tags = emptySet(),
            type = state.noteType,
            taskStatus = TaskStatus.PENDING,
            priority = priority ?: Priority.UNPRIORITZED,
            reminders = emptyList(),
            checklist = checklist,
            list = null,
            generatedBy = NoteKind.USER,
            deleted = false,
        )
    }

    /**
     * Saves a repeating task through the router, starting today when no date resolves. Reminders
     * become a set of formatted alarm strings. Relative reminders keep their relativeTime, and
     * mapNotNull drops any entry that yields null.
     */
    private suspend fun createRepeatingTask(
        state: QuickAddUiState,
        parsed: NlpParsed,
        recurrence: RepetitionState,
        tags: Set<TagInfo>,
        description: String,
        destination: QuickAddSource?
    ) {
        val startDate = state.resolvedDate() ?: LocalDate.now()
        val priority = state.resolvedPriority()
        val boardId = state.resolvedBoardId()
        val reminders = state.resolvedReminders().mapNotNull { reminder ->
            when (reminder.type) {
                ReminderType.BEFORE, ReminderType.ON_DAY -> reminder.relativeTime
                // An absolute reminder keeps only its time of day, as an on-the-day alarm. When
                // there is no absTimestamp, nowPlusMinutes is required, and a null there throws.
                // For example, 30 at 14:10 gives a 14:40 alarm each day.
                ReminderType.ABSOLUTE -> {
                    val dateTime = reminder.absTimestamp
                        ?: ZonedDateTime.now().plusMinutes(reminder.nowPlusMinutes!!.toLong())
                    formatAlarm(Alarm(AlarmAnchor.ON_THE_DAY, secondsOfDay(dateTime.toLocalTime())))
                }
            }
        }.toSet()

        val checklist = saveChecklist(state.manual.checklistItems)
        val duration = state.resolvedDuration()
        val task = emptyRepeatingTask().copy(
            title = parsed.title,
            description = description,
            tags = tags,
            priority = priority ?: Priority.UNPRIORITZED,
            reminders = reminders,
            checklist = checklist,
            repeatMode = recurrence.repeatMode,
            secondsOfDay = state.resolvedTime(),
            durationSeconds = duration?.let { it.toInt() * 60 },
            metadata = recurrence.metadata,
            startDate = startDate,
            endTimestamp = recurrence.endTime,
            boardList = boardId,
        )
        // The second half of the pair is ignored. When no task comes back, the analytics and bus
        // notifications are skipped, but the form is still reset and Submitted is still emitted.
        val (saved, _) = repeatingTaskCreator.createTask(task, tags)
        if (saved != null) {
            AnalyticsEvents.quickAddRepeatingTaskCreated().logEvent()
            AnalyticsEvents.quickAddRecurrenceSubmitted().logEvent()
            logCreationEvents(parsed, state)
            if (checklist != null) {
                AnalyticsEvents.quickAddChecklistSubmitted().logEvent()
            }
            AnalyticsEvents.repeatingTaskCreated(saved.repeatMode.key, saved.metadata.interval).logEvent()
            ResultBus.postUpdateTimeline()
            ResultBus.notifyRepeatingTasksChanged()
        }
        resetForm()
        events.tryEmit(QuickAddEvent.Submitted(destination))
    }

    /**
     * Logs which fields were filled by parsing. A parsed date counts only when it differs from the
     * caller's default date. A parsed board counts only when the user did not choose one through
     * selectBoard.
     */
    private fun logCreationEvents(parsed: NlpParsed, state: QuickAddUiState) {
        if (parsed.date != null && parsed.date != state.defaultDate) {
            AnalyticsEvents.quickAddNlpDate().logEvent()
        }
        if (parsed.time != null) {
            AnalyticsEvents.quickAddNlpTime().logEvent()
        }
        if (parsed.durationSeconds != null) {
            AnalyticsEvents.quickAddNlpDuration().logEvent()
        }
        if (parsed.priority != Priority.UNPRIORITZED) {
            AnalyticsEvents.quickAddNlpPriority().logEvent()
        }
        if (parsed.reminders.isNotEmpty()) {
            AnalyticsEvents.quickAddNlpReminder().logEvent()
        }
        if (parsed.projectId != null && !boardPicked) {
            AnalyticsEvents.quickAddNlpProject().logEvent()
        }
        if (parsed.parsedTags.isNotEmpty()) {
            AnalyticsEvents.quickAddNlpTags().logEvent()
        }
    }

    /**
     * Lists where the new item will appear. The insertion order puts Today ahead of a board. A
     * board missing from the loaded list is named by its id. When neither applies, a LOG goes to
     * SettingsSource and anything else to InboxSource, so the result is never empty. For example,
     * a date plus board b1 named Work gives [TodaySource, Board(b1, Work)].
     */
    private fun computeTypes(state: QuickAddUiState): Set<QuickAddSource> {
        val destinations = LinkedHashSet<QuickAddSource>()
        if (state.resolvedDate() != null) {
            destinations.add(QuickAddSource.TodaySource)
        }
        val boardId = state.resolvedBoardId()
        if (boardId != null) {
            val title = state.projects.firstOrNull { it.id == boardId }?.name ?: boardId
            destinations.add(QuickAddSource.Board(boardId, title))
        }
        if (destinations.isEmpty()) {
            destinations.add(
                if (state.noteType == NoteType.LOG) QuickAddSource.SettingsSource else QuickAddSource.InboxSource
            )
        }
        return destinations
    }

    private fun hiddenBoards(boards: List<app.sorting.Project>): Set<String> {
        return LockedProjectsHelper.getLockedProjectIds(boards)
    }

    /**
     * Fills settingsDefaultTime only when a date resolves, the default time has not been
     * dismissed, and no time comes from a locked manual field, the parse or the caller. In any of
     * the other cases it clears a stale settings time. Once the time is set it is kept until one
     * of those cases clears it.
     */
    private suspend fun loadDefaultTime() {
        val state = formState.value
        val date = state.resolvedDate()
        val hasTime = state.manual.lockedFields.contains(NoteAttrKind.TIME) ||
            state.parsed.time != null ||
            state.defaultTime != null
        if (date == null || state.manual.defaultTimeDismissed || hasTime) {
            if (state.settingsDefaultTime != null || state.settingsDefaultTimeForDate != null) {
                formState.value = formState.value.copy(settingsDefaultTime = null, settingsDefaultTimeForDate = null)
            }
            return
        }
        if (state.settingsDefaultTime != null) {
            return
        }
        // A LOG gets the current time; a task gets the time suggested for that date. The
        // suggestion call may suspend.
        val time = if (state.noteType == NoteType.LOG) {
            LocalTime.now()
        } else {
            reminderTimeFor(date)
        }
        // State is read again after the suspension. The time is stored only when the date and type
        // still match what it was computed for, and the default reminder is retried because a time
        // now exists.
        val current = formState.value
        // Skip if the date or type changed while the time was loading.
        if (current.resolvedDate() == date && current.noteType == state.noteType) {
            formState.value = withDefaultReminder(current.copy(settingsDefaultTime = time, settingsDefaultTimeForDate = date))
        }
    }

    /**
     * Blank rows are dropped, so no empty checklist is ever created. Titles are trimmed and
     * ordered by index plus 16384, so the third row gets 16386.0. The summary carries the
     * checklist id and the number of saved rows.
     */
    private suspend fun saveChecklist(items: List<QuickAddChecklistItem>): ChecklistSummary? {
        val valid = items.filter { !it.title.isBlank() }
        if (valid.isEmpty()) {
            return null
        }
        val checklist = checklistRepository.saveChecklist(newChecklist())
        valid.forEachIndexed { index, item ->
            checklistRepository.saveChecklistItem(newChecklistItem(item.title.trim(), checklist.id, index + 16384.0f))
        }
        return ChecklistSummary(checklist.id, valid.size, 0)
    }

    /**
     * Date handed to the parser as preselectedDate: a locked manual date first, then the caller's
     * default unless it was dismissed, otherwise none.
     */
    private fun suggestionDate(): LocalDate? {
        val manual = formState.value.manual
        if (manual.lockedFields.contains(NoteAttrKind.DATE)) {
            return manual.date
        }
        if (!manual.defaultDateDismissed) {
            return formState.value.defaultDate
        }
        return null
    }

    // Returns null when the destination is still valid, otherwise the best remaining one.
    private fun fallbackDestination(
        destination: QuickAddSource,
        destinations: Set<QuickAddSource>
    ): QuickAddSource? {
        // Boards are compared by projectId only, so a renamed board still counts as present.
        val present = when (destination) {
            is QuickAddSource.TodaySource -> destinations.any { it is QuickAddSource.TodaySource }
            is QuickAddSource.Board -> destinations.any {
                it is QuickAddSource.Board && it.projectId == destination.projectId
            }
            is QuickAddSource.InboxSource -> destinations.any { it is QuickAddSource.InboxSource }
            is QuickAddSource.SettingsSource -> destinations.any { it is QuickAddSource.SettingsSource }
        }
        if (present) {
            return null
        }
        // The fallback order is the first board, then Today, then whatever comes first.
        // computeTypes never returns an empty set, so first() has an element. For example, source
        // Inbox with [Today, Board(b1)] returns Board(b1).
        return destinations.filterIsInstance<QuickAddSource.Board>().firstOrNull()
            ?: destinations.firstOrNull { it is QuickAddSource.TodaySource }
            ?: destinations.first()
    }

    /**
     * Only a board source can be redirected: this returns the submitted board when it differs from
     * the board the sheet was opened from. In every other case, including when there is no board
     * at all, it returns null.
     */
    private fun boardDestination(
        destination: QuickAddSource,
        destinations: Set<QuickAddSource>
    ): QuickAddSource? {
        if (destination !is QuickAddSource.Board) {
            return null
        }
        val board = destinations.filterIsInstance<QuickAddSource.Board>().firstOrNull()
        if (board != null && board.projectId != destination.projectId) {
            return board
        }
        return null
    }

    /**
     * Adds the default reminder at most once and never alongside a user reminder. If
     * `createDefaultReminder()` is null, the flag stays false so a later call can retry.
     */
    private fun withDefaultReminder(state: QuickAddUiState): QuickAddUiState {
        val manual = state.manual
        // The flag is never cleared here, so removing the injected reminder later does not bring
        // it back. Only a fresh ManualState, as built in resetForm, starts over.
        if (!manual.defaultReminderInjected) {
            if (manual.reminders.any { !it.isDefault }) {
                return state
            }
            val reminder = state.createDefaultReminder()
            if (reminder != null) {
                return state.copy(
                    manual = manual.copy(
                        reminders = manual.reminders + reminder,
                        defaultReminderInjected = true
                    )
                )
            }
        }
        return state
    }

    private fun insertSuggestion(item: SuggestionItem, suggestions: Suggestions) {
        // Tags take "@" and everything else takes "#". Names with spaces are quoted. For example,
        // "Home Office" chosen at token start 6 in "Buy x #Ho" gives "Buy x #\"Home Office\" "
        // with the caret at 21.
        val prefix = if (suggestions.type == SuggestionType.TAG) "@" else "#"
        val name = item.title
        val token = if (name.contains(" ")) {
            "$prefix\"$name\" "
        } else {
            "$prefix$name "
        }
        val text = inputState.value.text
        val before = text.substring(0, suggestions.tokenStartIndex)
        // Text from `suggestions.tokenStartIndex` to the caret is replaced, so a partly typed token is
        // overwritten. The caret lands after the trailing space.
        val after = text.substring(inputState.value.selection.end)
        val newText = before + token + after
        val newCursor = suggestions.tokenStartIndex + token.length
        inputState.value = TextFieldValue(newText, TextRange(newCursor))
        cursor = newCursor
        // The flag must be set before inputText changes so the autocomplete collector clears
        // suggestions rather than offering them again.
        textReplaced = true
        inputText.value = newText
    }

    private fun setParsed(parsed: NlpParsed) {
        formState.value = formState.value.copy(parsed = parsed)
        // A new parse can change the date or time, so the default time is re-evaluated.
        updateTimeStatic()
    }

    private suspend fun parseInput(text: String) {
        // The parse uses the current manual or default date as its preselected date, and the work
        // runs on the Default dispatcher. lastParsedText is set only after the result returns.
        val context = suggestionState.value.copy(preselectedDate = suggestionDate())
        val parsed = withContext(Dispatchers.Default) {
            parser.parse(text, context)
        }
        lastParsedText = text
        setParsed(parsed)
    }

    private fun refreshHiddenBoards() {
        // Reuses the board list already loaded and recomputes only which boards are locked; it
        // does not query the repository.
        val boards = formState.value.projects
        val hidden = hiddenBoards(boards)
        suggestionState.value = suggestionState.value.copy(
            availableProjects = boards.filter { !hidden.contains(it.id) }
        )
        formState.value = formState.value.copy(lockedProjectIds = hidden)
    }

    private fun updateTimeStatic() {
        // Fire-and-forget: callers do not wait, which is why submit calls loadDefaultTime
        // directly.
        viewModelScope.launch {
            loadDefaultTime()
        }
    }

    private fun removeBoardText() {
        val text = inputState.value.text
        // Does nothing when findFirstMatch finds nothing. One replace pass collapses the double
        // space left by the removal, so "Call #Work now" becomes "Call now". The caret is clamped
        // to the shorter text.
        val match = NlpParser.findFirstMatch(text) ?: return
        val newText = text.removeRange(match.range).replace("  ", " ").trim()
        val newCursor = min(cursor, newText.length)
        inputState.value = TextFieldValue(newText, TextRange(newCursor))
        cursor = newCursor
        textReplaced = true
        inputText.value = newText
    }

    private fun getMaxReminders(): Int {
        // 3 reminders with the TASK_REMINDERS feature, otherwise 1.
        return if (featureGuard.isEnabled(PremiumFeature.TASK_REMINDERS)) 3 else 1
    }

    private fun toResolvedReminders(reminders: List<ParsedReminder>, timestamp: DueTimestamp?): List<ResolvedReminder> {
        return resolveReminders(reminders, timestamp)
    }

    fun setRecurrence(state: RepetitionState) {
        AnalyticsEvents.quickAddManualRecurrence().logEvent()
        val manual = formState.value.manual
        // Locks RECURRENCE, which makes submit take the repeating-task path for tasks.
        formState.value = formState.value.copy(
            manual = manual.copy(
                lockedFields = manual.lockedFields + NoteAttrKind.RECURRENCE,
                recurrence = state
            )
        )
    }

    /**
     * Replaces the whole manual tag map. An empty map clears it without logging.
     */
    fun setTags(tags: Map<String, TagInfo>) {
        if (tags.isNotEmpty()) {
            AnalyticsEvents.quickAddManualTags().logEvent()
        }
        formState.value = formState.value.copy(
            manual = formState.value.manual.copy(tags = tags)
        )
    }

    /**
     * The random id is what updateChecklistItem, removeChecklistItem and the UI use to find the
     * row again.
     */
    fun addChecklistItem(title: String) {
        if (title.isBlank()) return
        val id = UUID.randomUUID().toString()
        val item = QuickAddChecklistItem(id, title.trim())
        formState.value = formState.value.copy(
            manual = formState.value.manual.copy(
                checklistItems = formState.value.manual.checklistItems + item
            )
        )
    }

    fun setTime(time: LocalTime) {
        AnalyticsEvents.quickAddManualTime().logEvent()
        val manual = formState.value.manual
        // LockedFieldsSelector decides the new locked set, and the default time is re-evaluated
        // afterwards.
        formState.value = formState.value.copy(
            manual = manual.copy(
                time = time,
                lockedFields = LockedFieldsSelector.selectLocked(NoteAttrKind.TIME, manual.lockedFields, time)
            )
        )
        updateTimeStatic()
    }

    fun addReminder(reminder: ParsedReminder) {
        val state = formState.value
        val manual = state.manual
        // Only user reminders count toward the limit. With a limit of 1 and one user reminder, the
        // call is ignored even when a default reminder is also present.
        if (manual.reminders.count { !it.isDefault } >= state.reminderLimit) {
            return
        }
        AnalyticsEvents.quickAddManualReminder().logEvent()
        formState.value = formState.value.copy(
            manual = manual.copy(
                reminders = manual.reminders + reminder
            )
        )
    }

    fun submit(description: String) {
        val text = inputState.value.text
        // Submission needs either a parsed title or some raw text.
        if (formState.value.parsed.title.isBlank() && text.isBlank()) {
            return
        }
        viewModelScope.launch {
            // isLoading is not set back to false here; resetForm rebuilds the state with it false.
            formState.value = formState.value.copy(isLoading = true)
            // The 150 ms debounce may not have fired yet, so stale text is parsed now, before
            // anything reads the parse.
            if (lastParsedText != text) {
                parseInput(text)
            }
            // Awaited here, unlike updateTimeStatic, so a settings default time is in place before
            // the task is built.
            loadDefaultTime()

            val current = formState.value
            val title = current.parsed.title
            // If the parser left no title, the whole raw text becomes the title.
            val state = current.copy(
                parsed = current.parsed.copy(title = if (title.isBlank()) text else title)
            )
            val parsed = state.parsed
            val destinations = computeTypes(state)
            // A null source yields a null destination, so Submitted then carries null. One-off
            // items use the fallback rule, and repeating tasks report only a board change.
            val noteDestination = state.source?.let { fallbackDestination(it, destinations) }
            val taskDestination = state.source?.let { boardDestination(it, destinations) }

            // Manual tag keys and parsed tag texts are both matched against the ids of loaded
            // tags. Manual tags are then added even if they are not loaded, and distinctBy keeps
            // the first copy of each id.
            val tagIds = (state.manual.tags.keys + parsed.getParsedTagTexts()).toSet()
            val matchingTags = suggestionState.value.tags.filter { tagIds.contains(it.id) }
            val tags = (matchingTags + state.manual.tags.values).distinctBy { it.id }.toSet()

            val recurrence = state.manual.recurrence
            // A recurrence is used only for tasks; a LOG with a recurrence is saved as a one-off.
            if (state.noteType == NoteType.TASK && recurrence != null) {
                createRepeatingTask(state, parsed, recurrence, tags, description, taskDestination)
            } else {
                createTask(state, parsed, tags, description, noteDestination)
            }
        }
    }

    fun toggleLockedField(field: NoteAttrKind) {
        val manual = formState.value.manual
        // DATE, TIME and DURATION also set a dismissed flag so their defaults do not come back.
        // PRIORITY and RECURRENCE only unlock and clear. REMINDERS and CHECKLIST empty their lists
        // without touching lockedFields.
        val updatedManual = when (field) {
            NoteAttrKind.DATE -> manual.copy(
                date = null,
                lockedFields = manual.lockedFields - field,
                defaultDateDismissed = true
            )
            NoteAttrKind.TIME -> manual.copy(
                time = null,
                lockedFields = manual.lockedFields - field,
                defaultTimeDismissed = true
            )
            NoteAttrKind.DURATION -> manual.copy(
                durationMinutes = null,
                lockedFields = manual.lockedFields - field,
                defaultDurationDismissed = true
            )
            NoteAttrKind.PRIORITY -> manual.copy(
                priority = null,
                lockedFields = manual.lockedFields - field
            )
            NoteAttrKind.REMINDERS -> manual.copy(reminders = emptyList())
            NoteAttrKind.CHECKLIST -> manual.copy(checklistItems = emptyList())
            NoteAttrKind.RECURRENCE -> manual.copy(
                lockedFields = manual.lockedFields - field,
                recurrence = null
            )
        }
        formState.value = formState.value.copy(manual = updatedManual)

        // Only date and time affect the settings default time.
        if (field != NoteAttrKind.DATE && field != NoteAttrKind.TIME) {
            return
        }
        updateTimeStatic()
    }

    fun toggleLockedFlag() {
        val state = formState.value
        // A board named in the text is removed from the text, and the next parse drops it.
        // Otherwise the default board is dismissed.
        if (state.parsed.projectId != null) {
            removeBoardText()
            return
        }
        formState.value = state.copy(
            manual = state.manual.copy(defaultProjectDismissed = true)
        )
    }

    fun createBoard(title: String, onCreated: (SuggestionItem) -> Unit) {
        viewModelScope.launch {
            // A case-insensitive name match reuses the existing board instead of creating a
            // duplicate.
            val existing = formState.value.projects.firstOrNull { it.name.equals(title, ignoreCase = true) }
            if (existing != null) {
                onCreated(SuggestionItem(existing.id, existing.name, existing.color))
                return@launch
            }
            val order = BoardMoveUseCase(boardRepository).getNextPosition()
            // New boards go to the next position with a random palette color. If saving returns
            // null, the coroutine ends and onCreated is never called.
            val board = boardRepository.saveListAsync(ListFactory.createBoardItem(title, defaultColors().random(), order)) ?: return@launch
            AnalyticsEvents.quickAddAutocompleteCreateProject().logEvent()

            // Reloads the boards so the new one is visible both to the parser and to the UI.
            val boards = boardRepository.getActiveListModels().filter { !it.isArchived && !it.isDeleted }
            val hidden = hiddenBoards(boards)
            suggestionState.value = suggestionState.value.copy(
                projects = boards,
                availableProjects = boards.filter { !hidden.contains(it.id) }
            )
            formState.value = formState.value.copy(projects = boards, lockedProjectIds = hidden)
            onCreated(SuggestionItem(board.id, board.name, board.color))
        }
    }

    fun createTag(title: String, onCreated: (SuggestionItem) -> Unit) {
        viewModelScope.launch {
            // The repository lookup is narrowed to a case-insensitive exact name, so a partial
            // match creates a new tag.
            val existing = tagRepository.findTagByTitle(title).firstOrNull { it.name.equals(title, ignoreCase = true) }
            if (existing != null) {
                onCreated(SuggestionItem(existing.id, existing.name, existing.color))
                return@launch
            }
            val tag = tagRepository.saveTagAsync(createTag(title, "", defaultColors().random()))
            AnalyticsEvents.quickAddAutocompleteCreateTag().logEvent()

            // The tag list is reloaded so the new tag can be matched on submit and offered in
            // autocomplete.
            val tags = withContext(Dispatchers.IO) { tagRepository.getItemsForTag("") }
            suggestionState.value = suggestionState.value.copy(tags = tags)
            formState.value = formState.value.copy(tags = tags)
            onCreated(SuggestionItem(tag.id, tag.name, tag.color))
        }
    }

    fun updateChecklistItem(item: QuickAddChecklistItem) {
        // An unknown id leaves the list unchanged.
        val items = formState.value.manual.checklistItems.map {
            if (it.id == item.id) item else it
        }
        formState.value = formState.value.copy(
            manual = formState.value.manual.copy(checklistItems = items)
        )
    }

    fun logFocus() {
        AnalyticsEvents.quickAddNoteSelected().logEvent()
        AnalyticsEvents.quickAddTypeSelected("note").logEvent()
    }

    fun onSuggestionSelected(item: SuggestionItem, suggestions: Suggestions) {
        // Uses the suggestions the caller passes in, whereas applySuggestion uses whatever is
        // currently shown.
        insertSuggestion(item, suggestions)
    }

    fun logDismiss() {
        // Records whether the sheet was closed with text still in it.
        AnalyticsEvents.quickAddDiscarded(!inputState.value.text.isBlank()).logEvent()
    }

    fun logTaskSelected() {
        AnalyticsEvents.quickAddTypeSelected("task").logEvent()
    }

    fun applySuggestion(item: SuggestionItem) {
        // No-op when no suggestions are showing.
        val suggestions = formState.value.autocompleteSuggestions ?: return
        insertSuggestion(item, suggestions)
    }

    override fun onCleared() {
        super.onCleared()
        // Each disposer unsubscribes from ResultBus. Clearing the list afterwards stops a second
        // call from running them again.
        disposables.forEach { it() }
        disposables.clear()
    }

    fun logInfoOpened() {
        AnalyticsEvents.quickAddInfoOpened().logEvent()
    }

    /** The sheet opens the full task editor. */
    fun trackExpand() {
        AnalyticsEvents.quickAddExpanded("task").logEvent()
    }

    fun trackConvertToNote() {
        AnalyticsEvents.quickAddConvertToNote().logEvent()
    }

    fun trackImportTemplate() {
        AnalyticsEvents.quickAddTemplateTapped().logEvent()
    }

    fun updateInput(value: TextFieldValue) {
        // cursor is set before inputText so the autocomplete collector reads the new caret.
        cursor = value.selection.end
        inputState.value = value
        inputText.value = value.text
    }

    fun reloadBoards() {
        // Same board loading as init, without reloading tags.
        viewModelScope.launch {
            val boards = boardRepository.getActiveListModels().filter { !it.isArchived && !it.isDeleted }
            val hidden = hiddenBoards(boards)
            suggestionState.value = suggestionState.value.copy(
                projects = boards,
                availableProjects = boards.filter { !hidden.contains(it.id) }
            )
            formState.value = formState.value.copy(projects = boards, lockedProjectIds = hidden)
        }
    }

    fun resetDefaults() {
        // Settings are read again, but a default reminder is added only if none was injected
        // before.
        formState.value = applyDefaults(formState.value)
    }

    fun removeChecklistItem(id: String) {
        val state = formState.value
        formState.value = state.copy(
            manual = state.manual.copy(
                checklistItems = state.manual.checklistItems.filterNot { it.id == id }
            )
        )
    }

    fun removeReminder(reminderId: String) {
        val manualReminders = formState.value.manual.reminders
        if (manualReminders.any { it.id == reminderId }) {
            formState.value = formState.value.copy(
                manual = formState.value.manual.copy(
                    reminders = manualReminders.filter { it.id != reminderId }
                )
            )
            return
        }

        // A parsed reminder is removed by cutting its text out of the input. A negative start
        // means it has no text span, and nothing is done.
        val reminder = formState.value.parsed.reminders.firstOrNull { it.id == reminderId }
        if (reminder == null || reminder.start < 0) {
            return
        }
        val newText = removeReminderText(inputState.value.text, reminder)
        val newCursor = min(cursor, newText.length)
        inputState.value = TextFieldValue(newText, TextRange(newCursor))
        cursor = newCursor
        textReplaced = true
        inputText.value = newText

        // The reminder is also dropped from the current parse, so it disappears before the
        // debounced re-parse runs.
        val parsed = formState.value.parsed
        formState.value = formState.value.copy(
            parsed = parsed.copy(reminders = parsed.reminders.filter { it.id != reminderId })
        )
    }

    fun moveChecklistItem(fromIndex: Int, toIndex: Int) {
        if (fromIndex == toIndex) return
        val items = formState.value.manual.checklistItems.toMutableList()
        // Out-of-range indices are ignored.
        if (fromIndex !in items.indices || toIndex !in items.indices) return
        // The item is inserted into the list that is already one shorter. For example, [a, b, c]
        // moved from 0 to 2 gives [b, c, a].
        val item = items.removeAt(fromIndex)
        items.add(toIndex, item)
        formState.value = formState.value.copy(
            manual = formState.value.manual.copy(checklistItems = items)
        )
    }

    fun resetForm() {
        cursor = 0
        inputState.value = TextFieldValue()
        inputText.value = ""
        // Relative dates in the next entry are parsed against today.
        suggestionState.value = suggestionState.value.copy(referenceDate = LocalDate.now())
        boardPicked = false
        val current = formState.value
        // Keeps the loaded tags and boards, the caller's default date, board and source, the type,
        // the duration and the reminder limit. Everything else goes back to its default, including
        // manual, defaultTime and lockedProjectIds. No default reminder is added here.
        formState.value = QuickAddUiState(
            NlpParsed(""),
            null,
            false,
            null,
            tags = current.tags,
            projects = current.projects,
            defaultDate = current.defaultDate,
            noteType = current.noteType,
            source = current.source,
            defaultProjectId = current.defaultProjectId,
            defaultDurationMinutes = current.defaultDurationMinutes,
            reminderLimit = current.reminderLimit,
        )
        updateTimeStatic()
    }

    /**
     * Resolves reminders the same way createTask does, for display before saving.
     */
    fun reminderPreview(): List<ResolvedReminder> {
        val state = formState.value
        val timestamp = DueTimestamp.of(state.resolvedDate(), state.resolvedTime())
        return toResolvedReminders(state.resolvedReminders(), timestamp)
    }

    fun reminderExtras(): List<ResolvedReminderExtra> {
        val state = formState.value
        val timestamp = DueTimestamp.of(state.resolvedDate(), state.resolvedTime())
        // Blank ids get a new random id on every call, so those ids differ between calls.
        return toResolvedReminders(state.resolvedReminders(), timestamp).map { reminder ->
            var id = reminder.id
            if (id.isBlank()) {
                id = UUID.randomUUID().toString()
            }
            ResolvedReminderExtra(id, reminder.relativeTime, reminder.timestamp.toInstant().toEpochMilli())
        }
    }

    /**
     * Caller-supplied defaults. The default reminder and the default time are applied right after.
     */
    fun setInitialValues(date: LocalDate?, boardId: String?, destination: QuickAddSource?, time: LocalTime?) {
        formState.value = withDefaultReminder(
            formState.value.copy(
                defaultDate = date,
                defaultTime = time,
                defaultProjectId = boardId,
                source = destination
            )
        )
        updateTimeStatic()
    }

    fun setDate(date: LocalDate) {
        AnalyticsEvents.quickAddManualDate().logEvent()
        val manual = formState.value.manual
        formState.value = formState.value.copy(
            manual = manual.copy(
                date = date,
                lockedFields = LockedFieldsSelector.selectLocked(NoteAttrKind.DATE, manual.lockedFields, date)
            )
        )
        // Changing the date can change the suggested default time.
        updateTimeStatic()
    }

    fun setDuration(minutes: Int) {
        AnalyticsEvents.quickAddManualDuration().logEvent()
        val manual = formState.value.manual
        // Unlike setDate and setTime, this does not re-evaluate the default time.
        formState.value = formState.value.copy(
            manual = manual.copy(
                durationMinutes = minutes,
                lockedFields = LockedFieldsSelector.selectLocked(NoteAttrKind.DURATION, manual.lockedFields, minutes)
            )
        )
    }

    fun setPriority(priority: Priority) {
        // Choosing UNPRIORITZED unlocks priority rather than storing it.
        if (priority == Priority.UNPRIORITZED) {
            toggleLockedField(NoteAttrKind.PRIORITY)
            return
        }
        AnalyticsEvents.quickAddManualPriority().logEvent()
        val manual = formState.value.manual
        formState.value = formState.value.copy(
            manual = manual.copy(
                priority = priority,
                lockedFields = LockedFieldsSelector.selectLocked(NoteAttrKind.PRIORITY, manual.lockedFields, priority)
            )
        )
    }

    fun selectBoard(boardId: String?) {
        // Clearing the board removes the board text and also dismisses the default board.
        if (boardId == null) {
            removeBoardText()
            formState.value = formState.value.copy(
                manual = formState.value.manual.copy(defaultProjectDismissed = true)
            )
            return
        }
        // Set before the lookup, so an unknown id still counts as picked while leaving the text
        // unchanged.
        boardPicked = true
        AnalyticsEvents.quickAddManualProject().logEvent()
        val board = suggestionState.value.projects.firstOrNull { it.id == boardId } ?: return

        val mention = NlpParser.wrapProjectTitle(board.name)
        val text = inputState.value.text
        val match = NlpParser.findFirstMatch(text)
        // Replaces the first match. Otherwise the mention is appended, with a separating space
        // when needed and a trailing space in every case, and the caret moves to the end.
        val newText = when {
            match != null -> text.replaceRange(match.range, mention)
            text.isEmpty() -> "$mention "
            text.endsWith(" ") -> text + mention + " "
            else -> "$text $mention "
        }
        val length = newText.length
        inputState.value = TextFieldValue(newText, TextRange(length))
        cursor = length
        textReplaced = true
        inputText.value = newText
    }

    companion object {
        const val DEFAULT_REMINDER_ID = "quickadd_default_reminder"
    }
}
