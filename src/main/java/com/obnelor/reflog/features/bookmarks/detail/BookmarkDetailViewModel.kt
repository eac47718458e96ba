/*
 * Drives the bookmark detail screen for both creating and editing: handleAction either updates
 * BookmarkState through setState or starts repository work through launch, and results go back to
 * the screen as posted events. Entering the screen runs either loadBookmark, which switches the
 * state to EDIT, or checkCreateQuota, which switches it to CREATE. That mode then picks the path
 * taken in handleSubmit, discardChecklist and deleteBookmark. Every save goes through
 * saveBookmark, which writes the bookmark with the pending tag changes and hands the result to
 * onBookmarkSaved for events and analytics.
 */
package com.obnelor.reflog.features.bookmarks.detail

import actions.Action
import app.bookmark.mapping.BookmarkRepository
import app.checklist.Checklist2
import app.checklist.toChecklistProgress
import app.events.subscriptions.UiEvent
import app.logging.EventLogger
import app.priority.ui.ActionDispatcher
import app.priority.ui.PriorityAction
import app.ui.toUiText
import bookmark.Bookmark2 as Bookmark
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.features.checklist.UpdatedChecklist
import com.obnelor.reflog.features.note.ChecklistState
import com.obnelor.reflog.features.tags.component.ManageTagsState
import com.obnelor.reflog.features.tags.component.TagAction
import com.obnelor.reflog.features.tags.component.TagReducer
import com.obnelor.reflog.features.tags.component.toTagMap
import repository.ChecklistRepository
import settings.data.SettingsStore
import analytics.AnalyticsEvents
import java.time.ZonedDateTime

class BookmarkDetailViewModel(
    private val bookmarkRepository: BookmarkRepository,
    private val checklistRepository: ChecklistRepository,
    private val eventLogger: EventLogger,
    private val journeyLogger: SettingsStore
) : BaseViewModel2<BookmarkState>(BookmarkState()) {

    /**
     * Used only for PriorityAction; the lambda writes the chosen priority into a copy of the
     * state, which isDirty then compares with the loaded bookmark.
     */
    private val reducer = ActionDispatcher { state, priority ->
        (state as BookmarkState).copy(priority = priority)
    }

    override fun handleAction(action: Action) {
        when (action) {
            is BookmarkAction.BookmarkTarget.LoadBookmark -> loadBookmark(action.id)
            is BookmarkAction.BookmarkTarget.NewBookmark -> checkCreateQuota(action.extra)
            is BookmarkAction.SaveBookmark -> {
                handleSubmit(action)
            }
            is BookmarkAction.UpdateDuration -> {
                // The action carries minutes and the state keeps seconds, so 15 becomes 900, and
                // null clears the duration.
                setState(this.state.copy(durationSeconds = action.minutes?.times(60)))
            }
            is BookmarkAction.Dismissed -> {
                deleteBookmark()
            }
            is TagAction -> {
                updateTags(action)
            }
            is BookmarkAction.SaveState -> {
                setState(this.state.copy(savedTitle = action.title, savedDescription = action.description))
            }
            is BookmarkAction.ChecklistUpdated -> {
                // Only the checklist id is recorded; discardChecklist later uses it to delete the
                // checklist of an abandoned new bookmark.
                setState(state.copy(checklist = state.checklist.copy(checklistId = action.checklist.id)))
            }
            is BookmarkAction.Cancelled -> discardChecklist()
            is PriorityAction -> {
                setState(reducer.dispatch(this.state, action) as BookmarkState)
            }
        }
    }

    private fun handleSubmit(action: BookmarkAction.SaveBookmark) {
        // With backRequested set in CREATE mode, submit only reports whether the input can be
        // saved and returns without saving.
        if (action.backRequested && state.mode == BookmarkEditMode.CREATE) {
            // The input is valid when isDirty reports changes or when the action's checklist is
            // flagged as updated.
            if (state.isValidToSave(action.title, action.description,
                    action.checklist?.updated == true)) {
                postEvent(BookmarkDetailAction.ValidInput)
            } else {
                postEvent(BookmarkDetailAction.InvalidInput)
            }
            return
        }

        // Two blank fields are rejected before the mode is checked, so this also stops an empty
        // save in EDIT mode.
        if (action.title.isBlank() &&
            action.description.isBlank()) {
            postEvent(UiEvent.ShowSnackbar(toUiText(R.string.bookmark_empty_error)))
            return
        }

        // Lengths are counted in chars: a 501-char title or a 2001-char description is rejected,
        // and nothing is saved.
        if (action.title.length > 500 || action.description.length > 2000) {
            postEvent(UiEvent.ShowSnackbar(toUiText(R.string.bookmark_too_long_error)))
            return
        }

        if (state.mode == BookmarkEditMode.EDIT) {
            saveEditedBookmark(action.title, action.description, action.checklist)
        } else {
            createBookmark(action.title, action.description, action.checklist?.checklist)
        }
    }

    private fun checkCreateQuota(params: BookmarkDetailState?) {
        // A repeated NewBookmark in a state already set up for CREATE only re-reports the count,
        // so the tags and text entered so far are kept.
        if (state.initialized && state.mode == BookmarkEditMode.CREATE) {
            launch {
                val count = bookmarkRepository.getBookmarksCount()
                postEvent(BookmarkDetailAction.CheckCreateQuota(count))
            }
            return
        }
        launch {
            val count = bookmarkRepository.getBookmarksCount()
            setState(state.copy(initialized = true, mode = BookmarkEditMode.CREATE, tags = ManageTagsState(initialized = true), savedTitle = ""))
            postEvent(BookmarkDetailAction.CheckCreateQuota(count))
        }
    }

    // A checklist created while composing a new bookmark is removed when the bookmark is abandoned.
    private fun discardChecklist() {
        if (state.mode != BookmarkEditMode.CREATE) {
            return
        }

        // The loaded checklist of an edited bookmark has deleteIfNotSaved false, so it is never
        // deleted here.
        if (state.checklist.deleteIfNotSaved) {
            launch {
                val checklistId = state.checklist.checklistId
                if (checklistId != null) {
                    checklistRepository.deleteChecklist(checklistId)
                }
            }
        }
    }

    private fun updateTags(tag: TagAction) {
        setState(state.copy(tags = TagReducer.reduce(state.tags, tag)))
    }

    private fun saveEditedBookmark(title: String, description: String, checklist: UpdatedChecklist?) {
        // A null checklist counts as not updated, so only isDirty can pass the check.
        if (!state.isValidToSave(title, description, checklist?.updated == true)) {
            postEvent(BookmarkDetailAction.InvalidInput)
            return
        }

        // The copy keeps the loaded id and created time; when the action carries no checklist, the
        // saved copy's checklist becomes null.
        val bookmark = state.bookmark.copy(
                title = title,
                description = description,
                priority = state.priority,
                durationSeconds = state.durationSeconds,
                updated = ZonedDateTime.now(),
                checklist = checklist?.checklist?.toChecklistProgress()
        )
        saveBookmark(bookmark)
    }

    private fun deleteBookmark() {
        // An empty id marks a bookmark that was never stored, so there is nothing to trash;
        // Deleted is posted only after the trash call and the log.
        if (state.mode == BookmarkEditMode.EDIT && !state.bookmark.id.isEmpty()) {
            launch {
                bookmarkRepository.trashBookmark(state.bookmark)
                eventLogger.logEvent(AnalyticsEvents.deleteBookmark)
                postEvent(BookmarkDetailAction.Deleted(state.bookmark))
            }
        }
    }

    private fun createBookmark(title: String, description: String, checklist: Checklist2?) {
        // The empty id marks the bookmark as new, and saveBookmark relies on it to tell a create
        // from an update.
        val bookmark = Bookmark(
                id = "",
                title = title,
                description = description,
                priority = state.priority,
                durationSeconds = state.durationSeconds,
                created = ZonedDateTime.now(),
                updated = ZonedDateTime.now(),
                checklist = checklist?.toChecklistProgress()
        )

        saveBookmark(bookmark)
    }

    private fun saveBookmark(bookmark: Bookmark) {
        launch {
            val b = bookmarkRepository.saveBookmarkWithTags(
                    bookmark,
                    state.tags.tagsToAdd.values.toSet(),
                    state.tags.tagsToRemove.values.toSet()
            )

            // An empty id on the returned bookmark is reported as MissingUrl and not as a save.
            if (b.id.isEmpty()) {
                postEvent(BookmarkDetailAction.MissingUrl)
            } else {
                // isUpdate comes from the id passed in, not the returned one: createBookmark's
                // empty id gives false, and a loaded bookmark's id gives true.
                onBookmarkSaved(b, !bookmark.id.isEmpty())
            }
        }
    }

    /**
     * Saved is posted first, and a new bookmark is also handed to the journey tracker through
     * setFilter. On update, analytics count the pending tag additions and removals; on create,
     * they count the returned bookmark's tags.
     */
    private fun onBookmarkSaved(bookmark: Bookmark, isUpdate: Boolean) {
        postEvent(BookmarkDetailAction.Saved(bookmark))
        if (!isUpdate) {
            journeyLogger.setFilter(bookmark)
        }
        val analyticsEvent = if (isUpdate) {
            AnalyticsEvents.updateBookmark(state.tags.tagsToAdd.size, state.tags.tagsToRemove.size)
        } else {
            AnalyticsEvents.createBookmark(bookmark.tags.size)
        }
        eventLogger.logEvent(analyticsEvent)
    }

    private fun showEditBookmark(bookmark: Bookmark) {
        // Replaces the editable fields with the loaded bookmark's values and seeds the tag state's
        // existing map from its tags, keeping the rest of the tag state.
        setState(state.copy(
                initialized = true,
                mode = BookmarkEditMode.EDIT,
                bookmark = bookmark,
                priority = bookmark.priority,
                tags = this@BookmarkDetailViewModel.state.tags.copy(
                        initialized = true,
                        existing = bookmark.tags.toTagMap()),
                checklist = ChecklistState(checklistId = bookmark.checklist?.id, deleteIfNotSaved = false),
                durationSeconds = bookmark.durationSeconds
        ))
    }

    private fun loadBookmark(id: String) {
        // A reload of the bookmark already shown is skipped, so a repeated LoadBookmark does not
        // overwrite the priority, duration or tags edited since.
        if (state.bookmark.id == id) {
            return
        }
        launch {
            val b = bookmarkRepository.getBookmark(id)
            if (b != null) {
                showEditBookmark(b)
            } else {
                // A missing bookmark leaves the state untouched and only posts BookmarkNotFound.
                postEvent(BookmarkDetailAction.BookmarkNotFound)
            }
        }
    }

}
