package com.obnelor.reflog.utils

import android.content.Context
import app.resources.AttrIds
import com.obnelor.reflog.ColorIds
import com.google.android.material.elevation.SurfaceColors
import common.resolveAttrColor

object SurfaceColorResolver {
    fun resolveSurfaceColor(context: Context): Int {
        val colorSurface = context.resolveAttrColor(AttrIds.colorSurface)
        val surfaceColor = context.resolveAttrColor(ColorIds.surfaceColor)
        // An app-defined surfaceColor that differs from the theme's colorSurface wins. Otherwise
        // the Material elevation tint SURFACE_2 is used.
        return if (colorSurface != surfaceColor) {
            surfaceColor
        } else {
            SurfaceColors.SURFACE_2.getColor(context)
        }
    }
}
