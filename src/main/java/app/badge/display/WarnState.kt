/*
 * Holds one indicator's text, warn flag and optional colour; by default the text is empty and
 * there is no warning.
 */
package app.badge.display

import androidx.annotation.ColorInt

class WarnState(
        val text: String? = "",
        val warn: Boolean = false,
        @param:ColorInt val color: Int? = null
) {
    companion object {
        fun empty(): WarnState = WarnState()
    }
}
