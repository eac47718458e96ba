/*
 * Saves edits to an existing tag from the shared tag edit bottom sheet. onSave closes the sheet
 * straight away when there is no tag or neither name nor color changed. Otherwise a main-thread
 * coroutine reloads the tag, rejects a new title another tag already uses, and saves a copy. It
 * then posts the copy under "tag_updated", hands it to onSaved and dismisses. openForTag opens the
 * sheet with the given tag.
 */
package com.obnelor.reflog.features.tags.component

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.utils.withIO
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.tags.MiniTag as Tag2
import app.tags.TagRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.time.ZonedDateTime

class EditTagSheet(context: Context,
                   private val tagRepository: TagRepository,
                   private val onSaved: (Tag) -> Unit): TagEditSheet(context) {

    override fun onSave(state: TagEditSheet.State, title: String, sheet: BottomSheetDialog) {
        val tag = state.tag ?: run {
            sheet.dismiss()
            return
        }

        // An unchanged name and color means nothing to save, so the repository is never touched.
        if (tag.name == title && tag.color == state.color) {
            sheet.dismiss()
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            // The tag is read again by id; if it is gone, the sheet simply closes.
            val existing = withIO { tagRepository.findTagById(tag.id) } ?: run {
                sheet.dismiss()
                return@launch
            }

            // The check runs only for a changed title, so keeping the tag's own name never counts
            // as a clash with itself.
            if (title != existing.name) {
                if (tagRepository.findTagByTitle(title).isNotEmpty()) {
                    showError(R.string.error_tag_name_exists)
                    return@launch
                }
            }

            // updatedAt is stored in epoch seconds.
            val new = existing.copy(name = title, color = state.color, updatedAt = ZonedDateTime.now().toEpochSecond())
            val edited = tagRepository.saveTagAsync(new)
            ResultBus.getFirstInstance().post("tag_updated", ResultBusEvents.wrap(edited))
            onSaved.invoke(edited)
            sheet.dismiss()
        }
    }

    fun openForTag(tag: Tag2) {
        show(tag)
    }

}
