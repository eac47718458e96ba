package com.obnelor.reflog.widgets

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Creates the app's sheets from a layout: a bottom sheet in the shared frame, or, when [topSheet]
 * is set, a top sheet ([BottomSheetDialogs] does the work).
 */
object SheetFactory {
    fun create(context: Context, layoutId: Int): BottomSheetDialog = BottomSheetDialogs.createSheetDefault(context, layoutId)

    fun create(context: Context, layoutId: Int, topSheet: Boolean): AppCompatDialog =
        BottomSheetDialogs.createSheet(context, layoutId, topSheet)

    fun createSheet(context: Context, layoutId: Int): BottomSheetDialog = create(context, layoutId)

    fun createSheet(context: Context, layoutId: Int, topSheet: Boolean): AppCompatDialog = create(context, layoutId, topSheet)

    fun createBottomSheet(context: Context, layoutId: Int): BottomSheetDialog = create(context, layoutId)

    fun createDialog(context: Context, layoutId: Int): BottomSheetDialog = create(context, layoutId)
}

typealias BottomSheetFactory = SheetFactory
