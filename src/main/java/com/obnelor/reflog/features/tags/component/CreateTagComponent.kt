/*
 * Creates a new tag from the editor sheet's title and colour and refuses names that already exist.
 * showEditor runs on the main dispatcher: it looks up the name, builds the tag, upserts it, posts
 * an analytics event, hands the saved tag to onSaved, and closes the sheet. createTag calls the
 * base saveTag with no existing tag.
 */
package com.obnelor.reflog.features.tags.component

import android.content.Context
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.core.db.entity.Tag
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tagstore.TagFactory
import app.tags.TagRepository

class CreateTagComponent(
    context: Context,
    private val tagRepository: TagRepository,
    private val onSaved: (Tag) -> Unit
) : TagEditorBase(context) {

    override fun showEditor(state: EditorState, title: String, sheet: BottomSheetDialog) {
        GlobalScope.launch(Dispatchers.Main) {
            val tags = tagRepository.findTagsByName(title)
            // If any tag already has this name, the sheet stays open and shows a message instead
            // of saving.
            if (tags.isNotEmpty()) {
                showMessage(AppStrings.TAG_NAME_EXISTS)
                return@launch
            }

            val newTag = TagFactory.create(title, "", state.color)
            val saved = tagRepository.upsert(newTag)
            ResultBus.instance()
                .post(
                    "tag_updated",
                    ResultBusEvents.of(saved)
                )
            // onSaved receives the result of upsert, not newTag.
            onSaved.invoke(saved)
            sheet.dismiss()
        }
    }

    fun createTag() {
        saveTag(null)
    }
}
