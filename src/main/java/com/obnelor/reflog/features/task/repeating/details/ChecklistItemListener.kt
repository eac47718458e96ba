package com.obnelor.reflog.features.task.repeating.details

import checklist.ChecklistItem
import com.obnelor.reflog.features.checklist.ChecklistComponent

/**
 * Passed to the checklist component on this screen; item selection is ignored.
 */
class ChecklistItemListener : ChecklistComponent.ItemSelectionListener {
    override fun onItemSelected(item: ChecklistItem) {
        // Item selection needs no handling on this screen.
    }
}
