package v5

import android.content.Context
import android.view.View
import app.ui.dpToPx
import app.ui.dpToPxView

/**
 * Static entry points to the dp-to-pixel helpers of app.ui, for callers that pass the context or
 * view as an argument.
 */
object DimensUtils {
    fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

    fun dpToPx(view: View, dp: Int): Int = view.dpToPxView(dp)

    fun dpToPxForView(view: View, dp: Int): Int = view.dpToPxView(dp)

    fun dp(view: View, dp: Int): Int = view.dpToPxView(dp)

    fun toPx(context: Context, dp: Int): Int = context.dpToPx(dp)
}
