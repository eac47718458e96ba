/*
 * Text and icon colours of a card's content, from the app theme.
 */
package palette

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.currentColors

/** [primary] for titles and icons, [secondary] for counts and supporting text. */
data class ContentColors(val primary: Color, val secondary: Color)

@Composable
fun contentColors(): ContentColors = currentColors().let { ContentColors(it.primaryText, it.secondaryText) }
