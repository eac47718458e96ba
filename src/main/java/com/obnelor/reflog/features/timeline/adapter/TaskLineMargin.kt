package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import views.DimensionUtils
import app.ui.setTagValue
import app.ui.setVisible
import app.ui.bindTagChange as updateTag

// Line below a task row. Its bottom margin is dropped while a checklist has been added
// and restored otherwise; the "checklist_added" tag holds the last bound state.
class TaskLineMargin(private val line: View) {
    /**
     * Computed once at construction as 4dp in pixels; this is the margin restored when no
     * checklist is added.
     */
    private val bottomMargin: Int = DimensionUtils.dpToPx(line, 4)

    init {
        // The tag starts as false so it holds a state before the first bind.
        line.setTagValue("checklist_added", false)
    }

    private fun applyBottomMargin(animatedView: View, initialCall: Boolean?) {
        val params = animatedView.layoutParams as ViewGroup.MarginLayoutParams
        // A true value (checklist added) drops the margin to 0; false or null restores the 4dp
        // margin.
        params.bottomMargin = if (initialCall == true) 0 else bottomMargin
        // Reassigning the params makes the view pick up the changed margin.
        animatedView.layoutParams = params
        animatedView.requestLayout()
    }

    fun bindChecklistState(hideLoopMarker: Boolean, checklistAdded: Boolean) {
        // The line is hidden only when the loop marker is hidden and no checklist was added.
        line.setVisible(!hideLoopMarker || checklistAdded)
        line.updateTag("checklist_added", checklistAdded) { animatedView, _, newPropertyValue ->
            applyBottomMargin(animatedView, newPropertyValue)
        }
    }
}
