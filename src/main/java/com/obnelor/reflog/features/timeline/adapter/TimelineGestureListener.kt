/*
 * Looks up the saved-state object of the row under a touch. When a finger lifts over a row of an
 * unlisted kind, it also posts a short toast on the main thread.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.MotionEvent
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.utils.onMain
import com.obnelor.reflog.widgets.adapter.SavedStateProvider
import u3.p
import va.HolderDetailsLookup
import va.emptyItemDetails

class TimelineGestureListener(private val recyclerView: RecyclerView) : HolderDetailsLookup(recyclerView) {
    override fun detailsForHolder(e: MotionEvent, holder: RecyclerView.ViewHolder): p.a? {
        if (e.action == MotionEvent.ACTION_UP) {
            if (holder !is AbstractTimelineViewHolder && holder !is TaskItemHolder) {
                onMain {
                    Toast.makeText(recyclerView.context, ResourceIds.tapMessage, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Holders that do not implement SavedStateProvider yield null here.
        return (holder as? SavedStateProvider)?.getSavedState()
    }

    override fun emptyDetails(): p.a {
        return emptyItemDetails()
    }

}
