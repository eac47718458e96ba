/*
 * Holds a start and end index with the background and text colors to paint.
 */
package app.theme2

import androidx.compose.ui.graphics.Color

data class BoxHighlight(
    val start: Int,
    val end: Int,
    val background: Color,
    val textColor: Color
)
