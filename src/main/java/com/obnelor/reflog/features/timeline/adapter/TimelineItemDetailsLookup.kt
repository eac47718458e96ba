package com.obnelor.reflog.features.timeline.adapter

import android.view.MotionEvent
import android.widget.Toast
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import bulk.BulkTouchListener
import bulk.emptyItemDetails
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.onMain
import com.obnelor.reflog.widgets.adapter.StatefulItem as ActionableHolder

/**
 * Decides which touched timeline holder takes part in bulk selection. A touch on a holder that
 * cannot be selected shows a short toast on release. Only ActionableHolder rows provide item
 * details to the selection library.
 */
class TimelineItemDetailsLookup(
    private val recyclerView: RecyclerView
) : BulkTouchListener(recyclerView) {

    override fun resolveItemAction(e: MotionEvent, holder :RecyclerView.ViewHolder): ItemDetailsLookup.ItemDetails<String>? {
        // Only ACTION_UP shows the toast, so one tap produces at most one message, not one per
        // motion event.
        if (e.action == MotionEvent.ACTION_UP) {
            if (holder !is TimelineItemViewHolder && holder !is HighlightedTaskViewHolder) {
                // Posts the toast through onMain, so the call here does not depend on which thread
                // runs the touch callback.
                onMain {
                    Toast.makeText(recyclerView.context, R.string.item_selection_unavailable, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // The toast check and this check are separate. A holder can get the toast and still return
        // details if it is an ActionableHolder.
        return if (holder is ActionableHolder) {
            holder.state
        } else {
            null
        }
    }

    /**
     * Supplies the empty item details from the bulk helpers instead of null.
     */
    override fun noItemAction(): ItemDetailsLookup.ItemDetails<String> {
        return emptyItemDetails()
    }
}
