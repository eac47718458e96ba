/*
 * Backs a note editing screen by keeping one NoteState in a private field and publishing each
 * replacement through stateData. Title edits go into the titleInput flow, where two collectors on
 * the Default dispatcher work in parallel: one computes tag and project autocomplete, the other
 * posts the bookmark title. AttrsRepository is built from callbacks into this class, so its events
 * and logging come back through the same paths. duplicate and applyTemplate run on GlobalScope.
 * Each one copies a checklist, clears attributes and suggestions, then swaps the whole state while
 * holding the view model's monitor.
 */
package com.obnelor.reflog.features.note

import analytics.AnalyticsEvents
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.autocomplete.AutocompleteEngine
import app.autocomplete.AutocompleteResult
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.features.board.BoardResult
import com.obnelor.reflog.features.note.attrs.AttrsRepository
import com.obnelor.reflog.features.note.attrs.NoteAttrsEditor
import com.obnelor.reflog.features.note.reminders.ReminderHelper
import com.obnelor.reflog.features.note.shared.QuickAddNlpGate
import com.obnelor.reflog.features.reminders.shared.ReminderNotifier
import com.obnelor.reflog.features.tags.component.ManageTagsState
import com.obnelor.reflog.features.tags.component.tagSelection
import due.DueTimestamp
import app.duplicate.SingleTaskDuplicateOptions
import app.events.TransientEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.logging.EventLogger
import org.threeten.bp.LocalDateTime
import relative.toRelative
import app.relative.SingleReminder
import app.reminders.ui.RepetitionState
import app.reminders.schedule.ReminderScheduler
import repository.ChecklistRepository
import tasks.Note
import app.tasks.NoteDefaults
import tasks.createNote
import templates.NoteTemplate

class NoteDetailsViewModel(
    private val noteMode: NoteEditMode,
    private val eventLogger: EventLogger,
    private val nlpGate: QuickAddNlpGate,
    private val reminderNotifier: ReminderNotifier,
    private val resultBus: ResultBus,
    private val checklistRepository: ChecklistRepository
) : ViewModel() {

    /**
     * The collectors and both coroutines read this field directly, and only duplicate and
     * applyTemplate replace it. stateData gets no value until the first updateState.
     */
    private var state = NoteState(mode = noteMode)
    val stateData = MutableLiveData<NoteState>()

    /**
     * Null means no suggestions to show.
     */
    val autocomplete = MutableLiveData<AutocompleteResult?>()
    /**
     * In the shown code this is only ever reset to null, when a note is duplicated or a template
     * is applied.
     */
    private val pendingSuggestion = MutableStateFlow<String?>(null)

    /**
     * Fed by dispatchEvent, including events that AttrsRepository reports through its callback.
     * Because postValue is used, several posts made before the main thread runs deliver only the
     * last one.
     */
    private val events = MutableLiveData<TransientEvent>()
    private val bookmarkTitle = MutableLiveData<String>()

    // title text paired with the cursor position
    private val titleInput = MutableStateFlow("" to 0)

    /**
     * The four function references let the repository check NLP availability, dismiss reminder
     * notifications, log analytics and emit transient events without holding this view model.
     */
    private val attrsRepository = AttrsRepository(
            nlpGate::isAvailable,
            reminderNotifier::dismissNotificationForTaskReminder,
            eventLogger::logEvent,
            this::dispatchEvent
    )

    init {
        // GlobalScope is not cancelled when the view model is cleared, so the sync can finish
        // after the screen is gone.
        GlobalScope.launch {
            attrsRepository.sync()
        }

        viewModelScope.launch(Dispatchers.Default) {
            // StateFlow replays its initial "" to 0 pair, so this runs once at start. It skips a
            // pair equal to the previous one and may drop intermediate pairs while a slow
            // collection is still running.
            titleInput.collect { (text, cursor) ->
                // suggestions are only offered while creating a note with NLP enabled
                if (!state.isNlpEnabled || state.mode != NoteEditMode.CREATE) {
                    autocomplete.postValue(null)
                    return@collect
                }

                // The context is fetched again for every title change that reaches this point.
                val context = attrsRepository.fetchContext()
                val usedProjects = context.projects.map { it.id }.toSet()
                // The set holds available projects not already listed in context.projects. For
                // example, available ids 1, 2, 3 and listed id 2 give {1, 3}.
                val unusedProjects = context.availableProjects.map { it.id }.filter { it !in usedProjects }.toSet()

                val result = AutocompleteEngine.complete(text, cursor, context.tags, context.availableProjects, unusedProjects)
                autocomplete.postValue(result)
            }
        }

        viewModelScope.launch(Dispatchers.Default) {
            // This collector is separate from the autocomplete one, so the bookmark title follows
            // every title change even when NLP or create mode turns suggestions off.
            titleInput.collect { (title, _) ->
                updateBookmark(title)
            }
        }
    }

    fun onTitleChanged(title: String, cursor: Int) {
        titleInput.value = title to cursor
    }

    fun refreshAttrs() {
        GlobalScope.launch {
            attrsRepository.sync()
        }
    }

    fun observeResults(
            key: String,
            once: Boolean,
            onNoteResult: (NoteResult) -> Unit,
            onTemplate: (NoteTemplate) -> Unit,
            onTag: (Tag) -> Unit,
            onBoard: (BoardResult) -> Unit,
            onRepetition: (RepetitionState) -> Unit
    ) {
        // All five callbacks share the same key and once flag. Which one receives a given result
        // is decided by ResultBus.
        resultBus.observe(key, once, onNoteResult)
        resultBus.observe(key, once, onTemplate)
        resultBus.observe(key, once, onTag)
        resultBus.observe(key, once, onBoard)
        resultBus.observe(key, once, onRepetition)
    }

    /**
     * Starts a new note from [note], moving its reminders along with the new due date.
     */
    fun duplicate(note: Note, options: SingleTaskDuplicateOptions) {
        GlobalScope.launch {
            // The checklist is copied only when the source note has one, using the copy mode from
            // the options.
            val checklist = note.checklist?.let {
                checklistRepository.copyChecklist(it.id, options.checklistMode)
            }

            // The new due value combines the date chosen in the options with the source note's
            // time of day.
            val newDue = DueTimestamp.from(options.date, note.due?.time)
            // Reminders are moved from the old due to the new one relative to now, then keyed by
            // id. If two reminders share an id, toMap keeps the later one.
            val reminders = ReminderScheduler.shift(remindersOf(note), note.due, newDue, LocalDateTime.now())
                    .map { it.id to it.toRelative() }
                    .toMap()
            val relativeReminders = ReminderHelper.prepare(reminders)

            // Old attributes and suggestions are cleared before the new state is posted, so
            // nothing from the previous note leaks into it.
            attrsRepository.clear()
            pendingSuggestion.value = null
            resetAutocomplete()

            // Color and priority come from the current state, while tags and board list come from
            // the source note. Attachments start empty, the project is kept on a freshly created
            // note, and undo and history are dropped.
            synchronized(this@NoteDetailsViewModel) { updateState(state.copy(
                    attrs = NoteAttrsEditor.build(
                            emptySet(),
                            newDue?.date,
                            newDue?.time,
                            state.color,
                            state.priority,
                            relativeReminders,
                            tagSelection(note.tags).keys.toSet(),
                            note.boardList?.id
                    ),
                    mode = NoteEditMode.CREATE,
                    note = createNote(projectId = note.projectId),
                    tags = ManageTagsState(editable = true, selected = tagSelection(note.tags)),
                    timestamps = NoteDefaults.timestamps(),
                    checklist = ChecklistAttachment(checklist?.id, true),
                    undoNote = null,
                    undoMessage = null,
                    history = emptyList()
            )) }

            // The log entry and event come only after the new state has been posted.
            eventLogger.logEvent(AnalyticsEvents.noteDuplicated())
            dispatchEvent(NoteDuplicatedEvent)
        }
    }

    fun applyTemplate(template: NoteTemplate) {
        GlobalScope.launch {
            val checklist = template.checklist?.let {
                checklistRepository.duplicateChecklist(it.id)
            }

            // the checklist attached before the template is replaced by the template's copy
            val previousChecklistId = state.checklist.id
            // The old checklist is deleted only when the template brought its own copy with a
            // different id. Otherwise the old id is kept by the fallback below.
            if (checklist != null && previousChecklistId != null && checklist.id != previousChecklistId) {
                checklistRepository.deleteChecklist(previousChecklistId)
            }

            attrsRepository.clear()
            pendingSuggestion.value = null
            resetAutocomplete()

            // Due date, reminders, attachments and board list stay as they are. Title,
            // description, color, priority and tags come from the template, and edited resets to
            // false.
            synchronized(this@NoteDetailsViewModel) { updateState(state.copy(
                    attrs = NoteAttrsEditor.build(
                            state.attachments.types,
                            state.due?.date,
                            state.due?.time,
                            template.color,
                            template.priority,
                            state.reminders,
                            tagSelection(template.tags).keys.toSet(),
                            state.boardList?.id
                    ),
                    mode = NoteEditMode.CREATE,
                    note = state.note.copy(title = template.title, description = template.description, archived = false),
                    title = template.title,
                    description = template.description,
                    tags = state.tags.copy(selected = tagSelection(template.tags)),
                    edited = false,
                    checklist = ChecklistAttachment(checklist?.id ?: previousChecklistId, true),
                    undoNote = null,
                    undoMessage = null,
                    history = emptyList()
            )) }

            // The template title is set straight into state without going through titleInput, so
            // the bookmark is updated here by hand.
            updateBookmark(template.title)
        }
    }

    private fun remindersOf(note: Note): List<SingleReminder> = note.reminders

    private fun resetAutocomplete() {
        autocomplete.postValue(null)
    }

    private fun updateBookmark(title: String) {
        bookmarkTitle.postValue(title)
    }

    /**
     * postValue allows calls from background threads. Observers receive the new value later, on
     * the main thread.
     */
    private fun updateState(newState: NoteState) {
        state = newState
        stateData.postValue(newState)
    }

    private fun dispatchEvent(event: TransientEvent) {
        events.postValue(event)
    }
}
