package com.obnelor.reflog.features.note

import analytics.AnalyticsEvents
import app.checklist.Checklist2
import app.checklist.ChecklistItem2
import app.checklist.ChecklistMetadata
import app.logging.Event
import app.notes.mapping.NoteFilter
import app.relative.SingleRelativeReminder
import app.repeating.RepeatingTask2
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import app.reminders.ui.RepetitionState
import priority.Priority
import app.nlp.Language
import app.nlp.NlpContext
import app.nlp.ParsedTaskInput
import app.notes.InstanceStatusFactory
import app.sorting.Project
import app.data.dao.TagDao2
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.features.board.LockedProjectsHelper
import com.obnelor.reflog.features.note.attrs.NoteAttributesLoader
import com.obnelor.reflog.features.note.attrs.NoteAttrState
import com.obnelor.reflog.features.note.attrs.NoteAttrsEditor
import com.obnelor.reflog.features.note.shared.NoteDateParser
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository
import timeline.TimelineTimeOption
import java.util.Locale
import com.obnelor.reflog.features.checklist.shared.ChecklistItemActions
import app.events.UiEffect
import app.reminder.model.SingleReminder2
import due.DueTimestamp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.obnelor.reflog.features.note.reminders.ReminderEvent
import com.obnelor.reflog.features.note.reminders.ReminderMapper
import app.nlp.NlpParser
import app.nlp.ParsedReminder
import app.nlp.ParsedTag
import app.nlp.ReminderType
import com.obnelor.reflog.features.note.attrs.NoteManualLayer
import app.scheduling.NoteAttrKind
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase
import app.journey.UserJourneyTracker
import com.obnelor.reflog.features.tags.component.ManageTagsState
import app.tags.MiniTag as Tag2
import app.tags.MiniTag
import app.tasks.Note2
import app.tasks.NoteBoardList
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.mapper.BoardListRepository as BoardListRepositoryAlias
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRouter
import com.obnelor.reflog.features.checklist.UpdatedChecklist
import com.obnelor.reflog.features.note.shared.NoteNotificationScheduler
import com.obnelor.reflog.features.reminders.shared.ReminderCleaner
import com.obnelor.reflog.features.suggestions.SuggestionProvider
import notes.ItemStatus
import notes.NoteType
import repository.ChecklistRepository
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

// The note editor's view model (NoteViewModel) calls these under its own names; each one reads
// or forwards to the member that stands under another name.

val NoteBoardList.id: String
    get() = listId

val ChecklistItem2.text: String
    get() = title

val UpdatedChecklist.hasItems: Boolean
    get() = checklist.items.isNotEmpty()

suspend fun ChecklistRepository.create(checklist: Checklist2): Checklist2 = saveChecklist(checklist)

suspend fun ChecklistRepository.addItem(item: ChecklistItem2): ChecklistItem2? = saveChecklistItem(item)

suspend fun ChecklistRepository.delete(id: String) = deleteChecklist(id)

suspend fun ChecklistRepository.getItem(id: String): ChecklistItem2? = getChecklistItem(id)

/** Every note the user keeps, counted through the empty search. */
suspend fun NoteRepository.count(): Int = countNotes(NoteFilter.Search("", false))

suspend fun NoteRepository.hasAtLeast(count: Int): Boolean = count() >= count

suspend fun NoteRepository.save(note: Note2, added: Set<MiniTag>, removed: Set<MiniTag>): Note2 =
    saveFullNote(note, added, removed)

suspend fun RepeatingTaskRouter.create(task: RepeatingTask2, tags: Set<MiniTag>): Pair<RepeatingTask2?, String?> {
    val result = createTask(task, tags)
    return result.first to result.second
}

suspend fun ReminderCleaner.cancel(noteId: String) = deleteRemindersForNote(noteId)

/** A saved note's pinned notification: a new note posts it when it was pinned on create; else a showing one is refreshed. */
suspend fun NoteNotificationScheduler.update(note: Note2, isNew: Boolean, pinOnCreate: Boolean) =
    updateNote(note, isNew && pinOnCreate, isNew)

suspend fun NoteNotificationScheduler.pin(note: Note2) = updateNote(note, true, true)

/** Free times of [date]: the provider reads the day's notes from Room, so it runs on the IO dispatcher. */
suspend fun SuggestionProvider.suggestionsFor(date: LocalDate, time: LocalTime?): List<LocalTime> =
    withContext(Dispatchers.IO) {
        @Suppress("UNCHECKED_CAST") (suggestFreeTimesFrom(date, time) as List<LocalTime>)
    }

fun SuggestionProvider.dayStartMinutes(): Int = getDayStartMinute()

fun SuggestionProvider.dayEndMinutes(): Int = getDayEndMinute()

fun NoteEventLogger.durationChanged(old: Int?, duration: Int?) = logEstimateChanged(old, duration)

fun NoteEventLogger.timeChanged(old: LocalTime?, time: LocalTime?) = logTimeChanged(old, time)

fun NoteEventLogger.dateChanged(old: LocalDate?, date: LocalDate?) = logDateChanged(old, date)

// A reminder draft of the editor is a SingleRelativeReminder: its temp id, its label (the
// relative pattern) and the time it fires.
val SingleRelativeReminder.id: String
    get() = tempId

val SingleRelativeReminder.label: String?
    get() = pattern

val SingleRelativeReminder.time: ZonedDateTime
    get() = absTimestamp

fun SingleRelativeReminder.copy(time: ZonedDateTime): SingleRelativeReminder = copy(absTimestamp = time)

fun AnalyticsEvents.noteCreated(type: NoteType, source: String, numTags: Int, forBoard: Boolean, fromBookmark: Boolean, reminder: Boolean) =
    createItem(type, source, numTags, forBoard, fromBookmark, reminder)

fun AnalyticsEvents.noteUpdated(type: NoteType, numTagsAdded: Int, numTagsRemoved: Int, timestampUpdated: Boolean) =
    updateItem(type, numTagsAdded, numTagsRemoved, timestampUpdated)

fun AnalyticsEvents.noteTypeChanged(toType: NoteType, undo: Boolean) = convertType(toType, undo)

fun AnalyticsEvents.timeSuggestionPicked(source: String) = taskSetTime(source)

// Event names as the older analytics list (app/analytics/AnalyticsEvents.kt, a copy) spells them.
fun AnalyticsEvents.noteDeleted() = Event("delete_log")

fun AnalyticsEvents.notePinned() = Event("pin_to_notification")

fun AnalyticsEvents.noteDuplicated() = Event("duplicate_log")

fun AnalyticsEvents.noteAddedToChecklist() = Event("note_added_to_checklist")

fun AnalyticsEvents.saveAndAddAnother() = Event("save_and_add_another")

fun AnalyticsEvents.nlpTurnedOn() = Event("note_nlp_enabled")

fun AnalyticsEvents.nlpTurnedOff() = Event("note_nlp_disabled")

fun AnalyticsEvents.nlpDateUsed() = Event("note_nlp_date")

fun AnalyticsEvents.nlpTimeUsed() = Event("note_nlp_time")

fun AnalyticsEvents.nlpDurationUsed() = Event("note_nlp_duration")

fun AnalyticsEvents.nlpPriorityUsed() = Event("note_nlp_priority")

fun AnalyticsEvents.nlpReminderUsed() = Event("note_nlp_reminder")

fun AnalyticsEvents.nlpBoardUsed() = Event("note_nlp_project")

fun AnalyticsEvents.nlpTagUsed() = Event("note_nlp_tags")

// The editor's repetition input is the NoteRepetitionState: its rule is the metadata, and the
// end of the repetition travels as startsAt.
typealias RepetitionInput = NoteRepetitionState

fun RepetitionInput(rule: RepetitionMetadata, mode: RepeatMode, startsAt: ZonedDateTime?): NoteRepetitionState =
    NoteRepetitionState(mode, rule, startsAt)

val NoteRepetitionState.rule: RepetitionMetadata
    get() = metadata

val NoteRepetitionState.mode: RepeatMode
    get() = repeatMode

val NoteRepetitionState.startsAt: ZonedDateTime?
    get() = endTime

val RepetitionState.rule: RepetitionMetadata
    get() = metadata

val RepetitionState.startsAt: ZonedDateTime?
    get() = endTime

/** The weekdays a weekly rule repeats on, which the repetition check takes. */
val RepetitionMetadata.frequency: List<Int>
    get() = weekly

/** A repeating task draft filled from the editor (a new draft is never paused). */
fun RepeatingTask2.copy(
    title: String,
    description: String,
    tags: Set<Tag2>,
    priority: Priority,
    reminders: Set<String>,
    checklist: ChecklistMetadata?,
    mode: RepeatMode,
    time: LocalTime?,
    rule: RepetitionMetadata,
    startDate: LocalDate,
    startsAt: ZonedDateTime?,
    boardListId: String?,
    paused: Boolean
): RepeatingTask2 = copy(
    title = title,
    description = description,
    tags = tags,
    priority = priority,
    reminders = reminders,
    checklist = checklist,
    repeatMode = mode,
    secondsOfDay = time,
    metadata = rule,
    startDate = startDate,
    endTimestamp = startsAt,
    boardList = boardListId
)

/** A type change asked for by the user shows the undo prompt; the undo itself does not. */
val NoteAction.UpdateType.showUndo: Boolean
    get() = showUpdate

val NoteAction.SetRepetition.repetition: NoteRepetitionState
    get() = repetitionState

// The editor names the tag state's maps tags (the note's own), added and removed.
val ManageTagsState.tags: Map<String, Tag2>
    get() = existing

val ManageTagsState.added: Map<String, Tag2>
    get() = tagsToAdd

val ManageTagsState.removed: Map<String, Tag2>
    get() = tagsToRemove

fun ManageTagsState.copy(
    initialized: Boolean = this.initialized,
    tags: Map<String, Tag2> = existing,
    added: Map<String, Tag2> = tagsToAdd,
    removed: Map<String, Tag2> = tagsToRemove
): ManageTagsState = ManageTagsState(initialized, tags, added, removed)

fun TagsState(initialized: Boolean, added: Map<String, Tag2>): ManageTagsState =
    ManageTagsState(initialized = initialized, tagsToAdd = added)

// NoteAttributesLoader is the editor's NLP coordinator: it keeps the parser's context and drops
// parses that a newer text overtook.
suspend fun NoteAttributesLoader.reload() = refreshNlpContext()

fun NoteAttributesLoader.context(): NlpContext? = nlpContext

suspend fun NoteAttributesLoader.loadContext(): NlpContext = loadNlpContext()

fun NoteAttributesLoader.parse(text: String, context: NlpContext, date: LocalDate?): ParsedTaskInput =
    parseSync(text, context, date)

suspend fun NoteAttributesLoader.parseLatest(text: String, date: LocalDate?): ParsedTaskInput? =
    parseText(text, date ?: LocalDate.now())

fun NoteAttributesLoader.ignoreNext() = invalidateVersion()

fun NoteAttributesLoader.clear() = clearTextState()

fun NoteAttributesLoader.reset() = resetTextState()

fun Language.Companion.forLocale(locale: Locale): Language = fromLocale(locale)

suspend fun TagDao2.search(query: String): List<MiniTag> = withIO { getItemsForTag(query) }

suspend fun BoardListRepositoryAlias.getLists(): List<Project> = getActiveListModels()

val Project.archived: Boolean
    get() = isArchived

/** A deleted list is hidden from the parser. */
val Project.hidden: Boolean
    get() = isDeleted

fun LockedProjectsHelper.excludedListIds(lists: Collection<Project>): Set<String> = getLockedProjectIds(lists)

fun InstanceStatusFactory.initial(): ItemStatus = defaultStatus()

suspend fun RepeatingTaskRepository.count(): Int {
    @Suppress("UNCHECKED_CAST")
    return (getAllTasks() as List<RepeatingTask2>).size
}

/** The time of day a new note in this space starts with (settings). */
fun NoteDateParser.timeDefault(space: String): TimelineTimeOption? = parseNote(space)

/** The duration a new note in this space starts with (settings). */
fun NoteDateParser.duration(space: String): Int? = parseIndex(space)

// The editor's create input is the route's NoteExtras.
typealias NoteCreateInput = NoteExtras

val NoteExtras.fallbackType: NoteType?
    get() = suggestedType

/** The route names the day itself (date); it has no separate "today" flag. */
val NoteExtras.today: Boolean
    get() = false

val NoteExtras.duration: Int?
    get() = durationSeconds

val NoteExtras.checklistItems: List<String>?
    get() = quickAddChecklistTitles

val NoteExtras.checklistItem: ChecklistItemExtra?
    get() = checklistItemExtra

/** The priority the note starts with. */
val NoteExtras.origin: Priority?
    get() = priority

val ChecklistItemExtra.itemId: String
    get() = id

val ResolvedReminderExtra.label: String?
    get() = pattern

fun reminderTimeOf(reminder: ResolvedReminderExtra): ZonedDateTime =
    java.time.Instant.ofEpochMilli(reminder.absTimestampMillis).atZone(java.time.ZoneId.systemDefault())

/** The attributes of a new note: nothing locked yet. */
fun NoteAttrsEditor.forCreate(
    date: LocalDate?,
    time: LocalTime?,
    durationSeconds: Int?,
    priority: Priority?,
    reminders: Map<String, SingleRelativeReminder>,
    defaultProjectId: String?,
    userOwnedTagIds: Set<String>
): NoteAttrState = createUnlockedState(date, time, durationSeconds, priority, reminders, defaultProjectId, userOwnedTagIds)

/** How far along the user is: when the app was set up, how many notes and repeating tasks exist. */
data class NoteStats(val installedAt: Long?, val noteCount: Int, val rtaskCount: Int, val hasMany: Boolean?)

/** When the user went through onboarding, the app's first start. */
fun UserJourneyTracker.installedAt(): Long? = getLongValue("app_onboarding")

/** The type of the note created last (the tracker stores it on every create). */
fun UserJourneyTracker.lastNoteType(): NoteType? = getActiveAccount()

fun UserJourneyTracker.noteCreated(note: Note2) = setDisplaySettings(note)

// Parser results under the editor's names.
val ParsedTaskInput.cleanText: String
    get() = title

val ParsedTaskInput.tags: List<ParsedTag>
    get() = parsedTags

val ParsedTaskInput.boardListId: String?
    get() = projectId

val ParsedTaskInput.duration: Int?
    get() = durationSeconds

val ParsedReminder.kind: ReminderType
    get() = type

val ParsedReminder.minutes: Int?
    get() = nowPlusMinutes

val NlpContext.lists: List<Project>
    get() = projects

/** The list token the parser reads for a list name. */
fun NlpParser.Companion.boardToken(name: String): String = wrapProjectTitle(name)

fun NlpParser.Companion.findBoardToken(text: String): MatchResult? = findFirstMatch(text)

// The user's own picks (the manual layer) are what the parser did not set: the editor calls them
// attrs.nlp; its list is the default project.
val NoteAttrState.nlp: NoteManualLayer
    get() = manual

val NoteManualLayer.boardListId: String?
    get() = defaultProjectId

val NoteAttrState.nlpTagIds: Set<String>
    get() = nlpDerivedTagIds

/** The attributes the user fixed, which a next note keeps. */
val NoteAttrState.keptAttributes: Set<NoteAttrKind>
    get() = locked

val RepetitionState.label: LocalDate
    get() = resolvedStartTime

/** A repetition fixes the task's start date. */
fun NoteAttrsEditor.withRepetition(attrs: NoteAttrState, startDate: LocalDate?): NoteAttrState = withLockedDate(attrs, startDate)

fun NoteAttrsEditor.withInheritedPriority(attrs: NoteAttrState, priority: Priority?): NoteAttrState = withManualPriority(attrs, priority)

fun NoteAttrsEditor.onTagAdded(attrs: NoteAttrState, tagId: String): NoteAttrState = withUserTag(attrs, tagId)

fun NoteAttrsEditor.onTagRemoved(attrs: NoteAttrState, tagId: String): NoteAttrState = withTagRemoved(attrs, tagId)

fun NoteAttrsEditor.onReminderUpdated(attrs: NoteAttrState, reminder: SingleRelativeReminder): NoteAttrState = withReminder(attrs, reminder)

fun NoteAttrsEditor.onReminderRemoved(attrs: NoteAttrState, tempId: String): NoteAttrState = withoutReminder(attrs, tempId)

fun NoteAttrsEditor.clearNlpBoard(attrs: NoteAttrState): NoteAttrState = resetManual(attrs)

/** Turning NLP off hands the effective values over to the manual layer. */
fun NoteAttrsEditor.withoutNlp(
    attrs: NoteAttrState,
    date: LocalDate?,
    time: LocalTime?,
    durationSeconds: Int?,
    priority: Priority?,
    reminders: Map<String, SingleRelativeReminder>
): NoteAttrState = withManualAttributes(attrs, date, time, durationSeconds, priority, reminders)

/**
 * Records the tags the latest parse found; the second value holds the tags that only an earlier
 * parse had added (neither parsed now nor picked by the user), which the caller takes out again.
 */
fun NoteAttrsEditor.syncNlpTags(attrs: NoteAttrState, parsedTagIds: Set<String>): Pair<NoteAttrState, Set<String>> =
    attrs.copy(nlpDerivedTagIds = parsedTagIds) to (attrs.nlpDerivedTagIds - parsedTagIds - attrs.userOwnedTagIds)

/** A next note starts from the attributes the user kept. */
fun NoteAttrsEditor.forNextNote(
    kept: Set<NoteAttrKind>,
    date: LocalDate?,
    time: LocalTime?,
    durationSeconds: Int?,
    priority: Priority?,
    reminders: Map<String, SingleRelativeReminder>,
    tagIds: Set<String>,
    listId: String?
): NoteAttrState = createState(kept, date, time, durationSeconds, priority, reminders, tagIds, listId)

fun hasChanges(state: NoteState, title: String, description: String): Boolean = state.hasNoteChanged(title, description)

suspend fun BoardNoteUseCase.nextOrder(listId: String): Float = getNextPosition(listId)

// ReminderMapper is the editor's reminder mapper; ReminderEvent carries its edits.
val ReminderEvent.draft: SingleRelativeReminder
    get() = when (this) {
        is ReminderEvent.Update -> reminder
        is ReminderEvent.Removed -> reminder
    }

val SingleReminder2.time: ZonedDateTime
    get() = timestamp

fun ReminderMapper.toReminder(draft: SingleRelativeReminder, existing: SingleReminder2?, timestamp: DueTimestamp?): SingleReminder2? =
    buildTaskForReminder(draft, existing, timestamp)

fun ReminderMapper.defaultReminder(type: NoteType, timestamp: DueTimestamp?): SingleRelativeReminder? =
    createDefaultReminder(type, timestamp)

/** The reminders a next note takes over, under new ids. */
fun ReminderMapper.carryOver(reminders: Map<String, SingleRelativeReminder>): Map<String, SingleRelativeReminder> =
    withNewIds(reminders)

fun ReminderMapper.reduce(
    reminders: Map<String, SingleRelativeReminder>,
    action: ReminderEvent,
    timestamp: DueTimestamp?,
    dispatchEvent: (UiEffect) -> Unit,
    dismissNotification: (String) -> Unit,
    trackEvent: (Event) -> Unit
): Map<String, SingleRelativeReminder> = applyAction(reminders, action, timestamp, dispatchEvent, dismissNotification, trackEvent)

/** A checklist item that became a task leaves its checklist. */
suspend fun ChecklistItemActions.markConverted(itemId: String, noteId: String, source: String, shouldLog: Boolean) =
    deleteChecklistItemById(itemId, noteId, source, shouldLog)
