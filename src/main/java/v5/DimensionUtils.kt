/*
 * Each method hands dp to an app.ui converter through the given context or the view's context.
 */
package v5

import android.content.Context
import android.view.View
import app.ui.dpToPx
import app.ui.dpToPxFloat

/** Density-independent pixels to pixels. */
object DimensionUtils {
    fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

    fun dpToPx(view: View, dp: Int): Int = view.context.dpToPx(dp)

    /**
     * The Float overload keeps fractional pixels; the Int overloads return whole pixels.
     */
    fun dpToPx(context: Context, dp: Float): Float = context.dpToPxFloat(dp)

    fun dp(view: View, dp: Int): Int = view.context.dpToPx(dp)

    fun dpToPxForView(view: View, dp: Int): Int = view.context.dpToPx(dp)

    fun toPx(context: Context, dp: Int): Int = context.dpToPx(dp)
}
