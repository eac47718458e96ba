/*
 * Shows bottom sheets for creating a list or picking one, and hands the outcome to the constructor
 * callbacks. Both show methods require onCreate and throw without it; each inflates a sheet, shows
 * it, then calls setupCreateList. When canAdd is true, the sheet offers only the add-on button,
 * wired to onAddOn. Otherwise it offers a title field, a random starting color with a picker, and
 * a create button that passes the title, the color and the dialog to onCreate.
 */
package com.obnelor.reflog.features.board

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.tagcolors.ColorPickerSheet as ColorPickerDialog
import app.tagcolors.ColorPalettes.bindTagColor as applyColor
import app.tagcolors.defaultPalette as colorOptions
import com.obnelor.reflog.R
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.google.android.material.bottomsheet.BottomSheetDialog
import projects.Project
import app.ui.setVisible
import app.ui.setVisible as show
import app.ui.showKeyboard

internal class ListDialogs(private val context: Context, private val onCreate: ((String, String, BottomSheetDialog) -> Unit)?, private val onAddOn: ((BottomSheetDialog) -> Unit)?) {

    /**
     * Hides both the add-on and create-list containers; any view missing from the layout is
     * skipped.
     */
    private fun hideButtons(dialog: BottomSheetDialog) {
        dialog.findViewById<View>(ViewIds.addOnContainer)?.setVisible(false)
        dialog.findViewById<View>(ViewIds.createListContainer)?.setVisible(false)
    }

    private fun setupCreateList(dialog: BottomSheetDialog, canAdd: Boolean, focusInput: Boolean, onCreate: (String, String, BottomSheetDialog) -> Unit) {
        if (canAdd) {
            // canAdd needs onAddOn, so a null callback throws here before any view is changed.
            if (onAddOn == null) {
                throw RuntimeException("create list called with add on required, but onAddOn callback is null")
            }

            hideButtons(dialog)
            dialog.findViewById<View>(ViewIds.addOnButton)?.let { button ->
                button.show()
                button.setOnClickListener {
                    onAddOn.invoke(dialog)
                }
            }

            dialog.findViewById<View>(ViewIds.addOnContainer)?.show()
        } else {
            // The color starts as a random entry of the default palette; a picker result of null
            // keeps the previous choice.
            var selectedColor = colorOptions().random()

            dialog.findViewById<ImageView>(ViewIds.listColorView)?.let { image ->
                applyColor(image, selectedColor)

                image.setOnClickListener {
                    ColorPickerDialog(context) { color ->
                        selectedColor = color ?: selectedColor
                        applyColor(image, color)
                    }.show()
                }
            }

            dialog.findViewById<EditText>(ViewIds.listTitleInput)?.let { input ->
                if (focusInput) {
                    // The keyboard opens only for the create sheet, because showSelectList passes
                    // false for focusInput.
                    withDelay(30) {
                        input.showKeyboard()
                    }
                }
                dialog.findViewById<View>(ViewIds.createListButton)?.setOnClickListener {
                    // The title is trimmed and may be empty; the dialog is passed along, and
                    // closing it is left to the callback.
                    onCreate.invoke(input.text.toString().trim(), selectedColor, dialog)
                }
            }
        }
    }


    fun showCreateList(canAdd: Boolean) {
        if (onCreate == null) {
            throw RuntimeException("showCreateList called but onCreate callback is null")
        }

        val dialog = BottomSheetDialogs.createSheetDefault(context, R.layout.create_list_sheet)
        dialog.show()
        setupCreateList(dialog, canAdd, true, onCreate)
    }

    fun showSelectList(lists: List<Project>, title: String?, onSelect: (Project, BottomSheetDialog) -> Unit, canAdd: Boolean) {
        if (onCreate == null) {
            throw RuntimeException("showSelectList called but onCreate callback is null")
        }

        val dialog = BottomSheetDialogs.createSheetDefault(context, R.layout.select_list_sheet)
        // The sheet cannot be cancelled, so it stays open until code dismisses it.
        dialog.setCancelable(false)
        // The dialog handed back by populateProjectList is cast to BottomSheetDialog, which throws
        // if another Dialog type arrives.
        populateProjectList(dialog, lists, title) { list, shown -> onSelect(list, shown as BottomSheetDialog) }
        hideButtons(dialog)
        dialog.findViewById<View>(ViewIds.selectListActions)?.setVisible(false)
        dialog.show()

        setupCreateList(dialog, canAdd, false, onCreate)
    }
}
