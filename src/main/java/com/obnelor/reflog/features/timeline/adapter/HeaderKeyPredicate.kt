/*
 * Decides whether a key or position belongs to a header row, meaning an adapter item that is a
 * TitleProvider. Keys are first resolved to a position through the adapter.
 */
package com.obnelor.reflog.features.timeline.adapter

import com.obnelor.reflog.widgets.adapter.TitleProvider
import pridavex.SelectionPredicate as KeyPredicate

class HeaderKeyPredicate(private val adapter: TimelineAdapter): KeyPredicate<Any>() {
    override fun matchesKey(value: Any): Boolean {
        return isHeaderKey(value as String)
    }

    override fun matchesPosition(position: Int): Boolean {
        return adapter.getItem(position) is TitleProvider
    }

    fun isHeaderKey(key: String): Boolean {
        // An empty key counts as a header without a lookup.
        if (key.isEmpty()) {
            return true
        }

        val position = adapter.findPositionByKey(key)
        return position >= 0 && adapter.getItem(position) is TitleProvider
    }
}
