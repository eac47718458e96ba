/*
 * Describes how a highlight box is colored: a filled background with its own text color, or
 * colored text alone. Both kinds carry container colors.
 */
package app.theme2

import androidx.compose.ui.graphics.Color

sealed class BoxColors {
    abstract val containerColor: Color
    abstract val onContainerColor: Color
    data class BackgroundBox(val background: Color, val textColor: Color, override val containerColor: Color, override val onContainerColor: Color): BoxColors()
    data class TextColor(val color: Color, override val containerColor: Color, override val onContainerColor: Color): BoxColors()
}
