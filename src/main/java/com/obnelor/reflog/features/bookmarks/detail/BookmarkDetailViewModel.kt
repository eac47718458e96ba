package com.obnelor.reflog.features.bookmarks.detail

import actions.Action
import analytics.Logger
import bookmark.Bookmark
import bookmarks.BookmarkRepository
import checklist.Checklist
import checklists.ListRepository
import checklists.toMetadata
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.features.checklist.BookmarkChecklist
import com.obnelor.reflog.features.note.NoteEditState
import com.obnelor.reflog.features.tags.component.TagUtils
import com.obnelor.reflog.features.tags.component.TagsAction
import com.obnelor.reflog.features.tags.component.TagsReducer
import com.obnelor.reflog.features.tags.component.TagsState
import app.events.UiEffect
import settings.data.SettingsStore
import prioritypicker.PriorityAction
import prioritypicker.PriorityReducer
import analytics.AnalyticsEvents
import uitext.resourceText
import java.time.ZonedDateTime

class BookmarkDetailViewModel(
    private val bookmarkRepository: BookmarkRepository,
    private val checklistRepository: ListRepository,
    private val eventLogger: Logger,
    private val journeyLogger: SettingsStore
) : BaseViewModel2<BookmarkState>(BookmarkState()) {

    private val reducer = PriorityReducer<BookmarkState> {
        copy(priority = it)
    }

    override fun onAction(action: Action) {
        when (action) {
            is BookmarkAction.Init.Edit -> loadBookmark(action.bookmarkId)
            is BookmarkAction.Init.Create -> checkCreateQuota(null)
            is BookmarkAction.Submitted -> {
                handleSubmit(action)
            }
            is BookmarkAction.DurationChanged -> {
                // Minutes from the picker are stored as seconds, for example 5 becomes 300; a null
                // value clears the duration.
                setState(this.state.copy(durationSeconds = action.value?.times(60)))
            }
            is BookmarkAction.Delete -> {
                deleteBookmark()
            }
            is TagsAction -> {
                updateTags(action)
            }
            is BookmarkAction.Reset -> {
                setStateWithFilter(this.state.copy(filter = action.filter, secondaryFilter = action.secondary))
            }
            is BookmarkAction.Note -> {
                setState(state.copy(note = state.note.copy(value = action.value.id)))
            }
            is BookmarkAction.Cancel -> discardChecklist()
            is PriorityAction -> {
                setState(reducer.reduce(this.state, action))
            }
        }
    }

    private fun handleSubmit(action: BookmarkAction.Submitted) {
        // With the isValid flag set in CREATE mode, submit only reports whether the input can be
        // saved and returns without saving.
        if (action.isValid && state.mode == BookmarkEditMode.CREATE) {
            if (state.isValidToSave(action.title, action.description,
                    action.checklist?.isEmpty == true)) {
                sendEffect(BookmarkDetailAction.ValidInput)
            } else {
                sendEffect(BookmarkDetailAction.InvalidInput)
            }
            return
        }

        // Only input where both fields are blank is rejected; one non-blank field is enough.
        if (action.title.isBlank() &&
            action.description.isBlank()) {
            sendEffect(UiEffect.ShowSnackbar(resourceText(ResourceIds.bookmarkEmptyError)))
            return
        }

        // Limits are 500 characters for the title and 2000 for the description. They are checked
        // after the blank check, so empty input gets the empty error.
        if (action.title.length > 500 || action.description.length > 2000) {
            sendEffect(UiEffect.ShowSnackbar(resourceText(ResourceIds.bookmarkTooLongError)))
            return
        }

        if (state.mode == BookmarkEditMode.EDIT) {
            saveEditedBookmark(action.title, action.description, action.checklist)
        } else {
            createBookmark(action.title, action.description, action.checklist?.checklist)
        }
    }

    /**
     * A repeat call while already submitting in CREATE mode only re-sends the count. A first call
     * also switches the state to CREATE with initialized empty tags and an empty filter.
     */
    private fun checkCreateQuota(params: BookmarkCreateParams?) {
        if (state.isSubmitting && state.mode == BookmarkEditMode.CREATE) {
            launchJob {
                val count = bookmarkRepository.count()
                sendEffect(BookmarkDetailAction.CheckCreateQuota(count))
            }
            return
        }
        launchJob {
            val count = bookmarkRepository.count()
            setState(state.copy(isSubmitting = true, mode = BookmarkEditMode.CREATE, tags = TagsState(initialized = true), filter = ""))
            sendEffect(BookmarkDetailAction.CheckCreateQuota(count))
        }
    }

    // A checklist created while composing a new bookmark is removed when the bookmark is abandoned.
    private fun discardChecklist() {
        // Only a new bookmark's checklist is removed; in EDIT mode the checklist belongs to a
        // saved bookmark.
        if (state.mode != BookmarkEditMode.CREATE) {
            return
        }

        // The loaded checklist of an edited bookmark has isDirty false, so it is never deleted
        // here.
        if (state.note.isDirty) {
            launchJob {
                val checklistId = state.note.value
                if (checklistId != null) {
                    checklistRepository.deleteChecklist(checklistId)
                }
            }
        }
    }

    private fun updateTags(tag: TagsAction) {
        setState(state.copy(tags = TagsReducer.updateTags(state.tags, tag)))
    }

    private fun saveEditedBookmark(title: String, description: String, checklist: BookmarkChecklist?) {
        // A null checklist counts as not empty, so only isDirty can pass the check.
        if (!state.isValidToSave(title, description, checklist?.isEmpty == true)) {
            sendEffect(BookmarkDetailAction.InvalidInput)
            return
        }

        // The id and creation time carry over from the loaded bookmark. A null checklist sets
        // metadata to null.
        val bookmark = state.bookmark.copy(
                bookmarkTitle = title,
                description = description,
                priority = state.priority,
                durationSeconds = state.durationSeconds,
                lastUpdatedAt = ZonedDateTime.now(),
                metadata = checklist?.checklist?.toMetadata()
        )
        saveBookmark(bookmark)
    }

    private fun deleteBookmark() {
        // An empty id means nothing has been saved, so there is nothing to delete.
        if (state.mode == BookmarkEditMode.EDIT && !state.bookmark.bookmarkId.isEmpty()) {
            launchJob {
                bookmarkRepository.deleteBookmark(state.bookmark)
                eventLogger.log(AnalyticsEvents.deleteBookmarkEvent())
                sendEffect(BookmarkDetailAction.Deleted(state.bookmark))
            }
        }
    }

    private fun createBookmark(title: String, description: String, checklist: Checklist?) {
        // The empty id marks a new bookmark; saveBookmark reads it to tell a create from an
        // update.
        val bookmark = Bookmark(
                bookmarkId = "",
                bookmarkTitle = title,
                description = description,
                priority = state.priority,
                durationSeconds = state.durationSeconds,
                time = ZonedDateTime.now(),
                lastUpdatedAt = ZonedDateTime.now(),
                metadata = checklist?.toMetadata()
        )

        saveBookmark(bookmark)
    }

    private fun saveBookmark(bookmark: Bookmark) {
        launchJob {
            val b = bookmarkRepository.saveBookmark(
                    bookmark,
                    state.tags.tags.values.toSet(),
                    state.tags.items.values.toSet()
            )

            // If the repository returns an empty id, the save is treated as failed and no Saved
            // effect is sent.
            if (b.bookmarkId.isEmpty()) {
                sendEffect(BookmarkDetailAction.MissingUrl)
            } else {
                // isUpdate comes from the bookmark passed in, not the one returned, because a
                // create also gets an id back.
                onBookmarkSaved(b, !bookmark.bookmarkId.isEmpty())
            }
        }
    }

    private fun onBookmarkSaved(bookmark: Bookmark, isUpdate: Boolean) {
        sendEffect(BookmarkDetailAction.Saved(bookmark))
        if (!isUpdate) {
            // Only newly created bookmarks are recorded here.
            journeyLogger.recordFirstAndLatest(bookmark)
        }
        // Update events count tags from state, but create events count the tags on the returned
        // bookmark.
        val analyticsEvent = if (isUpdate) {
            AnalyticsEvents.updateBookmark(state.tags.tags.size, state.tags.items.size)
        } else {
            AnalyticsEvents.createBookmark(bookmark.tags.size)
        }
        eventLogger.log(analyticsEvent)
    }

    private fun showEditBookmark(bookmark: Bookmark) {
        setState(state.copy(
                isSubmitting = true,
                mode = BookmarkEditMode.EDIT,
                bookmark = bookmark,
                priority = bookmark.priority,
                tags = this@BookmarkDetailViewModel.state.tags.copy(
                        initialized = true,
                        tags = TagUtils.toTagMap(bookmark.tags)),
                note = NoteEditState(value = bookmark.metadata?.id, isDirty = false),
                durationSeconds = bookmark.durationSeconds
        ))
    }

    private fun loadBookmark(id: String) {
        // A repeat Edit for the already loaded id is ignored, so unsaved changes in state are not
        // overwritten by a reload.
        if (state.bookmark.bookmarkId == id) {
            return
        }
        launchJob {
            val b = bookmarkRepository.getBookmark(id)
            if (b != null) {
                showEditBookmark(b)
            } else {
                sendEffect(BookmarkDetailAction.BookmarkNotFound)
            }
        }
    }

}
