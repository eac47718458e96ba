package com.obnelor.reflog.features.tags.select

import actions.Action
import analytics.AnalyticsEvents
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ValueViewModel
import com.obnelor.reflog.base.bindSubscription
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.networking.model.PollingResult
import app.data.dao.TagDao2
import app.logging.EventLogger
import app.prefs.TagSyncer
import app.tags.MiniTag

/**
 * Stays idle until the first NoAction marks the state initialized; resume and polling reloads wait
 * for that flag.
 */
class TagListViewModel(
        private val repository: TagDao2,
        private val syncTags: TagSyncer,
        private val eventLogger: EventLogger
) : ValueViewModel<TagListState>(TagListState()) {

    /**
     * Each handler is built with unsubscribeAfter = true, so it removes its key's subscription
     * after its first value of the matching type.
     */
    init {
        bindSubscription(this, ResultBus.firstInstance.subscribe("tag_updated", TagUpdatedHandler<Tag>({
            onTagUpdated(it as Tag)
        }, true, ResultBus.firstInstance, "tag_updated")))

        bindSubscription(this, ResultBus.firstInstance.subscribe("tag_deleted", TagDeletedHandler<Int>({
            onTagDeleted(it as Int)
        }, true, ResultBus.firstInstance, "tag_deleted")))

        bindSubscription(this, ResultBus.firstInstance.subscribe("tags_synced", TagsSyncedHandler<Int>({
            onTagsSynced(it as Int)
        }, true, ResultBus.firstInstance, "tags_synced")))

        bindSubscription(this, ResultBus.firstInstance.subscribe("app_resumed", AppResumedHandler<Boolean>({
            onAppResumed(it as Boolean)
        }, true, ResultBus.firstInstance, "app_resumed")))

        bindSubscription(this, ResultBus.firstInstance.subscribe("polling_result", PollingResultHandler<PollingResult>({
            onPollingResult(it as PollingResult)
        }, true, ResultBus.firstInstance, "polling_result")))
    }

    private fun onTagUpdated(tag: Tag) {
        reloadTags()
    }

    private fun onTagDeleted(id: Int) {
        reloadTags()
    }

    private fun onTagsSynced(count: Int) {
        reloadTags()
    }

    private fun onAppResumed(resumed: Boolean) {
        // Skips reloads before the first NoAction, when no list is shown yet.
        if (value.initialized) {
            reloadTags()
        }
    }

    private fun onPollingResult(result: PollingResult) {
        // Reloads only when polling reports at least one changed tag, such as changedTags = 2.
        if (result.changedTags > 0 && value.initialized) {
            reloadTags()
        }
    }

    private fun loadTags(query: String) {
        uiCoroutine {
            val tags = repository.searchTags(query)
            updateTags(tags, query)
        }
    }

    private fun reloadTags() {
        loadTags(value.query)
    }

    private fun updateTags(list: List<Tag>, query: String) {
        // query is stored only here, once results arrive, so value.query lags a new query until
        // its search finishes.
        val state = value.copy(allTags = list, query = query)

        // Skips setValue when neither list nor query changed, so observers get no duplicate
        // emission.
        if (state != value) {
            setValue(state)
        }

        // Plain listing with an empty query is not logged as a search.
        if (query.isEmpty()) {
            return
        }

        eventLogger.log(AnalyticsEvents.searchTags(list.isEmpty()))
    }

    private fun setTagArchived(tag: MiniTag, archive: Boolean) {
        uiCoroutine {
            // A null result from updateArchived ends the coroutine without reloading.
            repository.updateArchived(tag.key, archive) ?: return@uiCoroutine

            loadTags(value.query)
        }
    }

    override fun handleAction(action: Action) {
        if (action is TagAction.NoAction) {
            // Initialization and starting the sync happen once; every later NoAction only reloads.
            if (!value.initialized) {
                setValue(value.copy(initialized = true))
                syncTags.startSync()
            }
            loadTags(value.query)
        } else if (action is TagAction.TagTapped) {
            postEvent(TagTappedEvent(action.tag))
        } else if (action is TagAction.ArchiveTag) {
            setTagArchived(action.tag, true)
        } else if (action is TagAction.UnarchiveTag) {
            setTagArchived(action.tag, false)
        } else if (action is TagAction.UpdateQuery) {
            // A query equal to the stored one is ignored, so no duplicate search runs.
            value.query.takeIf { it != action.query }?.let {
                loadTags(action.query)
            }
        }
    }
}
