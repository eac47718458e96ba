/*
 * Inflates a radio group that chooses how a checklist is copied, starting with incomplete items
 * only, and exposes the choice through value. A checked button updates checklistOption, and then
 * the matching button is checked again, so an unknown id is reported through crashOrLog and the
 * selection moves back to incomplete-only.
 */
package com.obnelor.reflog.features.note.duplicate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioGroup
import app.checklist.SyncMode as ChecklistCopyOption
import app.ui.findTypedView
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.crashOrLog

class DuplicateChecklistComponent @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var checklistOption: ChecklistCopyOption = ChecklistCopyOption.COPY_ONLY_INCOMPLETE

    private val radioGroup: RadioGroup

    val value: ChecklistCopyOption
        get() = checklistOption

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_duplicate_checklist, this, true)
        orientation = VERTICAL
        radioGroup = findTypedView(R.id.duplicate_checklist_radio_group)
        // Runs before the listener is attached, so this first check does not pass through
        // onRadioChecked.
        updateRadioSelection()
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onRadioChecked(group, checkedId)
        }
    }

    private fun onRadioChecked(group: RadioGroup, id: Int) {
        checklistOption = when (id) {
            R.id.duplicate_checklist_all -> ChecklistCopyOption.COPY_ALL
            R.id.duplicate_checklist_only_incomplete -> ChecklistCopyOption.COPY_ONLY_INCOMPLETE
            else -> {
                crashOrLog { "This ID for checklist duplicate option is not supported" }
                ChecklistCopyOption.COPY_ONLY_INCOMPLETE
            }
        }

        // Keeps the checked button in step with checklistOption, for example after an unknown id
        // the incomplete-only button ends up checked.
        updateRadioSelection()
    }

    private fun updateRadioSelection() {
        val id = when (checklistOption) {
            ChecklistCopyOption.COPY_ALL -> R.id.duplicate_checklist_all
            ChecklistCopyOption.COPY_ONLY_INCOMPLETE -> R.id.duplicate_checklist_only_incomplete
        }

        radioGroup.check(id)
    }
}
