/*
 * Listens on the shared event bus for deleted and updated tag entities, maps each one to the tag
 * model and posts it as a tag event.
 */
package com.obnelor.reflog.features.tags.component

import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag
import app.data.dao.TagMapper
import actions.Action
import com.obnelor.reflog.features.tags.select.TagDeletedHandler
import com.obnelor.reflog.features.tags.select.TagUpdatedHandler

class ManageTagsViewModel: BaseViewModel2<ManageTagsState>(ManageTagsState()) {

    override fun handleAction(action: Action) {
    }

    init {
        // Each handler is subscribed under the same event key it is built with. The subscription
        // goes to addSubscription so it is kept with this view model.
        ResultBus.getFirstInstance().let { bus ->
            TagDeletedHandler<Tag>({ tag -> dispatchDeleted(tag) }, true, bus, "tag_deleted").let {
                addSubscription(bus.subscribe("tag_deleted", it))
            }
        }

        ResultBus.getFirstInstance().let { bus -> 
            TagUpdatedHandler<Tag>({ tag -> dispatchUpdated(tag) }, true, bus, "tag_updated").let { 
                addSubscription(bus.subscribe("tag_updated", it))
            }
        }
    }

    /**
     * TagMapper converts the database entity before posting, so events carry the mapped tag
     * rather than the entity.
     */
    private fun dispatchDeleted(tag: Tag) {
        postEvent(TagAction.TagDeleted(TagMapper.toTagItem(tag)))
    }

    private fun dispatchUpdated(tag: Tag) {
        postEvent(TagAction.ReplaceTags(TagMapper.toTagItem(tag)))
    }
}
