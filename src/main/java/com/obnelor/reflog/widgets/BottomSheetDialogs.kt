/*
 * Builds dialogs that show a caller's layout inside a bottom sheet. When transparent is true, each
 * entry point hands the job to DialogSheets. Otherwise it builds a BottomSheetDialog here: it
 * inflates a wrapper layout, puts the caller's layout into the wrapper's container, sets the
 * wrapper as the dialog content and then hooks up bottom inset padding. The two families differ
 * only in the wrapper layout they inflate.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.obnelor.reflog.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import ya.DialogSheets

object BottomSheetDialogs {
    fun createSheet(context: Context, layoutId: Int, transparent: Boolean): AppCompatDialog {
        return if (transparent) {
            DialogSheets.createStyled(context, layoutId)
        } else {
            createSheetDefault(context, layoutId)
        }
    }

    fun createSheetDefault(context: Context, layoutId: Int): BottomSheetDialog {
        val inflater = LayoutInflater.from(context)
        // The wrapper is inflated with no parent, so its root layout params are not applied; the
        // params given to setContentView below set full width and content height instead.
        val layout = inflater.inflate(R.layout.bottom_sheet_dialog, null)

        val container = layout.findViewById<ViewGroup>(R.id.bottom_sheet_container)
        // attachToRoot is true, so the caller's views become children of the container and their
        // XML layout params are resolved against it.
        inflater.inflate(layoutId, container, true)

        val dialog = BottomSheetDialog(context, R.style.BottomSheetTheme)
        dialog.setContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCanceledOnTouchOutside(true)
        // This runs after setContentView, so the padding lands on the same view that was installed
        // as content.
        dialog.bindBottomInsets(layout)

        return dialog
    }

    fun createSheetAlt(context: Context, layoutId: Int, transparent: Boolean): AppCompatDialog {
        return if (transparent) {
            DialogSheets.createStyledAlt(context, layoutId)
        } else {
            createSheetAltDefault(context, layoutId)
        }
    }

    fun createSheetAltDefault(context: Context, layoutId: Int): BottomSheetDialog {
        val inflater = LayoutInflater.from(context)
        // Mirrors createSheetDefault step for step except for the wrapper layout.
        val layout = inflater.inflate(R.layout.bottom_sheet_dialog_alt, null)

        val container = layout.findViewById<ViewGroup>(R.id.bottom_sheet_container)
        inflater.inflate(layoutId, container, true)

        val dialog = BottomSheetDialog(context, R.style.BottomSheetTheme)
        dialog.setContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.bindBottomInsets(layout)

        return dialog
    }
}
