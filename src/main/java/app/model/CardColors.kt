/*
 * Groups the three Compose colours a card uses: container, well and border.
 */
package app.model

import androidx.compose.ui.graphics.Color

data class CardColors(
        val container: Color,
        val well: Color,
        val border: Color
)
