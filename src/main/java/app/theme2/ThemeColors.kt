/*
 * Pairs of extension properties read the same colour attribute in two ways. The Context form goes
 * through resolveThemeAttr and the Resources.Theme form through resolveThemeAttrData. The
 * attributes come from Material and platform attribute sets.
 */
package app.theme2

import android.content.Context
import android.content.res.Resources
import app.ui.resolveThemeAttr
import app.ui.resolveThemeAttrData
import com.google.android.material.R

/**
 * baseColor is the theme's colorError attribute, not a primary or surface colour.
 */
val Context.baseColor: Int
    get() = resolveThemeAttr(R.attr.colorError)

val Resources.Theme.baseColor: Int
    get() = resolveThemeAttrData(R.attr.colorError)

val Context.contrastColor: Int
    get() = resolveThemeAttr(R.attr.colorOnSurfaceVariant)

val Resources.Theme.contrastColor: Int
    get() = resolveThemeAttrData(R.attr.colorOnSurfaceVariant)

/**
 * Unlike baseColor and contrastColor, these use the platform android.R attributes, not Material's.
 */
val Context.colorPrimary: Int
    get() = resolveThemeAttr(android.R.attr.colorPrimary)

val Resources.Theme.colorPrimary: Int
    get() = resolveThemeAttrData(android.R.attr.colorPrimary)


val Context.colorSecondary: Int
    get() = resolveThemeAttr(android.R.attr.colorSecondary)

val Resources.Theme.colorSecondary: Int
    get() = resolveThemeAttrData(android.R.attr.colorSecondary)

/**
 * Reads colorSurface and exists only for Context.
 */
val Context.highlightColor: Int
    get() = resolveThemeAttr(R.attr.colorSurface)

/**
 * The same color as [baseColor] (the theme's colorError), under the name some callers use.
 */
fun Context.getAttrColorM(): Int = baseColor
