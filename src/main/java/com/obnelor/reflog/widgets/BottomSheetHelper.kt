/*
 * Gathers the sheet helpers into one stateless object so that callers can reach them through a
 * plain static-style call. Each method passes its arguments unchanged to a dialog extension or to
 * SheetFactory.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatDialog
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The sheet helpers of DialogViewUtils.kt in the form `BottomSheetHelper.x(dialog, ...)`.
 */
object BottomSheetHelper {
    /**
     * Produces the same sheet as SheetFactory.create(context, layoutId) and its alias createSheet.
     */
    fun create(context: Context, layoutId: Int): BottomSheetDialog = SheetFactory.create(context, layoutId)

    /** Pads the sheet's content for the navigation bar and keyboard. */
    fun setup(dialog: AppCompatDialog, contentView: View) = dialog.bindBottomInsets(contentView)

    /**
     * The six click methods make the same call with the same arguments, so any one of them can
     * replace another.
     */
    fun setClickListener(dialog: AppCompatDialog, @IdRes id: Int, callback: (View) -> Unit) = dialog.setClickListener(id, callback)

    fun setOnClick(dialog: AppCompatDialog, @IdRes id: Int, callback: (View) -> Unit) = dialog.setClickListener(id, callback)

    fun onClick(dialog: AppCompatDialog, @IdRes id: Int, callback: (View) -> Unit) = dialog.setClickListener(id, callback)

    fun setOnAction(dialog: AppCompatDialog, @IdRes id: Int, callback: (View) -> Unit) = dialog.setClickListener(id, callback)

    fun setPrimaryAction(dialog: AppCompatDialog, @IdRes id: Int, callback: (View) -> Unit) = dialog.setClickListener(id, callback)

    fun setupSheet(dialog: AppCompatDialog, @IdRes id: Int, callback: (View) -> Unit) = dialog.setClickListener(id, callback)

    /**
     * Makes the same call as setTitleText, so the two are interchangeable.
     */
    fun setText(dialog: AppCompatDialog, @IdRes id: Int, text: String) = dialog.setTextOrHide(id, text)

    fun setTitleText(dialog: AppCompatDialog, @IdRes id: Int, text: String) = dialog.setTextOrHide(id, text)
}

/**
 * Another name for the same object, so code using either name reaches the same methods.
 */
typealias BottomSheetViews = BottomSheetHelper
