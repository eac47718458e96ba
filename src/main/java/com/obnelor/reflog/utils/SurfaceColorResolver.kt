/*
 * Returns the custom surfaceColor attribute when the theme sets it apart from Material
 * colorSurface. Otherwise it returns the Material SURFACE_2 elevation color.
 */
package com.obnelor.reflog.utils

import android.content.Context
import com.obnelor.reflog.R
import com.google.android.material.elevation.SurfaceColors
import common.resolveAttrColor

object SurfaceColorResolver {
    fun resolveSurfaceColor(context: Context): Int {
        val colorSurface = context.resolveAttrColor(com.google.android.material.R.attr.colorSurface)
        val surfaceColor = context.resolveAttrColor(R.attr.surfaceColor)
        return if (colorSurface != surfaceColor) {
            surfaceColor
        } else {
            SurfaceColors.SURFACE_2.getColor(context)
        }
    }
}
