/*
 * Keeps the state of the tag detail screen and turns each TagDetailAction into a state change, a
 * repository call or a TagDetailEvent. Loading puts the stored tag into state, or only marks the
 * state initialized when a new tag is being made. Saving checks the title and description and
 * refuses a title that another tag already uses, then writes the tag and logs analytics.
 * Repository work runs in coroutines, so the screen learns the results from posted events.
 */
package com.obnelor.reflog.features.tags.detail

import actions.Action
import analytics.AnalyticsEvents
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.utils.withIO
import app.journey.UserJourneyTracker
import app.logging.EventLogger
import app.data.dao.TagDao2
import app.data.dao.TagFactory
import app.data.dao.toTagItem
import app.ui.TextResources
import java.time.ZonedDateTime

class TagDetailViewModel(
    private val tagRepository: TagDao2,
    private val eventLogger: EventLogger,
    private val journeyLogger: UserJourneyTracker
): BaseViewModel2<TagDetailState>(TagDetailState()) {

    override fun handleAction(action: Action) {
        when (action) {
            is TagDetailAction.LoadState -> {
                loadTag(action.tagId)
            }

            is TagDetailAction.UpdateTagColor -> {
                // The colour stays in state even when no tag is loaded, and persistTag uses it for
                // a new tag. Only a loaded tag's change goes on the ResultBus, as a copy of that
                // tag with the new colour.
                setState(state.copy(tagColor = action.color))
                val tag = state.tag
                if (tag != null) {
                    ResultBus.getFirstInstance().post(DEMO_TAG_COLOR_CHANGED, ResultBusEvents.wrap(tag.copy(color = action.color)))
                }
            }

            is TagDetailAction.Save -> {
                handleSave(action)
            }

            is TagDetailAction.DeleteTagAction -> {
                deleteTag()
            }
        }
    }

    private fun loadTag(tagId: String?) {
        // Once the state is initialized, asking again for the tag it already holds does nothing. A
        // null id while no tag is held also does nothing.
        if (state.tag?.id == tagId && state.initialized) {
            return
        }

        if (tagId != null) {
            fetchTag(tagId)
        } else {
            setState(state.copy(initialized = true))
        }
    }

    private fun fetchTag(tagId: String) {
        launch {
            val tag = withIO { tagRepository.findTagById(tagId) }
            // If the repository finds no tag, the state is not changed and initialized stays
            // false.
            if (tag != null) {
                setState(state.copy(initialized = true, tag = tag, tagColor = tag.color))
            }
        }
    }

    private fun handleSave(action: TagDetailAction.Save) {
        if (action.backRequested) {
            // A back request never saves. Unsaved edits ask the user to confirm the discard;
            // otherwise the screen goes back.
            val hasUpdate = state.isTagModified(action.title, action.description)
            if (hasUpdate) {
                postEvent(TagDetailEvent.ConfirmDiscardEvent)
            } else {
                postEvent(TagDetailEvent.NavigateBackEvent)
            }
        } else {
            persistTag(action.title, action.description)
        }
    }

    private fun persistTag(title: String, desc: String) {
        if (title.isBlank()) {
            postEvent(TagDetailEvent.TagNotSaved(TextResources.fromResId(R.string.tag_title_required)))
            return
        }

        // For example, a 501-character title or a 2001-character description is refused before any
        // database work.
        if (title.length > 500 || desc.length > 2000) {
            postEvent(TagDetailEvent.TagNotSaved(TextResources.fromResId(R.string.tag_too_long)))
            return
        }

        val oldTag = state.tag
        // An existing tag keeps its id and gets a new updatedAt. Without a loaded tag, a new one
        // is built from the factory.
        val tag = oldTag?.copy(
                name = title,
                description = desc,
                color = state.tagColor,
                updatedAt = ZonedDateTime.now().toEpochSecond()
            ) ?: TagFactory.createTag(title, desc, state.tagColor)

        // An empty id marks a tag that is being created, and this choice picks which analytics
        // event is logged.
        val isEditing = !tag.id.isEmpty()
        launch {
            val sameTitleTags = tagRepository.findTagByTitle(title)
            // A title may only be reused by the tag that is being edited
            var isAllowed = true
            if (sameTitleTags.isNotEmpty()) {
                // For example, if two stored tags have this title, the save is refused even when
                // one of them is the tag being edited.
                isAllowed = (sameTitleTags.size == 1 && state.tag?.id == sameTitleTags[0].id)
            }

            if (!isAllowed) {
                postEvent(TagDetailEvent.DuplicateTagNameEvent)
                return@launch
            }

            val newTag = tagRepository.saveTagAsync(tag)
            postEvent(TagDetailEvent.TagSaved(newTag))
            if (isEditing) {
                eventLogger.logEvent(AnalyticsEvents.updateTag)
            } else {
                // Only a newly created tag is passed to the journey tracker, in its item form.
                journeyLogger.setCalendarTheme(newTag.toTagItem())
                eventLogger.logEvent(AnalyticsEvents.createTag)
            }
        }
    }

    private fun deleteTag() {
        // With no loaded tag there is nothing to delete, so no event is posted.
        val tag = state.tag ?: return
        launch {
            tagRepository.softDeleteTag(tag)
            postEvent(TagDetailEvent.TagDeleted(tag))
            eventLogger.logEvent(AnalyticsEvents.deleteTag)
        }
    }
}
