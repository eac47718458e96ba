/*
 * Lists matched tags in one search section: the init block sets up the container once, and each
 * render submits the current tags and reports whether the list is empty.
 */
package com.obnelor.reflog.features.search

import android.view.ViewGroup
import com.obnelor.reflog.features.search.SearchStateData as c0_2
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnelor.reflog.features.tags.select.TagListAdapter
import tags.Tag
import views.dpToPx

class TagSectionHolder(
    view: ViewGroup,
    data: c0_2<SearchSectionState>,
    openTag: (Tag) -> Unit): SearchSectionHolder(view, data) {

    // Tag selection does nothing here; tags are opened through openTag
    val adapter = TagListAdapter(view.context, { }, openTag)

    init {
        // Unlike the other section holders, this one attaches its own layout manager and adapter,
        // because TagListAdapter is not given the scroll container.
        scrollContainer.layoutManager = LinearLayoutManager(view.context)
        scrollContainer.adapter = adapter
        // Values are in dp and are converted to pixels for this view: 16 on the sides and 8 above
        // and below.
        setHorizontalPadding(dpToPx(view, 16))
        setVerticalPadding(dpToPx(view, 8))
    }

    override fun render(state: SearchState) {
        adapter.submitTags(state.tags)

        onEmpty(state.tags.isEmpty(), state)
    }
}
