/*
 * Applies the editor sheet's title and colour to an existing tag. The sheet closes without any
 * store access when there is no tag or nothing changed. Otherwise the stored tag is reloaded by id
 * on the IO dispatcher and checked for a name clash only if it is being renamed. It is then copied
 * with a fresh update time, upserted, and reported to analytics and onSaved before the sheet
 * closes.
 */
package com.obnelor.reflog.features.tags.component

import android.content.Context
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.utils.withIO
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tagmodel.Tag2
import app.tags.TagRepository
import java.time.ZonedDateTime

class EditTagComponent(
    context: Context,
    private val tagRepository: TagRepository,
    private val onSaved: (Tag) -> Unit
) : TagEditorBase(context) {

    override fun showEditor(state: EditorState, title: String, sheet: BottomSheetDialog) {
        val tag = state.tag
        if (tag == null) {
            sheet.dismiss()
            return
        }

        // This compares against the tag held in the editor state, so an unchanged edit never
        // reaches the repository.
        if (tag.name == title && tag.color == state.color) {
            sheet.dismiss()
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            // The update is built from the stored row. If that row no longer exists, the sheet
            // simply closes.
            val existingTag = withIO { tagRepository.findTagById(tag.id) }

            if (existingTag == null) {
                sheet.dismiss()
                return@launch
            }

            // The check is skipped when the name is unchanged, so the tag's own row is not counted
            // as a duplicate.
            if (title != existingTag.name) {
                val tags = tagRepository.findTagsByName(title)
                if (tags.isNotEmpty()) {
                    showMessage(AppStrings.TAG_NAME_EXISTS)
                    return@launch
                }
            }

            // The update time is stored in epoch seconds.
            val now = ZonedDateTime.now().toEpochSecond()
            val updated = existingTag.copy(
                name = title,
                color = state.color,
                updatedAt = now
            )

            val saved = tagRepository.upsert(updated)
            ResultBus.instance()
                .post(
                    "tag_updated",
                    ResultBusEvents.of(saved)
                )
            onSaved.invoke(saved)
            sheet.dismiss()
        }
    }

    /**
     * Passes the tag to the base saveTag as the one being edited.
     */
    fun editTag(tag: Tag2) {
        saveTag(tag)
    }
}
