/*
 * Turns a reply typed into the quick-add notification into a saved task. onReceive maps each of
 * the four actions to a due-date choice, and handleQuickAdd reads and checks the text before
 * launching a coroutine. That coroutine picks natural-language parsing or a fixed due date in
 * dispatchCreate, saves the note, then records analytics, posts update events and queues a sync.
 * Last, it refreshes the notification on the main thread, or shows an error message if any step
 * throws.
 */
package com.obnelor.reflog.broadcasts

import analytics.Analytics
import analytics.AnalyticsEvents
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.RemoteInput
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.R
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.networking.sync.SingleShotSyncWorker
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase as BoardListUseCase
import com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.notification.QuickAddNotifier
import com.obnelor.reflog.data.notification.getDueTimestamp
import com.obnelor.reflog.data.notification.getReminderForTimestamp
import com.obnelor.reflog.data.notification.getTimelineTime
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.features.note.NoteUpdatedEvent
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printThrowable
import due.DueTimestamp
import app.journey.UserJourneyTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.nlp.Language
import app.nlp.NlpContext
import app.nlp.NlpParser
import app.notes.DraftListOps
import notes.NoteType as ItemType
import app.tasks.Note2
import app.tasks.NoteBoardList
import app.reminders.NlpLanguageGate
import app.reminders.toTasks
import java.time.LocalDate
import java.util.Locale

class CreateTaskQuickAddBroadcastReceiver : BroadcastReceiver() {

    /**
     * A null intent or an unrecognized action only logs or returns, so no task is created.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return

        when (intent.action) {
            // A plain reply passes no due-date choice, which lets dispatchCreate decide whether to
            // parse the text.
            ACTION_REPLY -> handleQuickAdd(context, intent, null)
            ACTION_REPLY_TODAY -> handleQuickAdd(context, intent, QuickAddNotifier.DueDateOption.TODAY)
            ACTION_REPLY_TOMORROW -> handleQuickAdd(context, intent, QuickAddNotifier.DueDateOption.TOMORROW)
            ACTION_REPLY_NO_DATE -> handleQuickAdd(context, intent, QuickAddNotifier.DueDateOption.NO_DATE)
            else -> e { "CreateTaskQuickAddBroadcastReceiver: unknown action ${intent.action}" }
        }
    }

    private fun handleQuickAdd(context: Context, intent: Intent, dueDateOption: QuickAddNotifier.DueDateOption?) {
        // With no RemoteInput results the method returns without showing any message.
        val remoteInput = RemoteInput.getResultsFromIntent(intent) ?: return

        // The key must match the one used when the notification's RemoteInput was built, or the
        // text reads as empty and takes the blank branch below.
        val text = remoteInput.getCharSequence("quick_add_task_title")?.toString().orEmpty().trim()

        if (text.isBlank()) {
            QuickAddNotifier.showNotificationWithMessage(context, R.string.quick_add_empty_title)
            return
        }

        // The length is measured after trimming, so 500 characters pass and 501 are rejected
        // before any work starts.
        if (text.length > 500) {
            QuickAddNotifier.showNotificationWithMessage(context, R.string.quick_add_title_too_long)
            return
        }

        // The coroutine outlives onReceive, so it holds the application context rather than the
        // receiver's context.
        val appContext = context.applicationContext
        // GlobalScope is not bound to any lifecycle, and onReceive returns before the save has
        // finished.
        GlobalScope.launch {
            try {
                val note = dispatchCreate(text, dueDateOption)
                // Analytics use the saved note, so tag count, board and reminder flags reflect
                // what was stored.
                Analytics.track(
                    AnalyticsEvents.createItem(
                        type = note.type,
                        source = "notification-quick-add",
                        numTags = note.tags.size,
                        forBoard = note.list != null,
                        fromBookmark = false,
                        reminder = note.reminders.isNotEmpty()
                    )
                )

                UserJourneyTracker.getInstance().setDisplaySettings(note)
                ResultBus.postUpdateTimeline()

                NoteUpdatedEvent.NoteCreatedEvent(NoteScreen.OTHER, note).publish()
                SingleShotSyncWorker.enqueueWork(ReflogApp.getInstance())

                // Update the quick add notification on the main thread
                Handler(Looper.getMainLooper()).post {
                    // The flag selects the empty-title error text; a stored task shows the saved one.
                    QuickAddNotifier.showTitleNotification(appContext, note.title.isBlank())
                    QuickAddNotifier.scheduleRefresh(appContext, 2_000)
                }
            } catch (exception: Exception) {
                printThrowable(exception)
                e { "CreateTaskQuickAdd: failed to create note: ${exception.message}" }
                Handler(Looper.getMainLooper()).post {
                    QuickAddNotifier.showNotificationWithMessage(appContext, R.string.quick_add_create_failed)
                }
            }
        }
    }

    /**
     * The NLP path is used only for the plain reply action and only when the language gate allows
     * it; otherwise the task gets no date.
     */
    private suspend fun dispatchCreate(
        text: String,
        dueDateOption: QuickAddNotifier.DueDateOption?
    ) = when {
        dueDateOption == null && NlpLanguageGate.shouldUseNlp() -> createTask(text)
        else -> createTaskWithMode(text, dueDateOption ?: QuickAddNotifier.DueDateOption.NO_DATE)
    }

    // Parses the text for date, time, duration, priority, reminders, project and labels.
    // Duration falls back to the timeline default; reminders fall back to one for the
    // due timestamp if the text gives none.
    private suspend fun createTask(text: String): Note2 {
        val defaultDuration = SettingsPreferences.getInstance()
            .getTaskDefaultDuration("timeline")

        val tagRepository = TagRepositoryImpl.getInstance()
        // These tags are both the candidates the parser can match and the pool that tagsInUse is
        // filtered from.
        val tags = tagRepository.getItemsForTag("")

        val boardListRepository = BoardListRepositoryProvider.getInstance()
        // Archived or deleted lists are removed first, so the parser can never assign a task to
        // them, and the same list serves as both projects and availableProjects.
        val nlpLists = boardListRepository.getActiveListModels().filterNot { it.isArchived || it.isDeleted }

        val locale = Locale.getDefault()
        val nlpResult = NlpParser().parse(
            input = text,
            context = NlpContext(
                locale = Language.fromLocale(locale),
                referenceDate = LocalDate.now(),
                tags = tags,
                projects = nlpLists,
                availableProjects = nlpLists
            )
        )

        // A due timestamp exists only if a date was parsed; a date without a time, such as
        // "tomorrow", takes its time from getTimelineTime.
        val timestamp = nlpResult.date?.let { date ->
            val time = nlpResult.time ?: getTimelineTime(date)
            DueTimestamp.of(date, time)
        }

        // Parsed reminders are built against the timestamp, which may be null; otherwise one
        // default reminder is added only when there is a timestamp, so undated text gets none.
        val reminders = if (nlpResult.reminders.isNotEmpty()) {
            toTasks(nlpResult.reminders, timestamp)
        } else {
            listOfNotNull(timestamp?.let { getReminderForTimestamp(it) })
        }

        val projectId = nlpResult.projectId
        // A project id that is not among the filtered active lists yields no board list instead of
        // an error.
        val boardList: NoteBoardList? = if (projectId != null) {
            val byId = nlpLists.firstOrNull { it.id == projectId }
            if (byId != null) {
                val boardUseCase = BoardListUseCase(
                    NoteRepositoryImpl.getInstance(),
                    BoardListRepositoryProvider.getInstance()
                )
                // The task is placed at the board's next position, converted to Float.
                NoteBoardList(
                    byId.id,
                    boardUseCase.getNextPosition(byId.id).toFloat()
                )
            } else null
        } else null

        // Parsed tags are matched by exact name against existing tags, so tag text with no
        // matching tag is dropped rather than created.
        val tagsInUse = tags.filter { nlpResult.parsedTags.any { tag -> tag.text == it.name } }.toSet()
        // If parsing consumes every word, for example input that is only a date, the raw text
        // becomes the title.
        val title = nlpResult.title.takeIf { it.isNotBlank() } ?: text

        // The draft takes the timestamp value when it is created, and the copy then overrides the
        // parsed fields.
        val note = DraftListOps
            .createDraft(timestamp?.timestampValue, ItemType.TASK)
            .copy(
                title = title,
                timestamp = timestamp,
                durationSeconds = nlpResult.durationSeconds ?: defaultDuration,
                priority = nlpResult.priority,
                reminders = reminders,
                list = boardList
            )

        // The saved note returned here is what the caller reports and publishes.
        return NoteRepositoryImpl.getInstance().saveFullNote(note, tagsInUse, emptySet())
    }

    // No parsing: the whole text is the title and the chosen due date is applied.
    private suspend fun createTaskWithMode(
        text: String,
        dueDateOption: QuickAddNotifier.DueDateOption
    ): Note2 {
        val defaultDuration = SettingsPreferences.getInstance()
            .getTaskDefaultDuration("timeline")

        // This exhausts all three options, so adding one to DueDateOption requires a new branch
        // here.
        val draft = when (dueDateOption) {
            QuickAddNotifier.DueDateOption.NO_DATE ->
                DraftListOps
                    .createDraft(null, ItemType.TASK)
                    .copy(
                        title = text,
                        durationSeconds = defaultDuration
                    )

            // Today and tomorrow differ only in the date; getDueTimestamp chooses the time.
            QuickAddNotifier.DueDateOption.TODAY -> {
                val date = LocalDate.now()
                val timestamp = getDueTimestamp(date)
                DraftListOps
                    .createDraft(timestamp.timestampValue, ItemType.TASK)
                    .copy(
                        title = text,
                        timestamp = timestamp,
                        durationSeconds = defaultDuration
                    )
            }

            QuickAddNotifier.DueDateOption.TOMORROW -> {
                val date = LocalDate.now().plusDays(1)
                val timestamp = getDueTimestamp(date)
                DraftListOps
                    .createDraft(timestamp.timestampValue, ItemType.TASK)
                    .copy(
                        title = text,
                        timestamp = timestamp,
                        durationSeconds = defaultDuration
                    )
            }
        }

        // Only a dated draft gets a reminder, so NO_DATE tasks are saved without one.
        val reminders = listOfNotNull(
            draft.timestamp?.let { getReminderForTimestamp(it) }
        )

        val note = draft.copy(reminders = reminders)
        // No tags are attached on this path, because the text is not parsed.
        return NoteRepositoryImpl.getInstance().saveFullNote(note, emptySet(), emptySet())
    }

    companion object {
        /**
         * These action strings must match the ones set on the quick-add notification's intents, or
         * onReceive falls through to the unknown-action log.
         */
        const val ACTION_REPLY = "com.obnelor.reflog.action.CREATE_TASK_QUICK_ADD_REPLY"
        const val ACTION_REPLY_TODAY = "com.obnelor.reflog.action.CREATE_TASK_QUICK_ADD_REPLY_TODAY"
        const val ACTION_REPLY_TOMORROW = "com.obnelor.reflog.action.CREATE_TASK_QUICK_ADD_REPLY_TOMORROW"
        const val ACTION_REPLY_NO_DATE = "com.obnelor.reflog.action.CREATE_TASK_QUICK_ADD_REPLY_NO_DATE"
    }
}
