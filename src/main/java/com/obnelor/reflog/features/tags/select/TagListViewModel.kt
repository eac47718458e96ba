/*
 * Holds the tag list state and fills it by searching the repository for the current query.
 * handleAction drives it: NoAction initializes once and loads, UpdateQuery searches, the archive
 * actions write to the repository and then reload, and a tap posts OpenTagDetail. Every search
 * ends in updateTags, which stores the results and, for non-empty queries, logs an analytics
 * event.
 */
package com.obnelor.reflog.features.tags.select

import actions.Action
import analytics.AnalyticsEvents
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.networking.model.PollingResult
import app.data.dao.TagDao2
import app.logging.EventLogger
import app.prefs.TagSyncer
import app.tags.MiniTag

class TagListViewModel(
        private val repository: TagDao2,
        private val syncTags: TagSyncer,
        private val eventLogger: EventLogger
) : BaseViewModel2<TagListState>(TagListState()) {

    /**
     * Each handler is built with unsubscribeAfter true, so it calls unsubscribe on its key after
     * its first matching value.
     */
    init {
        addSubscription(ResultBus.getFirstInstance().subscribe("tag_updated", TagUpdatedHandler<Tag>({
            onTagUpdated(it)
        }, true, ResultBus.getFirstInstance(), "tag_updated")))

        addSubscription(ResultBus.getFirstInstance().subscribe("tag_deleted", TagDeletedHandler<Tag>({
            onTagDeleted(it)
        }, true, ResultBus.getFirstInstance(), "tag_deleted")))

        addSubscription(ResultBus.getFirstInstance().subscribe("tags_synced", TagsSyncedHandler<Int>({
            onTagsSynced(it)
        }, true, ResultBus.getFirstInstance(), "tags_synced")))

        addSubscription(ResultBus.getFirstInstance().subscribe("app_resumed", AppResumedHandler<Boolean>({
            onAppResumed(it)
        }, true, ResultBus.getFirstInstance(), "app_resumed")))

        addSubscription(ResultBus.getFirstInstance().subscribe("polling_result", PollingResultHandler<PollingResult>({
            onPollingResult(it)
        }, true, ResultBus.getFirstInstance(), "polling_result")))
    }

    private fun onTagUpdated(tag: Tag) {
        reloadTags()
    }

    private fun onTagDeleted(tag: Tag) {
        reloadTags()
    }

    private fun onTagsSynced(count: Int) {
        reloadTags()
    }

    private fun onAppResumed(resumed: Boolean) {
        // Resume and polling reloads wait until the first NoAction has set initialized, so no
        // search runs before the screen's own first load.
        if (state.initialized) {
            reloadTags()
        }
    }

    private fun onPollingResult(result: PollingResult) {
        // Reloads only when the poll reports changes; for example, changedTags 0 skips the reload.
        if (result.changedTags > 0 && state.initialized) {
            reloadTags()
        }
    }

    /**
     * Runs the search in a coroutine and passes the given query, not state.query, through to
     * updateTags.
     */
    private fun loadTags(query: String) {
        launch {
            val tags = repository.searchTags(query)
            updateTags(tags, query)
        }
    }

    private fun reloadTags() {
        loadTags(state.query)
    }

    private fun updateTags(list: List<MiniTag>, query: String) {
        // query is stored only here, once results arrive, so state.query lags a new query until
        // its search finishes.
        val newState = state.copy(allTags = list, query = query)

        // Skips setState when neither list nor query changed, so observers get no duplicate
        // emission.
        if (newState != state) {
            setState(newState)
        }

        // An empty query is plain listing and logs nothing; otherwise the event records whether
        // the search came back empty.
        if (query.isEmpty()) {
            return
        }

        eventLogger.logEvent(AnalyticsEvents.searchTags(list.isEmpty()))
    }

    private fun setTagArchived(tag: MiniTag, archive: Boolean) {
        launch {
            // A null result from setTagArchived ends the coroutine without reloading.
            repository.setTagArchived(tag.id, archive) ?: return@launch

            loadTags(state.query)
        }
    }

    override fun handleAction(action: Action) {
        if (action is TagAction.NoAction) {
            // The initialized flag means sync is scheduled only on the first NoAction; later
            // NoActions only reload.
            if (!state.initialized) {
                setState(state.copy(initialized = true))
                syncTags.scheduleSync()
            }
            loadTags(state.query)
        } else if (action is TagAction.TagTapped) {
            postEvent(OpenTagDetail(action.tag))
        } else if (action is TagAction.ArchiveTag) {
            setTagArchived(action.tag, true)
        } else if (action is TagAction.UnarchiveTag) {
            setTagArchived(action.tag, false)
        } else if (action is TagAction.UpdateQuery) {
            // Searches only when the query differs from the stored one; because state.query
            // changes only after results arrive, repeating a pending query starts a second search.
            state.query.takeIf { it != action.query }?.let {
                loadTags(action.query)
            }
        }
    }
}
