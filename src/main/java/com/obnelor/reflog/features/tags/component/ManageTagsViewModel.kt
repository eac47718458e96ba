/*
 * Listens on the shared event bus for deleted and updated tag entities, maps each one to the tag
 * model and dispatches it as a tag action.
 */
package com.obnelor.reflog.features.tags.component

import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.addDisposable
import com.obnelor.reflog.core.db.entity.Tag
import app.tags.TagMapper
import actions.Action

class ManageTagsViewModel: BaseViewModel2<ManageTagsState>(ManageTagsState()) {

    override fun process(action: Action) {
    }

    init {
        // Each handler is subscribed under the same event key it is built with. The subscription
        // goes to addDisposable so it is kept with this view model.
        ResultBus.instance().let { bus ->
            TagDeletedHandler({ tag -> dispatchDeleted(tag) }, true, bus, "tag_deleted").let {
                addDisposable(bus.subscribe("tag_deleted", it))
            }
        }

        ResultBus.instance().let { bus -> 
            TagUpdatedHandler({ tag -> dispatchUpdated(tag) }, true, bus, "tag_updated").let { 
                addDisposable(bus.subscribe("tag_updated", it))
            }
        }
    }

    /**
     * TagMapper converts the database entity before dispatch, so actions carry the mapped tag
     * rather than the entity.
     */
    private fun dispatchDeleted(tag: Tag) {
        dispatch(TagAction.Deleted(TagMapper.fromEntity(tag)))
    }

    private fun dispatchUpdated(tag: Tag) {
        dispatch(TagAction.Updated(TagMapper.fromEntity(tag)))
    }
}
