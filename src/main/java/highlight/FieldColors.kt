/*
 * Colours of the quick add title field's own controls.
 */
package highlight

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** [iconTint] tints the field's icons (the expand button). */
data class FieldColors(val iconTint: Color)

/** The icons take the theme's secondary content colour. */
@Composable
fun highlightColors(): FieldColors = FieldColors(MaterialTheme.colorScheme.onSurfaceVariant)
