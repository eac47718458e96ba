/*
 * Shows bookmarks in a RecyclerView through a one-binder adapter and forwards taps on a row, its
 * export button and its tags to the supplied callbacks. The layout is chosen once at construction:
 * a two-column grid on tablets, otherwise a vertical list with dividers. updateBookmarks replaces
 * the adapter's items, and bindBookmark fills each row.
 */
package com.obnelor.reflog.features.bookmarks.list

import app.ui.findTypedView
import binding.BinderFactory as AdapterDelegate
import binding.BinderAdapter as DelegatingAdapter
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bookmark.Bookmark2 as Bookmark
import com.obnelor.reflog.R
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.utils.addDivider
import com.obnelor.reflog.widgets.WarnStateTextView
import app.tags.MiniTag as Tag2
import app.ui.setVisible
import extensions.isTablet
import app.titles.PriorityTitleBinder

class BookmarkListView(
    context: Context,
    recyclerView: RecyclerView,
    private val showExport: Boolean,
    private val openBookmark: (Bookmark) -> Unit,
    private val export: (Bookmark) -> Unit,
    private val openTag: (Tag2) -> Unit
) {

    /**
     * The binder casts items[index] to Bookmark, so the list must hold only bookmarks.
     */
    val adapter: DelegatingAdapter = DelegatingAdapter(listOf(
        AdapterDelegate.createBinderWithoutCreate(R.layout.view_bookmark, Bookmark::class, { view, items, index ->
            bindBookmark(view, items[index] as Bookmark)
        })
    ))

    init {
        val layoutManager = if (context.isTablet()) {
            GridLayoutManager(context, 2)
        } else {
            // Dividers are added only in list mode; grid cells get none.
            recyclerView.addDivider(DividerItemDecoration.VERTICAL)
            LinearLayoutManager(context)
        }

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    private fun bindBookmark(view: View, bookmark: Bookmark) {
        val title: TextView = view.findTypedView<TextView>(R.id.title)
        PriorityTitleBinder(title).setTitle(bookmark.title, bookmark.priority)

        val description: TextView = view.findTypedView<TextView>(R.id.description)
        description.text = bookmark.description
        description.setVisible(bookmark.description.isNotEmpty())

        val tags: BadgeFlexView = view.findTypedView<BadgeFlexView>(R.id.tags)
        tags.setTagCallback { tag, _ -> openTag.invoke(tag) }
        // Tags are sorted by name before display, e.g. names b, a show as a, b.
        tags.setTags(bookmark.tags.sortedWith(TagComparator()))
        tags.setVisible(bookmark.tags.isNotEmpty())

        val checklist: WarnStateTextView = view.findTypedView<WarnStateTextView>(R.id.give_props)
        // The count shows only for a checklist with a positive total; a null checklist sets text 0
        // while hidden.
        checklist.setVisible(bookmark.checklist != null && bookmark.checklist!!.total > 0)
        checklist.text = (bookmark.checklist?.total ?: 0).toString()
        checklist.warn = false

        val exportButton: View = view.findTypedView<View>(R.id.export)
        exportButton.setVisible(this.showExport)
        // Listeners are reassigned on every bind so a recycled row reports its current bookmark,
        // not an earlier one.
        exportButton.setOnClickListener {
            export.invoke(bookmark)
        }

        view.setOnClickListener {
            openBookmark.invoke(bookmark)
        }
    }

    fun updateBookmarks(items: List<Bookmark>) {
        adapter.setItems(items)
    }

    private class TagComparator: Comparator<Tag2> {
        override fun compare(o1: Tag2, o2: Tag2): Int {
            // Equal names compare as 0, and sortedWith is stable, so such tags keep their original
            // order.
            return compareValues(o1.name, o2.name)
        }
    }

}
