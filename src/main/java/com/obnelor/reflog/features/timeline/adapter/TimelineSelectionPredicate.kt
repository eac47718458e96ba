package com.obnelor.reflog.features.timeline.adapter

import bulk.SelectionPredicate as PridaVexPredicate
import com.obnelor.reflog.widgets.adapter.SelectableItem

/**
 * Limits bulk selection to SelectableItem rows by asking the adapter about keys and positions.
 */
class TimelineSelectionPredicate(private val adapter: TimelineAdapter): PridaVexPredicate<Any>() {

    override fun isSelectable(item: Any): Boolean {
        // Keys are assumed to be Strings, and any other type throws ClassCastException.
        return isKeySelectable(item as String)
    }

    override fun isSelectablePosition(position: Int): Boolean {
        return adapter.getItem(position) is SelectableItem
    }

    fun isKeySelectable(key: String): Boolean {
        // An empty key is always treated as selectable.
        if (key.isEmpty()) {
            return true
        }
        val position = adapter.findPositionByKey(key)
        // An unknown key yields NO_POSITION (-1) from findPositionByKey, so it is rejected.
        if (position < 0) {
            return false
        }
        return adapter.getItem(position) is SelectableItem
    }
}
