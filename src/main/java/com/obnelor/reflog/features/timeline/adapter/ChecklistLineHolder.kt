/*
 * Controls one checklist separator line. The line is hidden only while editing with no checklist
 * added. Its bottom margin is 4dp when no checklist is present and 0 when one is.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.View
import android.view.ViewGroup
import app.ui.dpToPx
import app.ui.setTag
import app.ui.setTagListener
import app.ui.setVisible

class ChecklistLineHolder(private val line: View) {

    private val bottomMarginPx = line.dpToPx(4)

    init {
        setTag(line, "checklist_added", false)
    }

    fun updateVisibility(isEditing: Boolean, checklistAdded: Boolean) {
        // For example, isEditing=true with checklistAdded=false hides the line. Every other
        // combination shows it.
        line.setVisible(!isEditing || checklistAdded)
        setTagListener(line, "checklist_added", checklistAdded) { view, _, added ->
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = if (added == true) 0 else bottomMarginPx
            view.layoutParams = params
            view.requestLayout()
        }
    }
}
