/*
 * Builds two bottom sheets for checklist items: one collects text for a new item and one edits an
 * existing item. Both report back through a caller-supplied callback that also receives the
 * dialog. In the add sheet, the callback's Boolean chooses between success feedback that clears
 * the field and a shake that keeps the text. In the edit sheet, each control passes the current
 * trimmed text along with a SheetResult naming the action, or null for a plain text change.
 */
package com.obnelor.reflog.features.checklist

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.notes.mapping.playStatusSound
import notes.ItemStatus as TaskStatus
import app.notes.DraftFilters
import app.ui.clearText
import app.ui.fadeVisibility
import app.ui.trimmedText
import app.ui.isInputMethodActive
import app.ui.performHaptic
import app.ui.setMaxLinesLimited
import app.ui.setOnEditorActions
import app.ui.setVisible
import app.ui.shake
import app.ui.startInput
import app.ui.toEditable
import app.ui.translateY
import com.obnelor.reflog.R
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.utils.onMain
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.TaskCheckBox
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.delay

class ChecklistItemSheet(private val context: Context) {
    companion object {
        /**
         * Runs the create callback on the trimmed input. True plays the success feedback and
         * empties the field so another item can be typed; false shakes the field and keeps the
         * text.
         */
        private fun submitIfValid(fabExclusiveAddButton: View?, input: EditText, dialog: BottomSheetDialog, container: View?, onCreate: (String, BottomSheetDialog?) -> Boolean) {
            val updated = onCreate(input.text.toString().trim(), dialog)
            if (updated) {
                // slide the clicked view up, then put it back once the animation ends
                container!!.translateY(-120) { container.translationY = 0f }
                // Fades the fab_exclusive view in over 500 ms, then fades it out over 1,000 ms
                // from the completion callback, so it flashes once per success.
                fabExclusiveAddButton?.fadeVisibility(View.VISIBLE, 500L) {
                    fabExclusiveAddButton.fadeVisibility(View.INVISIBLE, 1_000L)
                }
                input.performHaptic()
                input.clearText()
            } else {
                input.shake()
            }
        }

        /**
         * Same outcome handling as submitIfValid, but for the keyboard send action. The text comes
         * from the editor-action view, and the submit button gets the slide animation instead of a
         * clicked view; a missing submit button just skips that animation.
         */
        private fun onInputChanged(fabExclusiveAddButton: View?, sheet: BottomSheetDialog, submitButton: View?, input: EditText, onCreate: (String, BottomSheetDialog?) -> Boolean, textLink: EditText) {
            val updated = onCreate(textLink.trimmedText, sheet)
            if (updated) {
                submitButton?.translateY(-120) { submitButton.translationY = 0f }
                fabExclusiveAddButton?.fadeVisibility(View.VISIBLE, 500L) {
                    fabExclusiveAddButton.fadeVisibility(View.INVISIBLE, 1_000L)
                }

                input.performHaptic()
                input.clearText()
            } else {
                input.shake()
            }
        }
    }

    /**
     * The sheet is shown before its views are looked up. If the layout has no text_input, no
     * listeners are attached at all.
     */
    fun showAddDialog(onCreate: (String, BottomSheetDialog?) -> Boolean) {
        val sheet = SheetFactory.create(context, R.layout.checklist_item_add_sheet)
        sheet.show()
        val fabExclusiveAddButton = sheet.findViewById<View>(R.id.fab_exclusive)
        val submitButton = sheet.findViewById<View>(R.id.submit)
        val textLink = sheet.findViewById<EditText>(R.id.text_input)
        textLink?.let { input ->
            input.setMaxLinesLimited(5)
            // Input starts 60 ms later rather than immediately, after show() has already been
            // called.
            withDelay(60) {
                input.startInput()
            }
            submitButton?.setOnClickListener {
                submitIfValid(fabExclusiveAddButton, input, sheet, it, onCreate)
            }

            // Only IME_ACTION_SEND is routed to the create path.
            input.setOnEditorActions(arrayOf(EditorInfo.IME_ACTION_SEND)) { view, _ ->
                onInputChanged(fabExclusiveAddButton, sheet, submitButton, input, onCreate, view)
            }
        }
    }

    /**
     * Every control calls onUpdate with the text, a SheetResult and the sheet. A null result means
     * a plain text edit, from either the Done key or the submit button.
     */
    fun showEditDialog(title: String, status: TaskStatus, isRepeating: Boolean, onUpdate: (String?, SheetResult?, BottomSheetDialog?) -> Unit) {
        val sheet = SheetFactory.create(context, R.layout.checklist_item_edit_sheet)
        val editText = sheet.findViewById<EditText>(R.id.text_input)

        // Falls back to an empty string when the layout lacks text_input, so callers never get
        // null from here.
        fun getText(): String {
            return editText?.trimmedText ?: ""
        }

        editText?.let {
            it.setMaxLinesLimited(5)
            withDelay(30) {
                it.startInput()
            }
            // Pre-fills the title and places the cursor at its end; for example, a 7-character
            // title gives selection 7.
            it.setText(title.toEditable())
            it.setSelection(title.length)
            it.setOnEditorActions(arrayOf(EditorInfo.IME_ACTION_DONE)) { view, _ ->
                view.isInputMethodActive()
                onUpdate(view.trimmedText, null, sheet)
            }
        }

        sheet.findViewById<TaskCheckBox>(R.id.task_checkbox)?.also {
            it.state = status
            // The sound plays at once, while onUpdate runs 300 ms later on the main thread. The
            // text is read after the delay, so edits made in that window are included.
            it.onUpdateStatus = { newStatus ->
                newStatus.playStatusSound(SonificationManager.getInstance())
                onMain {
                    delay(300)
                    onUpdate(getText(), SheetResult.StatusChange(newStatus), sheet)
                }
            }
        }

        val refreshButton = sheet.findViewById<ImageView>(R.id.submit)

        refreshButton?.setOnClickListener {
            onUpdate(getText(), null, sheet)
        }

        sheet.findViewById<View>(R.id.clear)?.setOnClickListener {
            // Unlike the other controls, this one sends an empty string instead of the typed text.
            onUpdate("", SheetResult.InsertAbove, sheet)
        }

        val type = sheet.findViewById<TextView>(R.id.record_type)
        // The record-type label is visible only for repeating items, and tapping it reports
        // ItemSelected.
        type?.also { rounded ->
            rounded.setVisible(isRepeating)
            rounded.setOnClickListener {
                onUpdate(getText(), SheetResult.ItemSelected, sheet)
            }
        }

        // The bookmark and delete controls are visible only when DraftFilters.isPending accepts
        // the current status.
        val isInactive = DraftFilters.isPending(status)

        sheet.findViewById<TextView>(R.id.task_bookmark)?.also {
            it.setVisible(isInactive)
            it.setOnClickListener {
                onUpdate(getText(), SheetResult.InsertBelow, sheet)
            }
        }

        sheet.findViewById<View>(R.id.delete)?.also {
            it.setVisible(isInactive)
            it.setOnClickListener {
                onUpdate(getText(), SheetResult.Delete, sheet)
            }
        }
        // Shown only after all listeners are wired, unlike showAddDialog.
        sheet.show()
    }
}
