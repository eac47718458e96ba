/*
 * Creates a MaterialAlertDialogBuilder from a Context or Fragment; the Fragment form uses requireContext, which
 * throws if the fragment is unattached.
 */
package com.obnelor.reflog.utils

import android.content.Context
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun Context.themeDialogBuilder(): MaterialAlertDialogBuilder {
    return MaterialAlertDialogBuilder(this)
}

fun Fragment.themeDialogBuilder(): MaterialAlertDialogBuilder {
    return requireContext().themeDialogBuilder()
}
