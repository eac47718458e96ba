/*
 * Builds bottom sheets for creating or choosing a list. showCreateSheet and showSelectSheet each
 * build a sheet from a layout, show it, and then call setupSheet. setupSheet wires either an
 * add-on button or the colour preview, name input and confirm button. onCreate receives the
 * trimmed name, the colour and the sheet, and onAddOn receives the sheet. Either callback may be
 * null, and a show path throws when the callback it needs is missing.
 */
package com.obnelor.reflog.features.board

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ResourceLayouts
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.SheetFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.sorting.Project
import app.tagcolors.ColorPalettes
import app.tagcolors.ColorPickerSheet
import app.ui.setVisible
import ui.showKeyboard

internal class ListSheetController(private val context: Context,
                                   private val onCreate: ((String, String, BottomSheetDialog) -> Unit)?,
                                   private val onAddOn: ((BottomSheetDialog) -> Unit)?) {

    /**
     * Safe calls skip either container if the layout lacks it.
     */
    private fun hideSecondaryViews(sheet: BottomSheetDialog) {
        sheet.findViewById<View>(ResourceIds.sheetListTextListContainer)?.setVisible(false)
        sheet.findViewById<View>(ResourceIds.sheetListSelectListContainer)?.setVisible(false)
    }

    private fun setupSheet(sheet: BottomSheetDialog,
                           hasAddOn: Boolean,
                           requestFocus: Boolean,
                           callback: (name: String, color: String, sheet: BottomSheetDialog) -> Unit) {
        // The add-on path never wires the name input or confirm button, so the callback passed in
        // is not called here.
        if (hasAddOn) {
            // Throws before any view is changed, though the sheet is already showing.
            val onAddOn = this.onAddOn
                    ?: throw RuntimeException("create list called with add on required, but onAddOn callback is null")
            hideSecondaryViews(sheet)

            val s = sheet.findViewById<View>(ResourceIds.sheetListCreateNowBtn)
            if (s != null) {
                s.setVisible()
                s.setOnClickListener { onAddOn(sheet) }
            }

            // Made visible after hideSecondaryViews hid it, so only the select-list container
            // stays hidden.
            val textListContainer = sheet.findViewById<View>(ResourceIds.sheetListTextListContainer)
            textListContainer?.setVisible()
        } else {
            // start with a random tag color
            var color = ColorPalettes.getAllPalettes().random()
            val colorPreview = sheet.findViewById<ImageView>(ResourceIds.sheetListColorPreview)
            colorPreview?.let { view ->
                ColorPalettes.bindTagColor(view, color)

                // The picker writes to the captured color var, so a later confirm sends the picked
                // colour rather than the random one.
                view.setOnClickListener {
                    ColorPickerSheet(context) {
                        color = it
                        ColorPalettes.bindTagColor(view, it)
                    }.show()
                }
            }

            val input = sheet.findViewById<EditText>(ResourceIds.sheetListListNameInput)

            if (input != null) {
                // Only showCreateSheet passes true, and the keyboard opens via withDelay(30)
                // rather than at once.
                if (requestFocus) {
                    withDelay(30) { input.showKeyboard() }
                }

                val confirm = sheet.findViewById<View>(ResourceIds.sheetListConfirm)
                // The name is trimmed but not checked, so "  Work " arrives as "Work" and a blank
                // input arrives as an empty string.
                confirm?.setOnClickListener {
                    val name = input.text.toString().trim()
                    callback(name, color, sheet)
                }
            }
        }
    }

    /**
     * canAdd selects the add-on path, yet onCreate is required even then, although that path does
     * not call it.
     */
    fun showCreateSheet(canAdd: Boolean) {
        val onCreate = this.onCreate ?: throw RuntimeException("showCreateList called but onCreate callback is null")

        val sheet = SheetFactory.create(context, ResourceLayouts.createListSheet)
        sheet.show()

        setupSheet(sheet, canAdd, true, onCreate)
    }

    fun showSelectSheet(lists: List<Project>,
                        currentList: String?,
                        callback: (Project, Boolean) -> Unit,
                        canAdd: Boolean) {

        val sheet = SheetFactory.create(context, ResourceLayouts.selectListSheet)
        // With setCancelable(false), back press and outside touches do not dismiss the sheet.
        sheet.setCancelable(false)
        BoardDialogs.populateProjectList(sheet, lists, currentList, callback)

        // If canAdd is true, setupSheet later shows the create-now button and text-list container
        // again.
        hideSecondaryViews(sheet)
        sheet.findViewById<View>(ResourceIds.sheetListBottom)?.setVisible(false)
        sheet.show()

        // onCreate must be non-null unless canAdd is true, and the check runs after the sheet is
        // shown.
        val onCreate: (String, String, BottomSheetDialog) -> Unit = this.onCreate
                ?: if (canAdd) ({ _: String, _: String, _: BottomSheetDialog -> })
                else throw RuntimeException("showSelectList called with canAdd=false, but onCreate callback is null")

        // requestFocus is false, so no keyboard opens over the list.
        setupSheet(sheet, canAdd, false, onCreate)
    }
}
