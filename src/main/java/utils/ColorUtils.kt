package utils

import android.content.Context
import android.view.View
import app.ui.parseColorOrNull

/**
 * The colour helpers that the settings, calendar and selection views call under utils: each hands
 * on to the theme helpers of ui.ColorUtils / v5.ColorUtils or to parseColorOrNull.
 */
object ColorUtils {
    /** Whether the device is in night mode. */
    fun isSystemInDarkMode(context: Context): Boolean = ui.ColorUtils.isDarkMode(context)

    /** A colour string such as "#FF8800" as a colour int, or null when it can't be read. */
    fun getColor(value: String): Int? = value.parseColorOrNull()

    /** Paints the view's background in the colour that the theme attribute [attr] names. */
    fun applyBackgroundAttr(view: View, attr: Int) {
        view.setBackgroundColor(v5.ColorUtils.resolveColor(view, attr))
    }
}
