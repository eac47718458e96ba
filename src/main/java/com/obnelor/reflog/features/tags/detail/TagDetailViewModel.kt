package com.obnelor.reflog.features.tags.detail

import actions.Action
import analytics.AnalyticsEvents
import com.obnelor.reflog.StringIds
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.base.wrap
import com.obnelor.reflog.utils.withIO
import app.journey.UserJourneyTracker
import app.logging.EventLogger
import app.data.dao.TagDao2
import app.data.dao.TagFactory
import tags.toTagItem
import app.ui.TextResources
import xk.t_2

class TagDetailViewModel(
    private val tagRepository: TagDao2,
    private val eventLogger: EventLogger,
    private val journeyLogger: UserJourneyTracker
): ValueViewModel<TagDetailState>(TagDetailState()) {

    override fun handleAction(action: Action) {
        when (action) {
            is TagDetailAction.LoadState -> {
                loadTag(action.tagId)
            }

            is TagDetailAction.UpdateTagColor -> {
                // The color goes into state first so that a later save picks it up. It is posted
                // on the bus only when a tag is loaded.
                setValue2(getCurrentValue().copy(tagColor = action.color))
                val tag = getCurrentValue().tag
                if (tag != null) {
                    ResultBus.getInstance().post("demo_tag_color_changed", tag.copy(color = action.color).wrap())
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
        // Loading the same tag again after it was initialized does nothing.
        if (getCurrentValue().tag?.id == tagId && getCurrentValue().initialized) {
            return
        }

        if (tagId != null) {
            fetchTag(tagId)
        } else {
            // A null id starts a new tag with no stored data.
            setValue2(getCurrentValue().copy(initialized = true))
        }
    }

    private fun fetchTag(tagId: String) {
        launch {
            val tag = withIO { tagRepository.findTagByName(tagId) }
            // If no tag is found, the state stays uninitialized.
            if (tag != null) {
                setValue2(getCurrentValue().copy(initialized = true, tag = tag, tagColor = tag.color))
            }
        }
    }

    private fun handleSave(action: TagDetailAction.Save) {
        if (action.backRequested) {
            val hasUpdate = hasChanges(getCurrentValue(), action.title, action.description)
            if (hasUpdate) {
                sendEvent(TagDetailEvent.NavigateBackEvent)
            } else {
                sendEvent(TagDetailEvent.ConfirmDiscardEvent)
            }
        } else {
            persistTag(action.title, action.description)
        }
    }

    private fun persistTag(title: String, desc: String) {
        // A title made only of whitespace is rejected.
        if (title.isBlank()) {
            sendEvent(TagDetailEvent.TagNotSaved(TextResources.fromResId(StringIds.TITLE_REQUIRED)))
            return
        }

        // For example, a 501 character title or a 2001 character description is rejected.
        if (title.length > 500 || desc.length > 2000) {
            sendEvent(TagDetailEvent.TagNotSaved(TextResources.fromResId(StringIds.TAG_TOO_LONG)))
            return
        }

        val oldTag = getCurrentValue().tag
        // An existing tag keeps its id and gets a new modifiedAt. Without a loaded tag, a new one
        // is built from the factory.
        val tag = oldTag?.copy(
                title = title,
                description = desc,
                color = getCurrentValue().tagColor,
                modifiedAt = t_2.H().toEpochSecond()
            ) ?: TagFactory.createTag(title, desc, getCurrentValue().tagColor)

        // A tag with an empty id is counted as a new tag for logging.
        val isEditing = !tag.id.isEmpty()
        launch {
            val sameTitleTags = tagRepository.findTagByTitle(title)
            // A title may only be reused by the tag that is being edited
            var isAllowed = true
            // The title is free if no tag uses it, or if the only tag using it is the one being
            // edited. Two matches always block the save.
            if (sameTitleTags.isNotEmpty()) {
                isAllowed = (sameTitleTags.size == 1 && getCurrentValue().tag?.id == sameTitleTags[0].id)
            }

            if (!isAllowed) {
                sendEvent(TagDetailEvent.DuplicateTagNameEvent)
                return@launch
            }

            val newTag = tagRepository.saveTagAsync(tag)
            sendEvent(TagDetailEvent.TagSaved(newTag))
            if (isEditing) {
                eventLogger.logEvent(AnalyticsEvents.getUpdateTag())
            } else {
                journeyLogger.onTagCreated(newTag.toTagItem())
                eventLogger.logEvent(AnalyticsEvents.getCreateTag())
            }
        }
    }

    private fun deleteTag() {
        // Does nothing when no tag is loaded.
        val tag = getCurrentValue().tag ?: return
        launch {
            tagRepository.softDeleteTag(tag)
            sendEvent(TagDetailEvent.TagDeleted(tag))
            eventLogger.logEvent(AnalyticsEvents.getDeleteTag())
        }
    }
}
