/*
 * Maps touches on timeline rows to selection details. A holder that implements StatefulItem
 * supplies its own state, other holders yield null, and touches outside any row give the no-match
 * result.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.MotionEvent
import android.widget.Toast
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import pridavex.SelectionTouchListener
import pridavex.MatchResults
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.onMain
import com.obnelor.reflog.widgets.adapter.StatefulItem

internal class TimelineTouchListener(private val recyclerView: RecyclerView): SelectionTouchListener(recyclerView) {
    override fun resolveHolderAction(e: MotionEvent, holder: RecyclerView.ViewHolder): ItemDetailsLookup.ItemDetails<String>? {
        // Tapping an item that can't be selected shows a hint
        if (e.action == MotionEvent.ACTION_UP && holder !is TimelineTaggedViewHolder && holder !is NoteViewHolder) {
            onMain {
                Toast.makeText(recyclerView.context, StringRes.selectionNotAllowed, Toast.LENGTH_SHORT).show()
            }
        }

        // Null for holders that aren't StatefulItem.
        return (holder as? StatefulItem)?.getState()
    }

    override fun resolveEmptyAction(): ItemDetailsLookup.ItemDetails<String>? = MatchResults.getNoMatch()
}
