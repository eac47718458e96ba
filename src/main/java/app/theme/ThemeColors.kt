package app.theme

import android.content.Context
import com.google.android.material.R
import com.obnelor.reflog.utils.SurfaceColorResolver
import common.resolveAttrColor

/**
 * The theme's named colors, read from the context's theme attributes.
 */
object ThemeColors {
    fun primaryColor(context: Context): Int = context.resolveAttrColor(R.attr.colorPrimary)

    fun accentColor(context: Context): Int = context.resolveAttrColor(R.attr.colorAccent)

    fun primaryTextColor(context: Context): Int = context.resolveAttrColor(android.R.attr.textColorPrimary)

    fun secondaryTextColor(context: Context): Int = context.resolveAttrColor(android.R.attr.textColorSecondary)

    fun surfaceColor(context: Context): Int = SurfaceColorResolver.resolveSurfaceColor(context)

    fun errorColor(context: Context): Int = context.resolveAttrColor(R.attr.colorError)

    /** Low-emphasis color for minor details. */
    fun trivialColor(context: Context): Int = context.resolveAttrColor(R.attr.colorOnSurfaceVariant)

    fun highlightColor(context: Context): Int = context.resolveAttrColor(R.attr.colorControlHighlight)

    /** Color of a finished progress. */
    fun completeColor(context: Context): Int = context.resolveAttrColor(R.attr.colorTertiary)

    /** Color of a progress that is not finished yet. */
    fun defaultColor(context: Context): Int = context.resolveAttrColor(R.attr.colorOnSurfaceVariant)
}

fun Context.accentColor(): Int = ThemeColors.accentColor(this)
