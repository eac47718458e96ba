/*
 * Converts dimensions to pixels: theme dimension attributes and dimension resources through
 * Resources.getDimensionPixelOffset, and dp values by the display density, with View variants
 * forwarding to their context.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import android.view.View

fun Context.themeDimensionPixelOffset(attr: Int): Int {
    val outValue = TypedValue()
    theme.resolveAttribute(attr, outValue, true)
    return resources.getDimensionPixelOffset(outValue.resourceId)
}
fun View.themeDimensionPixelOffsetView(attr: Int): Int {
    return context.themeDimensionPixelOffset(attr)
}
fun Context.dimensionPixelOffset(resId: Int): Int {
    return resources.getDimensionPixelOffset(resId)
}
fun View.dimensionPixelOffsetView(resId: Int): Int {
    return context.dimensionPixelOffset(resId)
}
fun Context.dpToPx(dp: Int): Int {
    val density = resources.displayMetrics.density
    // Truncates toward zero, e.g. 3 dp at density 2.75 gives 8.25, so 8.
    return (dp * density).toInt()
}
fun View.dpToPxView(dp: Int): Int {
    return context.dpToPx(dp)
}
fun Context.dpToPxFloat(dp: Float): Float {
    return dp * resources.displayMetrics.density
}
fun View.dpToPxFloatView(dp: Float): Float {
    return context.dpToPxFloat(dp)
}
