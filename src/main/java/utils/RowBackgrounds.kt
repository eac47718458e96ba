package utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

/**
 * The theme's selectable item background, the one a row has when it is neither dragged nor
 * highlighted.
 */
fun defaultBackground(view: View): Drawable? {
    val attrs = view.context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
    try {
        return attrs.getDrawable(0)
    } finally {
        attrs.recycle()
    }
}

fun resolveColor(view: View, colorRes: Int): Int = ContextCompat.getColor(view.context, colorRes)

/**
 * The colour resource with its alpha replaced by the given one (0 to 255).
 */
fun resolveColorWithAlpha(context: Context, colorRes: Int, alpha: Int): Int {
    return ColorUtils.setAlphaComponent(ContextCompat.getColor(context, colorRes), alpha)
}
