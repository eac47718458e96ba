package common

import android.view.View
import ui.setInsetsEnabled as applyInsetsEnabled

/** Screen-level view switches in the form `ScreenUtils.x(view, ...)`. */
object ScreenUtils {
    /** With enabled false, the view keeps its own padding instead of the window insets. */
    fun setInsetsEnabled(view: View, enabled: Boolean) = applyInsetsEnabled(view, enabled)
}
