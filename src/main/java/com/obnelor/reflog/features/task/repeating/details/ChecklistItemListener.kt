package com.obnelor.reflog.features.task.repeating.details

import app.checklist.ChecklistItem2 as ChecklistItem
import com.obnelor.reflog.features.checklist.ChecklistComponent

/**
 * Passed to the checklist component on this screen; item selection is ignored.
 */
class ChecklistItemListener : ChecklistComponent.ItemSelectionListener {
    override fun onItemSelected(item: ChecklistItem) {
        // Item selection needs no handling on this screen.
    }
}
