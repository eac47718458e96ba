/*
 * Reports whether the current resource configuration is landscape, for a Context or a View, as
 * extensions and as static wrappers.
 */
package app.ui

import android.content.Context
import android.content.res.Configuration
import android.view.View

/**
 * Any orientation other than landscape, including undefined, gives false.
 */
fun Context.isLandscape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

fun View.isLandscape(): Boolean = context.isLandscape()

object OrientationUtils {
    fun isLandscape(context: Context): Boolean = context.isLandscape()

    fun isLandscape(view: View): Boolean = view.isLandscape()

    /** Lists run vertically in portrait. */
    fun isVertical(context: Context): Boolean = !context.isLandscape()
}
