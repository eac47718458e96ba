/*
 * Creates a DialogBuilder from a Context or Fragment; the Fragment form uses requireContext, which
 * throws if the fragment is unattached.
 */
package com.obnelor.reflog.utils

import android.content.Context
import androidx.fragment.app.Fragment
import dd.DialogBuilder

fun Context.themeDialogBuilder(): DialogBuilder {
    return DialogBuilder(this)
}

fun Fragment.themeDialogBuilder(): DialogBuilder {
    return requireContext().themeDialogBuilder()
}
