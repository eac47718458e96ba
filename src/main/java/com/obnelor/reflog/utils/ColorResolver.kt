/*
 * Chooses a surface color: the app's own attribute color when it differs from the theme's,
 * otherwise Material's SURFACE_2 elevation color.
 */
package com.obnelor.reflog.utils

import android.content.Context
import com.obnelor.reflog.AppIcons
import com.google.android.material.elevation.SurfaceColors
import ui.getColorFromAttr

object ColorResolver {

    // Uses the app's own color when it differs from the theme's; otherwise the elevated surface color.
    fun resolveSurfaceColor(context: Context): Int {
        val surfaceAttr = context.getColorFromAttr(tc.b_2.I)
        val surfaceIcon = context.getColorFromAttr(AppIcons.SURFACE_2)

        return if (surfaceAttr != surfaceIcon) {
            surfaceIcon
        } else {
            SurfaceColors.SURFACE_2.getColor(context)
        }
    }

}
