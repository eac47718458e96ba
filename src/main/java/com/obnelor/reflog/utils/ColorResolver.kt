/*
 * Chooses a surface color: the app's own attribute color when it differs from the theme's,
 * otherwise Material's SURFACE_2 elevation color.
 */
package com.obnelor.reflog.utils

import android.content.Context
import com.obnelor.reflog.R
import com.google.android.material.elevation.SurfaceColors
import common.resolveAttrColor

object ColorResolver {

    // Uses the app's own color when it differs from the theme's; otherwise the elevated surface color.
    fun resolveSurfaceColor(context: Context): Int {
        val surfaceAttr = context.resolveAttrColor(com.google.android.material.R.attr.colorSurface)
        val surfaceIcon = context.resolveAttrColor(R.attr.surfaceColor)

        return if (surfaceAttr != surfaceIcon) {
            surfaceIcon
        } else {
            SurfaceColors.SURFACE_2.getColor(context)
        }
    }

}
