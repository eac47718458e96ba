/*
 * Reads RTL from the is_rtl boolean resource, so the resource qualifiers decide the answer; the
 * View variant uses its own context.
 */
package com.obnelor.reflog.utils

import android.content.Context
import android.view.View
import com.obnelor.reflog.R

fun Context.isRtl(): Boolean {
    return resources.getBoolean(R.bool.is_rtl)
}

fun View.rtl(): Boolean {
    return this.context.isRtl()
}
