/*
 * Creates a tag from the shared edit sheet. openNewTag opens it with no tag. onSave then checks
 * the title, saves a new tag and posts it under "tag_updated". Finally it calls onSaved and
 * dismisses the sheet.
 */
package com.obnelor.reflog.features.tags.component

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.data.dao.TagFactory
import app.tags.TagRepository

class NewTagSheet(context: Context,
                  private val tagRepository: TagRepository,
                  private val onSaved: (Tag) -> Unit): TagEditSheet(context) {

    override fun onSave(state: TagEditSheet.State, title: String, sheet: BottomSheetDialog) {
        GlobalScope.launch(Dispatchers.Main) {
            // Any tag with the same title blocks creation; the error shows and the sheet stays
            // open.
            if (tagRepository.findTagByTitle(title).isNotEmpty()) {
                showError(R.string.error_tag_name_exists)
                return@launch
            }


            val tag = TagFactory.createTag(title, "", state.color)
            val saved = tagRepository.saveTagAsync(tag)
            // Creations use the same "tag_updated" key as edits, so one listener sees both.
            ResultBus.getFirstInstance().post("tag_updated", ResultBusEvents.wrap(saved))
            onSaved.invoke(saved)
            sheet.dismiss()
        }
    }

    /**
     * A null tag puts the sheet in create mode.
     */
    fun openNewTag() {
        show(null)
    }

}
